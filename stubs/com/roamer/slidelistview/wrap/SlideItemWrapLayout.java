// Stand-in for SlideListView's SlideItemWrapLayout: one row, the left and right back views (hidden until
// a slide) under the front view.
package com.roamer.slidelistview.wrap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.swiplistview.R;

public class SlideItemWrapLayout extends FrameLayout {
    private final View leftBack, rightBack;
    private final FrontViewWrapLayout front;

    public SlideItemWrapLayout(Context context, View leftBack, View rightBack, View frontView) {
        super(context);
        this.leftBack = addBack(leftBack, Gravity.LEFT, R.id.slide_id_left_back_view);
        this.rightBack = addBack(rightBack, Gravity.RIGHT, R.id.slide_id_right_back_view);
        front = new FrontViewWrapLayout(context);
        front.setId(R.id.slide_id_front_view);
        front.addView(frontView);
        addView(front, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View addBack(View back, int gravity, int id) {
        if (back == null) return null;
        back.setId(id);
        back.setVisibility(INVISIBLE);
        ViewGroup.LayoutParams lp = back.getLayoutParams();
        addView(back, new LayoutParams(lp == null ? LayoutParams.WRAP_CONTENT : lp.width, LayoutParams.MATCH_PARENT, gravity));
        return back;
    }

    public FrontViewWrapLayout getFrontView() { return front; }

    public View getLeftBackView() { return leftBack; }

    public View getRightBackView() { return rightBack; }
}
