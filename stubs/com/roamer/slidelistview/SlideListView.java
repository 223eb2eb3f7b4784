// Stand-in for SlideListView's SlideListView (the copy merged with XListView): an XListView whose rows,
// built by a SlideBaseAdapter, slide sideways to show their back view; a touch outside the open back view
// closes it.
package com.roamer.slidelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvoria.XListView;
import com.example.swiplistview.R;
import com.roamer.slidelistview.wrap.SlideItemWrapLayout;

public class SlideListView extends XListView {
    public enum SlideMode { LEFT, RIGHT, BOTH }

    private final int animationTime, touchSlop;
    private SlideBaseAdapter slideAdapter;
    private SlideItemListener slideItemListener;
    private SlideItemWrapLayout openItem, dragItem;
    private int openPosition, dragPosition;
    private boolean openLeft, dragging, swallow;
    private float downX, downY;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.dratalia.car.R.styleable.SlideListView);
        animationTime = a.getInt(com.dratalia.car.R.styleable.SlideListView_slideAnimationTime, 200);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        slideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    public void setSlideItemListener(SlideItemListener listener) { slideItemListener = listener; }

    /** Shows the current time as the last refresh time in the header. */
    public void setRefreshTime(Context context) {
        TextView time = (TextView) findViewById(R.id.header_hint_time);
        if (time != null) time.setText(DateFormat.format("MM-dd HH:mm", System.currentTimeMillis()));
    }

    /** Closes the open row, if any. */
    public void hideRightOrLeft() {
        if (openItem == null) return;
        final SlideItemWrapLayout item = openItem;
        openItem = null;
        settle(item, 0);
        if (slideItemListener != null) slideItemListener.onClosed(openPosition, openLeft);
    }

    private void settle(final SlideItemWrapLayout item, final float x) {
        item.getFrontView().animate().translationX(x).setDuration(animationTime).withEndAction(() -> {
            if (x == 0) showBack(item, 0);
        }).start();
    }

    private static void showBack(SlideItemWrapLayout item, float offset) {
        if (item.getLeftBackView() != null) item.getLeftBackView().setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        if (item.getRightBackView() != null) item.getRightBackView().setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private boolean allows(int position, boolean left) {
        if (slideAdapter == null || position < 0 || position >= slideAdapter.getCount()) return false;
        SlideMode mode = slideAdapter.getSlideModeInPosition(position);
        return mode == SlideMode.BOTH || mode == (left ? SlideMode.LEFT : SlideMode.RIGHT);
    }

    private static int width(View back) { return back == null ? 0 : back.getWidth(); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            int pos = pointToPosition((int) downX, (int) downY);
            View child = pos < 0 ? null : getChildAt(pos - getFirstVisiblePosition());
            dragItem = child instanceof SlideItemWrapLayout ? (SlideItemWrapLayout) child : null;
            dragPosition = pos - getHeaderViewsCount();
            if (openItem != null) {
                boolean onBack = child == openItem && (openLeft ? downX <= width(openItem.getLeftBackView())
                        : downX >= openItem.getWidth() - width(openItem.getRightBackView()));
                if (!onBack) {
                    hideRightOrLeft();
                    swallow = true;
                    return true;
                }
            }
        }
        if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) swallow = false;
            return true;
        }
        float dx = ev.getX() - downX;
        if (!dragging && action == MotionEvent.ACTION_MOVE && dragItem != null && dragItem != openItem
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && allows(dragPosition, dx > 0)) {
            dragging = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (!dragging) return super.dispatchTouchEvent(ev);
        float min = allows(dragPosition, false) ? -width(dragItem.getRightBackView()) : 0;
        float max = allows(dragPosition, true) ? width(dragItem.getLeftBackView()) : 0;
        float offset = Math.max(min, Math.min(max, dx));
        if (action == MotionEvent.ACTION_MOVE) {
            showBack(dragItem, offset);
            dragItem.getFrontView().setTranslationX(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            float full = offset > 0 ? max : min;
            if (action == MotionEvent.ACTION_UP && full != 0 && Math.abs(offset) > Math.abs(full) / 2) {
                settle(dragItem, full);
                openItem = dragItem;
                openPosition = dragPosition;
                openLeft = offset > 0;
                if (slideItemListener != null) slideItemListener.onOpend(openPosition, openLeft);
            } else {
                settle(dragItem, 0);
            }
        }
        return true;
    }
}
