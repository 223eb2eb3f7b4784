/*
 * A RelativeLayout that sets its height to the width it is offered times a ratio, so it keeps a
 * fixed aspect whatever height the parent allows.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratalia.car.R;

/**
 * 宽度固定，高度按比例改变
 */
public class FixedRatioRelativeLayout extends RelativeLayout {

	private float ratio;

	public FixedRatioRelativeLayout(Context context) {
		super(context);
	}

	public FixedRatioRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public FixedRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Reads the first attribute of the FixedRatioRelativeLayout styleable, defaulting to 0.5, so
	 * with no attribute the height is half the width. The context-only constructor skips this, so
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

		// With ratio 0 the parent's height size is kept. Otherwise, width 301 and ratio 0.5 give
		// 150.5, which is truncated to 150. Both sizes are passed to RelativeLayout as EXACTLY,
		// whatever mode the parent used.
		if (ratio != 0) {
			height = (int) (width * ratio);

		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
