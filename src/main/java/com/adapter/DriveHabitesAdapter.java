/*
 * Fills grid cells of drive-habit entries, each showing a start name and an end name, and
 * highlights the cell whose position equals selected. The caller changes the highlight with
 * refrushData, which swaps the list and the index together before one redraw, and reads it back
 * with getSelected.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.DriveHabitsBean;
import com.dratalia.car.R;

import java.util.List;

public class DriveHabitesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<DriveHabitsBean> list;
	/**
	 * Index of the highlighted cell, the first cell by default. A value outside 0..count-1 leaves
	 * every cell unhighlighted.
	 */
	private int selected = 0;
	
	public DriveHabitesAdapter(Context context,List<DriveHabitsBean> list){
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DriveHabitsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.drive_habits_item, parent,false);
			viewHolder.tv_start = (TextView)convertView.findViewById(R.id.tv_start);
			viewHolder.tv_end = (TextView)convertView.findViewById(R.id.tv_end);
			viewHolder.linear = (LinearLayout)convertView.findViewById(R.id.linear);
			convertView.setTag(viewHolder);	
		}else{
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}

		// Both branches set all colours because recycled cells keep their old colours; without the
		// else a reused highlighted cell would stay highlighted. Example with selected = 2: cell 2
		// gets the teal background and white text, every other cell the dark background and grey
		// text.
		if(selected == position){
			viewHolder.linear.setBackgroundColor(Color.parseColor("#6cd2d0"));
			viewHolder.tv_start.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.tv_end.setTextColor(Color.parseColor("#ffffff"));
		}else{
			viewHolder.linear.setBackgroundColor(Color.parseColor("#1c1e1f"));
			viewHolder.tv_start.setTextColor(Color.parseColor("#6e6e6e"));
			viewHolder.tv_end.setTextColor(Color.parseColor("#6e6e6e"));
		}
		
		DriveHabitsBean driveHabitsBean = list.get(position);
		viewHolder.tv_start.setText(driveHabitsBean.getStartName());
		viewHolder.tv_end.setText(driveHabitsBean.getEndName());
		
		return convertView;
	}
	
	
	private class MyGridViewHolder{
		public TextView tv_start;
		public TextView tv_end;
		public LinearLayout linear;
	}
	
	/**
	 * List and index are set before a single redraw, so the grid never draws the new list with the
	 * old index.
	 */
	public void refrushData(List<DriveHabitsBean> list,int selected){
		this.list = list;
		this.selected = selected;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}
	
}
