/*
 * Lays out examination detail entries in the same item layout as the car health list. It uses the
 * same header and detail rule: checkIsSameSystem compares each entry's system with the one before
 * it. Header rows show the icon and the system name. Detail rows only switch visibility and
 * restyle the event text, setting no text of their own. The list comes from the constructor or
 * from refrushData and is kept by reference.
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

import com.bean.PhysicalExaminationDetailsBean;
import com.dratalia.car.R;

import java.util.List;

public class HistoryTestReportAdapter extends BaseAdapter {


    private LayoutInflater mLayoutInflater;
    private Context context;
    private int selected = 0;
    /**
     * Must be non-null, since getCount calls size on it. There is no empty default here.
     */
    private List<PhysicalExaminationDetailsBean> list;

    public HistoryTestReportAdapter(Context context, List<PhysicalExaminationDetailsBean> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PhysicalExaminationDetailsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            // This is the same layout resource as the car health rows, so the views are found by
            // the same ids.
            convertView = mLayoutInflater.inflate(R.layout.car_health_item, parent, false);
            viewHolder.tv_event = (TextView) convertView.findViewById(R.id.tv_event);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        final PhysicalExaminationDetailsBean healthBean = list.get(position);

        // The first entry, and any entry whose system differs from the previous one, becomes a
        // header row. The others become detail rows.
        if (!checkIsSameSystem(position)) {

            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.tv_type.setVisibility(View.INVISIBLE);
            viewHolder.tv_event.setTextSize(12);
            viewHolder.tv_event.setTextColor(Color.parseColor("#d8d8d8"));
            viewHolder.tv_event.setText(healthBean.getSystem() + "");

        } else {
            // A detail row sets no event text, so the text view keeps whatever it last showed.
            viewHolder.image.setVisibility(View.INVISIBLE);
            viewHolder.tv_type.setVisibility(View.VISIBLE);
            viewHolder.tv_event.setTextSize(10);
            viewHolder.tv_event.setTextColor(Color.parseColor("#" + "6e6e6e"));
        }



        return convertView;
    }

    /**
     * @param position
     * @return 描述功能:前后两个数据的系统是否相同
     */
    private boolean checkIsSameSystem(int position) {
        // Position 0 has no predecessor and is always a header.
        if (position == 0)
            return false;
        PhysicalExaminationDetailsBean previous = list.get(position - 1);
        PhysicalExaminationDetailsBean current = list.get(position);
        // The previous entry's system must be non-null, because equals is called on it.
        if (previous.getSystem().equals(current.getSystem()))
            return true;
        return false;
    }


    /**
     * Replaces the list reference, then redraws.
     */
    public void refrushData(List<PhysicalExaminationDetailsBean> arrayList) {
        list = arrayList;
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        public TextView tv_event;
        public TextView tv_type;
        public ImageView image;
    }
}
