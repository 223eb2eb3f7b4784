/*
 * Lists PoiBean results as numbered rows with a title and combined address, highlighting the row
 * whose index equals selected. refrushData replaces the list and the selected index together
 * before re-binding, and getSelected reports that index.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.PoiBean;
import com.dratalia.car.R;

import java.util.List;

public class SetAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<PoiBean> list;
    /**
     * Index of the highlighted row, the first row by default; a value outside the list highlights
     * no row.
     */
    private int selected = 0;


    public SetAddressAdapter(Context context, List<PoiBean> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PoiBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder vh = null;
        if (convertView == null) {
            vh = new MyViewHolder();
            View view = mLayoutInflater.inflate(R.layout.set_address_item, parent, false);
            vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
            vh.linear = (LinearLayout) view.findViewById(R.id.linear);
            vh.tv_snippet = (TextView) view.findViewById(R.id.tv_snippet);
            vh.image_selected = (ImageView) view.findViewById(R.id.image_selected);
            view.setTag(vh);
            convertView = view;
        } else {
            vh = (MyViewHolder) convertView.getTag();
        }
        PoiBean poiBean = list.get(position);
        // Both branches set a colour so a recycled row drops an earlier highlight.
        if (selected == position) {
            vh.linear.setBackgroundColor(Color.parseColor("#6cd2d0"));
        } else {
            vh.linear.setBackgroundColor(Color.parseColor("#cc1b1b1b"));
        }

        // Null parts appear as the text null in the concatenation.
        String address = poiBean.getCityName() + poiBean.getAdName() + poiBean.getSnippet();
        // Evaluated left to right, position + 1 is added as a number before the title is appended:
        // position 2 with title Park gives 3Park.
        vh.tv_title.setText(position + 1 + poiBean.getTitle());
        vh.tv_snippet.setText(address);
        return convertView;
    }

    /**
     * List and selection are set together so the highlight index refers to the new list.
     */
    public void refrushData(List<PoiBean> list, int selected) {
        this.selected = selected;
        this.list = list;
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        public TextView tv_title;
        public TextView tv_snippet;
        public LinearLayout linear;
        public ImageView image_selected;
    }
}
