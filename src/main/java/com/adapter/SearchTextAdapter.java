/*
 * Fills a fixed four-cell grid with favourite addresses followed by add tiles. Cells whose
 * position lies within the list show a name, address, type label and icon; the remaining cells
 * show only an add button. getItemViewType, getItem and getView all compare the position with the
 * list size, and refrushData swaps the list and re-binds. Each click listener only shows a short
 * toast.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.FavoriteAddress;
import com.utils.Tools;
import com.view.FixedRatioRelativeLayout;
import com.dratalia.car.R;

import java.util.List;

public class SearchTextAdapter extends BaseAdapter {

    private Context context;

    private List<FavoriteAddress> list;
    private LayoutInflater mLayoutInflater;

    public SearchTextAdapter(Context context, List<FavoriteAddress> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Always four cells whatever the list size: with two favourites, cells 2 and 3 are add
        // tiles; with more than four, only the first four appear.
        return 4;
    }

    @Override
    public FavoriteAddress getItem(int position) {
        // Add tiles have no FavoriteAddress behind them, so they return null.
        if (list.size() > position)
            return list.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an add tile, type 0 a favourite address.
        if (list.size() > position)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder vh = null;
        if (convertView == null) {
            // The inflated layout follows the view type; because recycling is per type, a reused
            // cell's holder has the fields its type needs.
            if (getItemViewType(position) == 0) {
                vh = new MyGridViewHolder();
                View view = mLayoutInflater.inflate(R.layout.favorite_address_item, parent, false);
                vh.layout = (FixedRatioRelativeLayout) view.findViewById(R.id.layout);
                vh.name = (TextView) view.findViewById(R.id.name);
                vh.address = (TextView) view.findViewById(R.id.address);
                vh.type = (TextView) view.findViewById(R.id.type);
                vh.icon = (ImageView) view.findViewById(R.id.icon);
                vh.editor = (ImageView) view.findViewById(R.id.editor);
                view.setTag(vh);
                convertView = view;
            } else {
                vh = new MyGridViewHolder();
                View view = mLayoutInflater.inflate(R.layout.favorite_address_add, parent, false);
                vh.layout = (FixedRatioRelativeLayout) view.findViewById(R.id.layout);
                vh.add = (ImageView) view.findViewById(R.id.add);
                view.setTag(vh);
                convertView = view;
            }

        } else {
            vh = (MyGridViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == 0) {
            FavoriteAddress favoriteAddress = list.get(position);
            vh.name.setText(favoriteAddress.getName());
            vh.address.setText(favoriteAddress.getAddress());
            // Type codes 0, 1 and 2 choose the label and icon; any other value sets neither.
            switch (favoriteAddress.getType()) {
                case 0: //公司
                    vh.type.setText("公司");
                    vh.icon.setImageResource(R.mipmap.icon_company);
                    break;
                case 1: //家
                    vh.type.setText("家");
                    vh.icon.setImageResource(R.mipmap.icon_house);
                    break;
                case 2: //商场
                    vh.type.setText("商场");
                    vh.icon.setImageResource(R.mipmap.icon_market);
                    break;
                default:
                    break;
            }
            // Listeners are set again on each bind and replace the earlier ones.
            vh.editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.ShowToastTemporary(context,"编辑");
                }
            });
            vh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.ShowToastTemporary(context,"跳转");
                }
            });
        } else {
           vh.add.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Tools.ShowToastTemporary(context,"添加");
               }
           });
        }
        return convertView;
    }

    /**
     * The caller's list is kept by reference; getCount stays four whatever its size.
     */
    public void refrushData(List<FavoriteAddress> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class MyGridViewHolder {
        public FixedRatioRelativeLayout layout;
        //加号
        public ImageView add;
        public TextView name;
        public TextView address;
        public TextView type;
        public ImageView icon;
        public ImageView editor;
    }
}
