/*
 * Binds a list of car health records to list rows, showing each record's system as the title and
 * its event as the content, and reusing recycled row views through a tagged holder.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.CarHealthBean;
import com.dratalia.car.R;

import java.util.List;

public class ClearfaultAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<CarHealthBean> listClear;
	public ClearfaultAdapter(Context context ,List<CarHealthBean> listClear){
		this.listClear = listClear;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listClear.size();
	}

	@Override
	public Object getItem(int position) {
		return listClear.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		// Inflate and look up child views only for a new row; a recycled row returns its holder
		// from the tag, which saves a findViewById per bind.
		if(convertView == null){
			viewHolder = new MyViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.clear_fault_item ,parent, false);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		// The position must be within 0..size-1 of the list passed to the constructor.
		CarHealthBean carHealthBean = listClear.get(position);

		viewHolder.tv_title.setText(carHealthBean.getSystem());
		viewHolder.tv_content.setText(carHealthBean.getEvent());
		return convertView;
	}

	private class MyViewHolder{
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_trouble;
	}
}
