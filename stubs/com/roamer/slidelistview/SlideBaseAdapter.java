// Stand-in for SlideListView's SlideBaseAdapter: builds each row from the front and back layout ids the
// subclass names; SlideListView asks it which way a row may slide.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.roamer.slidelistview.wrap.SlideItemWrapLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {
    protected Context mContext;

    public SlideBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract SlideListView.SlideMode getSlideModeInPosition(int position);

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    protected View createConvertView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new SlideItemWrapLayout(mContext, inflate(inflater, getLeftBackViewId(position)),
                inflate(inflater, getRightBackViewId(position)), inflate(inflater, getFrontViewId(position)));
    }

    private View inflate(LayoutInflater inflater, int layoutId) {
        if (layoutId == 0) return null;
        return inflater.inflate(layoutId, new android.widget.FrameLayout(mContext), false);
    }
}
