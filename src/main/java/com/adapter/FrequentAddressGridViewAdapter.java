/*
 * Renders a two-cell grid: cell 0 is the home address and cell 1 the company address, both picked
 * by type from the list given to addData. Each cell shows the saved title and snippet, or an add
 * image when that slot is empty. The add and edit images call the listener's editor callback with
 * the cell position. The delete image first loads the selection set with that cell's address and
 * then calls delete. Tapping a filled cell wraps its address in a one-element PoiBean list and
 * starts the route screen with it.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.PoiBean;
import com.db.bean.FrequentAddress;
import com.utils.ScreenSwitch;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IAdapter;
import com.utils.interfaces.ISelectMode;
import com.view.FixedRatioRelativeLayout;
import com.dratalia.car.DriveRouteAvtivity;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FrequentAddressGridViewAdapter extends BaseAdapter implements IAdapter
        <FrequentAddress>, ISelectMode<FrequentAddress> {


    private LayoutInflater mLayoutInflater;
    /**
     * Every address given to addData, in arrival order; the two slot fields below are rebuilt from
     * it, and with isAppend true it keeps growing across calls.
     */
    private List<FrequentAddress> mArrayList = new ArrayList<>();
    /**
     * Set by addData from the last entry whose type is "1"; null leaves cell 0 showing its add
     * image and makes tapping the cell do nothing.
     */
    private FrequentAddress mHomeAddress = null;
    /**
     * Set by addData from the last entry whose type is "0"; null leaves cell 1 showing its add
     * image and makes tapping the cell do nothing.
     */
    private FrequentAddress mCompanyAddress = null;
    private Context context;

    public FrequentAddressGridViewAdapter(Context context, OnComponentClick listener) {
        super();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        // Created up front because the delete handler clears and fills it on every delete tap.
        mSelectHashSet = new HashSet<>();
    }

    @Override
    public int getCount() {
        // Always two cells, home then company, whatever the list holds, so an empty slot still
        // gets a cell for its add image.
        return 2;
    }

    @Override
    public FrequentAddress getItem(int position) {
        // Indexes the raw list in arrival order, not the home and company slots that getView
        // draws; position must be below the list's size.
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public FrequentAddress getHomeAddress() {
        return mHomeAddress;
    }

    public FrequentAddress getmCompanyAddress() {
        return mCompanyAddress;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 while the list has an entry at this position and 1 past its end; with one
        // stored address, position 0 gives 0 and position 1 gives 1.
        if (mArrayList.size() > position) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Both callbacks receive the cell position, 0 for home and 1 for company.
     */
    public interface OnComponentClick {
        //编辑常用地址
        void editor(int position);

        //删除常用地址
        void delete(int position);
    }

    private final OnComponentClick listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder = null;
        // Child views are looked up only for a newly inflated cell; a recycled view carries its
        // holder in its tag.
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.favorite_address_item, parent, false);
            holder.address_layout = (FixedRatioRelativeLayout) convertView.findViewById(R.id
                    .address_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.editor = (ImageView) convertView.findViewById(R.id.editor);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.add_img = (ImageView) convertView.findViewById(R.id.add_address_img);
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }

        // Each branch sets every visibility, because a recycled view may still show the other
        // state from the cell it last held.
        if (position == 0) {
            holder.type.setText("家");
            holder.icon.setImageResource(R.mipmap.icon_home);
            if (mHomeAddress != null) {
                holder.name.setVisibility(View.VISIBLE);
                holder.address.setVisibility(View.VISIBLE);
                holder.add_img.setVisibility(View.GONE);
                holder.name.setText(mHomeAddress.getAddressTitle());
                holder.address.setText(mHomeAddress.getAddressSnippet());
            } else {
                holder.name.setVisibility(View.GONE);
                holder.address.setVisibility(View.GONE);
                holder.add_img.setVisibility(View.VISIBLE);
            }
        } else if (position == 1) {
            holder.type.setText("公司");
            holder.icon.setImageResource(R.mipmap.icon_company);
            if (mCompanyAddress != null) {
                holder.name.setVisibility(View.VISIBLE);
                holder.address.setVisibility(View.VISIBLE);
                holder.add_img.setVisibility(View.GONE);
                holder.name.setText(mCompanyAddress.getAddressTitle());
                holder.address.setText(mCompanyAddress.getAddressSnippet());
            } else {
                holder.name.setVisibility(View.GONE);
                holder.address.setVisibility(View.GONE);
                holder.add_img.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached again on every bind so the captured position matches the cell the
        // recycled view now shows.
        holder.add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {//add address
                    // Adding and editing share the editor callback and pass the same position.
                    listener.editor(position);
                }
            }
        });

        //editor address
        holder.editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editor(position);
                }
            }
        });

        //delete address
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves the set holding at most this cell's address, and nothing
                // when the slot is empty, by the time delete is called.
                mSelectHashSet.clear();
                if (position == 0 && mHomeAddress != null) {
                    mSelectHashSet.add(mHomeAddress);
                } else if (position == 1 && mCompanyAddress != null) {
                    mSelectHashSet.add(mCompanyAddress);
                }
                if (listener != null) {
                    listener.delete(position);
                }

            }
        });

        holder.address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                PoiBean poiBean = null;
                ArrayList<PoiBean> list = new ArrayList<>();
                if (position == 0) {
                    // An empty slot has no coordinates to route to, so the tap is ignored.
                    if (mHomeAddress == null) return;
                    poiBean = new PoiBean(mHomeAddress.getAddressTitle(),
                            mHomeAddress.getAddressSnippet(), "",
                            "", "", "", "",
                            mHomeAddress.getAddressLatitude(),
                            mHomeAddress.getAddressLongitude()
                    );
                } else if (position == 1) {
                    if (mCompanyAddress == null) return;
                    poiBean = new PoiBean(mCompanyAddress.getAddressTitle(),
                            mCompanyAddress.getAddressSnippet(), "",
                            "", "", "", "",
                            mCompanyAddress.getAddressLatitude(),
                            mCompanyAddress.getAddressLongitude()
                    );
                }
                // The route screen receives a one-element list under the key listPOI; empty text
                // fills the PoiBean arguments between snippet and coordinates.
                list.add(poiBean);
                bundle.putSerializable("listPOI", list);
                ScreenSwitch.startActivity(context, DriveRouteAvtivity.class, bundle);
            }
        });


        return convertView;
    }

    @Override
    public void addData(List<FrequentAddress> list, boolean isAppend) {
        // With isAppend false the old entries are dropped first; either way both slots are rebuilt
        // from the whole list.
        if (isAppend) {
            mArrayList.addAll(list);
        } else {
            mArrayList.clear();
            mArrayList.addAll(list);
        }

        // Resetting both slots makes a slot empty again when the new list has no entry of its
        // type.
        mCompanyAddress = null;
        mHomeAddress = null;
        for (FrequentAddress frequentAddress : mArrayList) {
            // Type "0" fills the company slot and "1" the home slot; other types stay in the list
            // but are never drawn, a later entry of the same type replaces an earlier one, and
            // getAddressType must not return null.
            if (frequentAddress.getAddressType().equals("0"))
                mCompanyAddress = frequentAddress;
            else if (frequentAddress.getAddressType().equals("1"))
                mHomeAddress = frequentAddress;
        }
        // Redraws both cells from the rebuilt slots.
        FrequentAddressGridViewAdapter.this.notifyDataSetChanged();
    }

    private class MyGridViewHolder {
        public FixedRatioRelativeLayout address_layout;
        public TextView name;
        public TextView type;
        public TextView address;
        public ImageView icon;
        public ImageView editor;
        public ImageView delete;
        public ImageView add_img;
    }

    //select mode
    private HashSet<FrequentAddress> mSelectHashSet;

    @Override
    public ListSelectMode getMode() {
        return null;
    }

    @Override
    public void setMode(ListSelectMode mode) {

    }

    @Override
    public HashSet<FrequentAddress> getSelectHashSet() {
        return mSelectHashSet;
    }

    @Override
    public void setSelectHashSet(HashSet<FrequentAddress> selectHashSet) {
        // Replaces the set that the delete handler writes into; a reference to the old set no
        // longer sees later changes.
        mSelectHashSet = selectHashSet;
    }
}
