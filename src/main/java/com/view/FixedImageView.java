/*
 * An image view that keeps the width its parent offers and sets its height to that width times a
 * ratio read from its style attributes.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratalia.car.R;

/**
 * 改写imageview
 * 
 * @explain 图片整体宽度固定，高度按比例改变
 * 
 */
public class FixedImageView extends ImageView {

	private float ratio;

	public FixedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public FixedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FixedImageView(Context context) {
		super(context);
	}

	/**
	 * Reads the first attribute of the FixedImageView styleable, defaulting to 1.0, which makes
	 * the view square. The context-only constructor skips this, so ratio stays 0.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FixedImageView);
		ratio = typedArray.getFloat(0, 1.0f);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With ratio 0 the parent's height size is kept. Otherwise, width 333 and ratio 0.5 give
		// 166.5, which is truncated to 166. Both sizes are then forced to EXACTLY, whatever mode
		// the parent used.
		if (ratio != 0) {
			height = (int) (width * ratio);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
