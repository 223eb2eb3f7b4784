// Stand-in for PullToRefresh's PullToRefreshBase: a vertical LinearLayout around a list; pulling down at
// the top (or up at the bottom) past a threshold shows a hint row and calls the OnRefreshListener2 until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * Only two modes exist here, while the library also has pull-from-start-only and
     * pull-from-end-only modes, so callers cannot limit pulling to one end.
     */
    public enum Mode { DISABLED, BOTH }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private float downY;
    private int pulling; // 1: down at the top, -1: up at the bottom
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = hint(context);
        footer = hint(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView hint(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setVisibility(GONE);
        return v;
    }

    public T getRefreshableView() { return refreshableView; }

    public void setMode(Mode mode) { this.mode = mode; }

    /**
     * Only the two-way listener is accepted, while the library also takes a single-callback
     * OnRefreshListener through an overload of this setter.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) { this.listener = listener; }

    public void setAdapter(ListAdapter adapter) { refreshableView.setAdapter(adapter); }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) { refreshableView.setOnItemClickListener(l); }

    public void setOnScrollListener(AbsListView.OnScrollListener l) { refreshableView.setOnScrollListener(l); }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean atTop() {
        T v = refreshableView;
        return v.getChildCount() == 0 || (v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop());
    }

    private boolean atBottom() {
        T v = refreshableView;
        int n = v.getChildCount();
        return n == 0 || (v.getLastVisiblePosition() == v.getCount() - 1
                && v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getPaddingBottom());
    }

    /** Starts a pull once the finger has moved past the slop at the top (down) or the bottom (up). */
    private boolean detect(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (pulling == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && atTop()) pulling = 1;
            else if (-dy > touchSlop && atBottom()) pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detect(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!detect(ev)) return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
        float dy = (ev.getY() - downY) * pulling;
        TextView hint = pulling > 0 ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The list itself never moves with the finger; only a text row shows above or
                // below it, while the library scrolls the whole view with the pull and shows its
                // loading layout.
                hint.setVisibility(dy > 0 ? VISIBLE : GONE);
                hint.setText(dy >= threshold ? "松开刷新" : pulling > 0 ? "下拉刷新" : "上拉加载更多");
                break;
            case MotionEvent.ACTION_UP:
                if (dy >= threshold) {
                    refreshing = true;
                    hint.setText("正在加载...");
                    if (listener != null) {
                        if (pulling > 0) listener.onPullDownToRefresh(this);
                        else listener.onPullUpToRefresh(this);
                    }
                } else {
                    hint.setVisibility(GONE);
                }
                pulling = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                hint.setVisibility(GONE);
                pulling = 0;
                break;
        }
        return true;
    }
}
