/*
 * Turns a list of PoiBean search results into rows that show a title and a detail line, and gives
 * one row a highlight colour. Callers fill the list with addData, either appending or replacing,
 * and move the highlight with setSelectItem. Both of these call notifyDataSetChanged, so the
 * visible rows are redrawn with the new data or highlight. getView inflates a new row on every
 * call.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.PoiBean;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.List;

public class AddAddressSearchAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Starts empty and is only changed in place by addData, so the reference never changes.
	 */
	private List<PoiBean> mArrayList = new ArrayList<PoiBean>();
	/**
	 * Index of the highlighted row. It starts at 0, so the first result is highlighted until
	 * setSelectItem picks another.
	 */
	private int mSelectItem = 0;

	public AddAddressSearchAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public PoiBean getItem(int position) {
		// Returns null for any position at or past the end instead of throwing. For example, with
		// size 3 and position 3, 4 > 3, so the result is null.
		if ((position + 1) > mArrayList.size())
			return null;
		return mArrayList.get(position);
	}

	public void setSelectItem(int select) {
		mSelectItem = select;
		notifyDataSetChanged();
	}
	
	public int getSelectItem() {
		return mSelectItem;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mActivity).inflate(R.layout.add_address_search_item, parent, false);
		viewHolder.add_address_search_item_container = (LinearLayout) convertView
				.findViewById(R.id.add_address_search_item_container);
		viewHolder.address_title = (TextView) convertView.findViewById(R.id.address_title);
		viewHolder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);
		convertView.setTag(viewHolder);
		PoiBean poiData = mArrayList.get(position);
		// highlight the selected row
		if (position == mSelectItem)
			viewHolder.add_address_search_item_container.setBackgroundColor(0xff6CD2D0);
		else
			viewHolder.add_address_search_item_container.setBackgroundColor(0);
		viewHolder.address_title.setText(poiData.getTitle());
		// Joins the city name, getAdName and the snippet with no separator between them.
		viewHolder.address_detail.setText(poiData.getCityName() + poiData.getAdName() + poiData.getSnippet());
		return convertView;
	}

	/**
	 * When isAdd is true the new items are appended. When it is false the list is cleared first,
	 * so its contents are replaced. arrayList must not be null, because addAll rejects null.
	 */
	public void addData(List<PoiBean> arrayList, boolean isAdd) {
		if (isAdd) {
			mArrayList.addAll(arrayList);
			notifyDataSetChanged();
		} else {
			mArrayList.clear();
			mArrayList.addAll(arrayList);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		LinearLayout add_address_search_item_container;
		TextView address_title;
		TextView address_detail;
	}
}
