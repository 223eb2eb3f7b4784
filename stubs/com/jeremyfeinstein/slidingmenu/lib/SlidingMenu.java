// Stand-in for SlidingMenu's SlidingMenu: a FrameLayout that takes over the activity's window content
// (SLIDING_WINDOW) and shows a left menu of the behind width by moving the content aside; a drag from
// the left margin opens it, a tap on the moved content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private View content;
    private int behindWidth;
    private boolean showing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private final int touchSlop, margin;
    private float downX;
    private boolean fromEdge;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindWidth = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored and the menu is always on the left, whereas SlidingMenu's setMode also
     * places it on the RIGHT or on both sides (LEFT_RIGHT).
     */
    public void setMode(int mode) {
    }

    /**
     * The mode is ignored, so a menu opens only by a drag from the left margin, whereas
     * SlidingMenu's TOUCHMODE_FULLSCREEN allows a drag anywhere and TOUCHMODE_NONE allows none.
     */
    public void setTouchModeAbove(int mode) {
    }

    /** Moves the window's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the decor's whole child is always moved, whereas SlidingMenu's
        // SLIDING_CONTENT moves only the activity's content view and leaves the action bar in
        // place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        if (decorChild.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            decorChild.setBackgroundResource(a.getResourceId(0, android.R.color.white));
            a.recycle();
        }
        content = decorChild;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this);
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenListener(OnOpenListener l) { openListener = l; }

    public void setOnCloseListener(OnCloseListener l) { closeListener = l; }

    public boolean isMenuShowing() { return showing; }

    public void showMenu(boolean animate) {
        if (showing) return;
        showing = true;
        behind.setVisibility(VISIBLE);
        move(behindWidth, animate);
        if (openListener != null) openListener.onOpen();
    }

    public void showContent(boolean animate) {
        if (!showing) return;
        showing = false;
        move(0, animate);
        behind.setVisibility(INVISIBLE);
        if (closeListener != null) closeListener.onClose();
    }

    private void move(int x, boolean animate) {
        if (content == null) return;
        if (animate) content.animate().translationX(x).setDuration(250).start();
        else content.setTranslationX(x);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showing) return ev.getX() >= behindWidth;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            fromEdge = downX <= margin;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge && ev.getX() - downX > touchSlop) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (showing) showContent(true);
            else if (fromEdge) showMenu(true);
            fromEdge = false;
        }
        return showing || fromEdge;
    }
}
