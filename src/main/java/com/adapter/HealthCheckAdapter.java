/*
 * Binds a list of car health check entries to rows of one shared item layout. The entries come in
 * runs that share a system value. The first entry of each run is drawn as a header row with an
 * icon and the system name, and the later entries are drawn as detail rows with the event text and
 * a status label. getView asks checkIsSameSystem to compare each entry with the one before it, and
 * caches the row's views in a MyViewHolder stored as the view tag. The data changes either by
 * swapping the list reference (refrushData) or by changing the held list in place (addData), and
 * both redraw.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.CarHealthBean;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 描述功能:车检测Adapter
 */

public class HealthCheckAdapter extends BaseAdapter {

    /**
     * The one-argument constructor starts from this empty list. The other constructor and
     * refrushData keep the caller's list object itself, so addData then changes that list.
     */
    private List<CarHealthBean> mArrayList = new ArrayList<CarHealthBean>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private int selected = 0;

    public HealthCheckAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public HealthCheckAdapter(Context context, List<CarHealthBean> arrayList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public CarHealthBean getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.car_health_item, parent, false);
            viewHolder.tv_event = (TextView) convertView.findViewById(R.id.tv_event);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            // The label's colour is read straight after inflation, before any type colour is
            // applied, so type 0 can later undo the orange or teal set on a recycled row.
            viewHolder.typeColor = viewHolder.tv_type.getCurrentTextColor();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        final CarHealthBean healthBean = mArrayList.get(position);

        // Both branches set visibility, text size and colour, because a recycled view may have
        // been drawn as the other kind of row. For systems A, A, B, positions 0 and 2 become
        // headers and position 1 becomes a detail row.
        if (!checkIsSameSystem(position)) {

            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.tv_type.setVisibility(View.INVISIBLE);
            viewHolder.tv_event.setTextSize(12);
            viewHolder.tv_event.setTextColor(Color.parseColor("#d8d8d8"));
            viewHolder.tv_event.setText(healthBean.getSystem() + "");

        } else {
            viewHolder.image.setVisibility(View.INVISIBLE);
            viewHolder.tv_type.setVisibility(View.VISIBLE);
            viewHolder.tv_event.setTextSize(10);
            viewHolder.tv_event.setTextColor(Color.parseColor("#" + "6e6e6e"));
            viewHolder.tv_event.setText(healthBean.getEvent() + "");
        }

        // Only types 0, 1 and 2 set the icon and the label. Type 0 restores the label colour the
        // view had when inflated.
        switch (healthBean.getType()) {
            case 0:
                viewHolder.image.setImageResource(R.mipmap.car_health_ok);
                viewHolder.tv_type.setTextColor(viewHolder.typeColor);
                viewHolder.tv_type.setText("正常");
                break;
            case 1:
                viewHolder.image.setImageResource(R.mipmap.car_health_error);
                viewHolder.tv_type.setTextColor(Color.parseColor("#f66000"));
                viewHolder.tv_type.setText("故障");
                break;
            case 2:
                viewHolder.image.setImageResource(R.mipmap.car_health_error);
                viewHolder.tv_type.setTextColor(Color.parseColor("#6cd2d0"));
                viewHolder.tv_type.setText("提醒");
                break;
        }

        return convertView;
    }

    /**
     * @param position
     * @return 描述功能:前后两个数据的系统是否相同
     */
    private boolean checkIsSameSystem(int position) {
        // The first row has no predecessor, so it is always a header.
        if (position == 0)
            return false;
        CarHealthBean previous = mArrayList.get(position - 1);
        CarHealthBean current = mArrayList.get(position);
        // The previous entry's system must be non-null, because equals is called on it.
        if (previous.getSystem().equals(current.getSystem()))
            return true;
        return false;
    }


    /**
     * Swaps in the given list without copying it, then redraws.
     */
    public void refrushData(List<CarHealthBean> arrayList) {
        mArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * isAppend true appends, as for a next page. False replaces the contents in place. Both need
     * a mutable list.
     */
    public void addData(List<CarHealthBean> arrayList,boolean isAppend) {
        if (isAppend)
            mArrayList.addAll(arrayList);
        else {
            mArrayList.clear();
            mArrayList.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views and the label's inflated colour for reuse across recycled rows.
     */
    private class MyViewHolder {
        public TextView tv_event;
        public TextView tv_type;
        public ImageView image;
        public int typeColor;
    }
}
