package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 手势解锁视图。手指进入某个点的半径内即连上该点，抬起时回调 onPatternDetected。
 */
public class LockPatternView extends View {

	private static final int COLOR_IDLE = 0x99FFFFFF;
	private static final int COLOR_CORRECT = 0xFF3DB2F5;
	private static final int COLOR_WRONG = 0xFFF5443D;

	public enum DisplayMode { Correct, Wrong }

	public interface OnPatternListener {
		void onPatternStart();
		void onPatternCleared();
		void onPatternCellAdded(List<Cell> pattern);
		void onPatternDetected(List<Cell> pattern);
	}

	/** One point of the grid. The nine instances are shared, so cells compare by identity. */
	public static class Cell {
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 9; i++) {
				sCells[i / 3][i % 3] = new Cell(i / 3, i % 3);
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return sCells[row][column];
		}

		public int getRow() { return row; }
		public int getColumn() { return column; }

		@Override
		public String toString() { return "(row=" + row + ",clmn=" + column + ")"; }
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private OnPatternListener mListener;
	private DisplayMode mMode = DisplayMode.Correct;
	private boolean mInProgress;
	private boolean mTactileFeedback;
	private float mX, mY;

	public LockPatternView(Context context) { super(context); }
	public LockPatternView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setOnPatternListener(OnPatternListener listener) { mListener = listener; }
	public void setTactileFeedbackEnabled(boolean enabled) { mTactileFeedback = enabled; }

	public void setDisplayMode(DisplayMode mode) {
		mMode = mode;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
		mMode = DisplayMode.Correct;
		invalidate();
	}

	private void resetPattern() {
		mPattern.clear();
		mInProgress = false;
		for (boolean[] row : mDrawn) {
			Arrays.fill(row, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// 保持正方形
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float centerX(int column) { return getPaddingLeft() + (column + 0.5f) * (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f; }
	private float centerY(int row) { return getPaddingTop() + (row + 0.5f) * (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f; }

	private float radius() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 10f;
	}

	/** The cell whose circle holds (x, y), or null. */
	private Cell hitCell(float x, float y) {
		float r = radius() * 1.3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i % 3), dy = y - centerY(i / 3);
			if (dx * dx + dy * dy <= r * r) {
				return Cell.of(i / 3, i % 3);
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// 跨过中间点时把中间点也连上（如 0 -> 2 连上 1）
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			if (dr % 2 == 0 && dc % 2 == 0) {
				int mr = last.row + dr / 2, mc = last.column + dc / 2;
				if (!mDrawn[mr][mc]) {
					addCell(Cell.of(mr, mc));
				}
			}
		}
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mTactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		if (mListener != null) {
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			// fall through: a down on a cell starts the pattern
		case MotionEvent.ACTION_MOVE:
			Cell cell = hitCell(mX, mY);
			if (cell != null && !mDrawn[cell.row][cell.column]) {
				if (!mInProgress) {
					mInProgress = true;
					mMode = DisplayMode.Correct;
					if (mListener != null) {
						mListener.onPatternStart();
					}
				}
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null) {
					mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		int color = mMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		mPaint.setStrokeWidth(r / 5f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPaint);
		}
		mPaint.setStrokeWidth(r / 10f);
		for (int i = 0; i < 9; i++) {
			boolean drawn = mDrawn[i / 3][i % 3];
			float cx = centerX(i % 3), cy = centerY(i / 3);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(drawn ? color : COLOR_IDLE);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, drawn ? r / 3f : r / 6f, mPaint);
		}
	}
}
