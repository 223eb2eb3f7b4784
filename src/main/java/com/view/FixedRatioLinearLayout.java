/*
 * A LinearLayout that sets its height to the width it is offered times a ratio, so it keeps a
 * fixed aspect whatever height the parent allows.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratalia.car.R;

/**
 * 继承LinearLayout.宽度固定，高度按比例改变
 */
public class FixedRatioLinearLayout extends LinearLayout {

	private float ratio;

	public FixedRatioLinearLayout(Context context) {
		super(context);
	}

	public FixedRatioLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public FixedRatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Reads index 0 of the FixedRatioRelativeLayout styleable, the same attributes the
	 * relative-layout variant uses, defaulting to 0.5. The context-only constructor skips this, so
	 * ratio stays 0.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedRatioRelativeLayout);
		ratio = typedArray.getFloat(0, 0.5f);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// With ratio 0 the parent's height size is kept. Otherwise, width 400 and ratio 0.5 give a
		// height of 200. Both sizes are passed on as EXACTLY, so the children are measured against
		// them.
		if (ratio != 0) {
			height = (int) (width * ratio);

		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
