/*
 * Supplies a list with one row per string in the given array, each row showing that string beside
 * the drawable at the same index of Constants.Type_drawable. Recycled rows are rebound through a
 * holder kept in the view tag, so their child views are looked up only once, when the row is first
 * inflated.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.Constants;
import com.dratalia.car.R;

public class TypeAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater mLayoutInflater;

    private String[] list;
    private int selected = 0;

    public TypeAdapter(Context context, String[] list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public String getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the index into the array.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        View view;

        // A row is inflated only when the list has no recycled view to offer; a recycled view
        // already carries its holder in its tag.
        if (convertView == null) {
            holder = new MyViewHolder();
            view = mLayoutInflater.inflate(R.layout.type_address_item, parent, false);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyViewHolder) view.getTag();
        }

        holder.name.setText(list[position]);
        // The icon is picked by position, so Type_drawable needs at least as many entries as the
        // array; with three strings, indexes 0 to 2 must exist.
        holder.icon.setImageResource(Constants.Type_drawable[position]);
        return view;
    }

    private class MyViewHolder {
        public TextView name;
        public ImageView icon;
    }
}
