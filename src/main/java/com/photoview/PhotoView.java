/*
 * Keeps one Matrix that places the drawable. fitCenter resets it to a centred whole-image fit
 * whenever setImageDrawable runs or the view size changes, and each pinch step post-multiplies it
 * about the fingers' focus point. mScale is the zoom relative to that fit and stays within
 * 1..MAX_SCALE.
 */
package com.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片：图片先居中完整显示，双指缩放 1 到 3 倍，缩回 1 倍时重新居中。
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom relative to the fitted image; 1 means the matrix built by fitCenter is in place.
	 */
	private float mScale = 1f;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new total scale is clamped: mScale 2.5 with factor 1.4 gives 3.5, which is
				// held at 3. Shrinking to 1 or below lands exactly on 1, which restores the
				// fitted, centred matrix instead of scaling about the focus.
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				if (scale == 1f) {
					fitCenter();
				} else {
					// postScale takes the ratio of new to old total, so going from 2 to 3 scales
					// the matrix by 1.5 about the focus, and the spot under the fingers stays
					// still.
					mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
					mScale = scale;
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	/** Shows the whole drawable centred in the view, as FIT_CENTER would. */
	private void fitCenter() {
		Drawable d = getDrawable();
		mScale = 1f;
		// Without a drawable, a laid-out size or a positive intrinsic size no fit can be computed,
		// so the old matrix stays while mScale is still reset.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio fits both sides: a 400x200 image in a 1000x1000 view gives s =
		// min(2.5, 5) = 2.5, and the 1000x500 result is then offset by (0, 250) to centre it.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(s, s);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2f, (getHeight() - d.getIntrinsicHeight() * s) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by the super constructor too, before the fields are set.
		if (mMatrix != null) {
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Returning true keeps the move and up events of the gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}
}
