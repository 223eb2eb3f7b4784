/*
 * Shows a two-row list with home on row 0 and company on row 1, picked by type from the addresses
 * given to addData, in either NORMAL or SELECT mode. In NORMAL mode each row shows its own icon.
 * There, tapping an empty row asks the hosting activity to add that address, and tapping a filled
 * row opens the route screen with it. In SELECT mode each row shows a tick that mirrors the
 * selection set, and tapping a filled row toggles its address in that set. setMode switches mode,
 * empties the set and redraws.
 */
package com.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.PoiBean;
import com.db.bean.FrequentAddress;
import com.utils.ScreenSwitch;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IAdapter;
import com.utils.interfaces.ISelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.CommActivity;
import com.dratalia.car.DriveRouteAvtivity;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FrequentAddressListViewAdapter extends BaseAdapter implements IAdapter<FrequentAddress>, ISelectMode<FrequentAddress> {
    private static final String TAG = "FrequentAddressListViewAdapter";

    /**
     * All addresses from addData, in arrival order; only the two slot fields derived from it are
     * drawn.
     */
    private List<FrequentAddress> mArrayList = null;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    private FrequentAddress mCompanyAddress;
    private FrequentAddress mHomeAddress;
    //select mode
    private ListSelectMode mCurrentMode;
    /**
     * Addresses ticked in SELECT mode; emptied in place on every setMode call.
     */
    private HashSet<FrequentAddress> mSelectHashSet;

    public FrequentAddressListViewAdapter(Activity activity) {
        super();
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mArrayList = new ArrayList<>();
        // Starts in NORMAL mode with nothing selected.
        mCurrentMode = ListSelectMode.NORMAL;
        mSelectHashSet = new HashSet<>();
    }

    @Override
    public int getCount() {
        // Two rows regardless of data, so an empty slot still shows its hint.
        return 2;
    }

    @Override
    public FrequentAddress getItem(int position) {
        // Returns the slot for the row, null when that address is not set; any position other than
        // 0 gives the company slot.
        return position == 0 ? mHomeAddress : mCompanyAddress;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only for a newly inflated row; a recycled view carries its
        // holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_frequentaddress_listview_adapter,
                    parent,
                    false);

            holder.address_ico = (ImageView) convertView.findViewById(R.id.address_ico);
            holder.address_hint = (TextView) convertView.findViewById(R.id.address_hint);
            holder.address_container = (RelativeLayout) convertView.findViewById(R.id.address_container);
            holder.address_tag = (TextView) convertView.findViewById(R.id.address_tag);
            holder.address_title = (TextView) convertView.findViewById(R.id.address_title);
            holder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            // In SELECT mode the icon is the selected or unselected tick, depending on whether the
            // selection set holds this slot; in NORMAL mode it is the home icon. In any other mode
            // it is left as the recycled view had it.
            if (mCurrentMode == ListSelectMode.SELECT) {
                if(mSelectHashSet.contains(mHomeAddress)) {
                    holder.address_ico.setImageResource(R.mipmap.icon_tick_sel);
                } else {
                    holder.address_ico.setImageResource(R.mipmap.icon_tick_nor);
                }
            } else if (mCurrentMode == ListSelectMode.NORMAL) {
                holder.address_ico.setImageResource(R.mipmap.icon_home);
            }
            // An empty slot shows only the hint, prompting the user to set the home address, while
            // a filled slot hides the hint and shows tag, title and snippet. Both branches set
            // both visibilities because views are recycled.
            if (mHomeAddress == null){
                Log.e(TAG, "mHomeAddress == null");
                holder.address_hint.setVisibility(View.VISIBLE);
                holder.address_container.setVisibility(View.GONE);
                holder.address_hint.setText("设置家的地址");
            }
            else {
                holder.address_hint.setVisibility(View.GONE);
                holder.address_container.setVisibility(View.VISIBLE);
                holder.address_tag.setText("家");
                holder.address_title.setText(mHomeAddress.getAddressTitle());
                holder.address_detail.setText(mHomeAddress.getAddressSnippet());
            }
        } else if (position == 1) {
            if (mCurrentMode == ListSelectMode.SELECT) {
                if(mSelectHashSet.contains(mCompanyAddress)) {
                    holder.address_ico.setImageResource(R.mipmap.icon_tick_sel);
                } else {
                    holder.address_ico.setImageResource(R.mipmap.icon_tick_nor);
                }
            } else if (mCurrentMode == ListSelectMode.NORMAL) {
                holder.address_ico.setImageResource(R.mipmap.icon_company);
            }
            // Same as the home row: hint with a prompt to set the company address when empty,
            // otherwise tag, title and snippet.
            if (mCompanyAddress == null){
                Log.e(TAG, "mCompanyAddress == null");
                holder.address_hint.setVisibility(View.VISIBLE);
                holder.address_container.setVisibility(View.GONE);
                holder.address_hint.setText("设置公司的地址");
            } else {
                holder.address_hint.setVisibility(View.GONE);
                holder.address_container.setVisibility(View.VISIBLE);
                holder.address_tag.setText("公司");
                holder.address_title.setText(mCompanyAddress.getAddressTitle());
                holder.address_detail.setText(mCompanyAddress.getAddressSnippet());
            }
        }

        // Works only in NORMAL mode. It posts ADD_HOME_ADDRESS for the home row and
        // ADD_COMPANY_ADDRESS for the company row, and only if the activity implements
        // IfragCallBack.
        holder.address_hint.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentMode == ListSelectMode.NORMAL) {
                    if (position == 0) {
                        if (mActivity instanceof IfragCallBack) {
                            ((IfragCallBack)mActivity).process(CommActivity.ADD_HOME_ADDRESS);
                        }
                    } else if (position == 1) {
                        if (mActivity instanceof IfragCallBack) {
                            ((IfragCallBack)mActivity).process(CommActivity.ADD_COMPANY_ADDRESS);
                        }
                    }
                }
            }
        });

        // The container is visible only for a filled slot, set just above, which is why this
        // handler reads the slot fields without a null check.
        holder.address_container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentMode == ListSelectMode.NORMAL) {
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        ArrayList<PoiBean> list = new ArrayList<>();
                        // Wraps the home address in a one-element PoiBean list under listPOI for
                        // the route screen, with empty text for the arguments between snippet and
                        // coordinates.
                        PoiBean poiBean = new PoiBean(mHomeAddress.getAddressTitle(),
                                mHomeAddress.getAddressSnippet(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                mHomeAddress.getAddressLatitude(),
                                mHomeAddress.getAddressLongitude()
                        );
                        list.add(poiBean);
                        bundle.putSerializable("listPOI", list);
                        ScreenSwitch.startActivity(mActivity, DriveRouteAvtivity.class, bundle);
                    } else if (position == 1) {
                        Bundle bundle = new Bundle();
                        ArrayList<PoiBean> list = new ArrayList<>();
                        // Same wrapping as the home row, using the company address.
                        PoiBean poiBean = new PoiBean(mCompanyAddress.getAddressTitle(),
                                mCompanyAddress.getAddressSnippet(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                mCompanyAddress.getAddressLatitude(),
                                mCompanyAddress.getAddressLongitude()
                        );
                        list.add(poiBean);
                        bundle.putSerializable("listPOI", list);
                        ScreenSwitch.startActivity(mActivity, DriveRouteAvtivity.class, bundle);
                    }
                } else if (mCurrentMode == ListSelectMode.SELECT) {
                    // Toggles the row's address in the set; membership follows FrequentAddress's
                    // own equals and hashCode.
                    if (position == 0) {
                        if (mSelectHashSet.contains(mHomeAddress)) {
                            mSelectHashSet.remove(mHomeAddress);
                        } else {
                            mSelectHashSet.add(mHomeAddress);
                        }
                    } else if (position == 1) {
                        if (mSelectHashSet.contains(mCompanyAddress)) {
                            mSelectHashSet.remove(mCompanyAddress);
                        } else {
                            mSelectHashSet.add(mCompanyAddress);
                        }
                    }
                    // Redraws so both tick icons reflect the new selection.
                    notifyDataSetChanged();
                }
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

        // Resetting both slots makes a row show its hint again when the new list has no entry of
        // its type.
        mCompanyAddress = null;
        mHomeAddress = null;
        for (FrequentAddress frequentAddress : mArrayList) {
            Log.e(TAG, "frequentAddress.getAddressType(). " + frequentAddress.getAddressType());
            // Type "0" fills the company slot and "1" the home slot; a later entry of the same
            // type replaces an earlier one, and getAddressType must not return null.
            if (frequentAddress.getAddressType().equals("0"))
                mCompanyAddress = frequentAddress;
            else if (frequentAddress.getAddressType().equals("1"))
                mHomeAddress = frequentAddress;
        }

        FrequentAddressListViewAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void setMode(ListSelectMode mode) {
        // Any call, even with the current mode, clears the set in place, so a set obtained earlier
        // from getSelectHashSet is emptied too.
        mCurrentMode = mode;
        mSelectHashSet.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public ListSelectMode getMode() {
        return mCurrentMode;
    }

    @Override
    public HashSet<FrequentAddress> getSelectHashSet() {
        return mSelectHashSet;
    }

    @Override
    public void setSelectHashSet(HashSet<FrequentAddress> selectHashSet) {
        // Replaces the set that getView reads and row taps toggle; the next setMode clears
        // whichever set is held then.
        mSelectHashSet = selectHashSet;
    }

    private class ViewHolder{
        ImageView address_ico;
        TextView address_hint;
        RelativeLayout address_container;
        TextView address_tag;
        TextView address_title;
        TextView address_detail;

    }
}
