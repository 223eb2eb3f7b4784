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

/**
 * Drive-habit list with exactly one highlighted row, chosen by index. The default 0 highlights the
 * first row.
 */
public class DriveHabitesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<DriveHabitsBean> list;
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
		MyGridViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.drive_habits_item, parent,false);
			mViewHolder.tv_start = (TextView)convertView.findViewById(R.id.tv_start);
			mViewHolder.tv_end = (TextView)convertView.findViewById(R.id.tv_end);
			mViewHolder.linear = (LinearLayout)convertView.findViewById(R.id.linear);
			convertView.setTag(mViewHolder);	
		}else{
			mViewHolder = (MyGridViewHolder) convertView.getTag();
		}

		// Both branches set every color, because a recycled view keeps the colors of the row it
		// showed before.
		if(selected == position){
			mViewHolder.linear.setBackgroundColor(Color.parseColor("#6cd2d0"));
			mViewHolder.tv_start.setTextColor(Color.parseColor("#ffffff"));
			mViewHolder.tv_end.setTextColor(Color.parseColor("#ffffff"));
		}else{
			mViewHolder.linear.setBackgroundColor(Color.parseColor("#1c1e1f"));
			mViewHolder.tv_start.setTextColor(Color.parseColor("#6e6e6e"));
			mViewHolder.tv_end.setTextColor(Color.parseColor("#6e6e6e"));
		}
		
		DriveHabitsBean driveHabitsBean = list.get(position);
		mViewHolder.tv_start.setText(driveHabitsBean.getStartName());
		mViewHolder.tv_end.setText(driveHabitsBean.getEndName());
		
		return convertView;
	}
	
	
	private class MyGridViewHolder{
		public TextView tv_start;
		public TextView tv_end;
		public LinearLayout linear;
	}
	
	/**
	 * Swaps the list and the highlighted index together, so the index always refers to the new
	 * list. An index outside the list highlights nothing.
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
