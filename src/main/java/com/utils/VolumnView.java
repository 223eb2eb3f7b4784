package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量条：灰色底条上按百分比（0-100）画出白色的已选部分。
 */
public class VolumnView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;

	public VolumnView(Context context) {
		super(context);
	}

	public VolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param progress 音量百分比，超出 0-100 的部分按边界处理
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		float r = (bottom - top) / 2f;
		mPaint.setColor(0xFF555555);
		canvas.drawRoundRect(left, top, right, bottom, r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRoundRect(left, top, left + (right - left) * progress / 100f, bottom, r, r, mPaint);
	}
}
