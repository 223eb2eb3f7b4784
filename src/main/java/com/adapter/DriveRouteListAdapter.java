/*
 * Lists place search results as numbered rows showing a title, an address built from city,
 * district and snippet, and the straight-line distance from the car's last known location. Tapping
 * a row's go area hands that row's PoiBean to the ListGo callback.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.base.BaseApplication;
import com.bean.PoiBean;
import com.dratalia.car.R;

import java.util.ArrayList;

public class DriveRouteListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLayoutInflater;
	private ArrayList<PoiBean> list;
	/**
	 * May be null, in which case go taps do nothing.
	 */
	private final ListGo goListener;

	public DriveRouteListAdapter(Context context, ArrayList<PoiBean> list, ListGo goListener){
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.goListener = goListener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new MyViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.drive_route_item, parent,false);
			viewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_snippet = (TextView)convertView.findViewById(R.id.tv_snippet);
			viewHolder.tv_distance = (TextView)convertView.findViewById(R.id.end_address);
			viewHolder.rela_go = (RelativeLayout) convertView.findViewById(R.id.rela_go);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyViewHolder) convertView.getTag();
		}

		final PoiBean poi = list.get(position);

		//计算距离
		double endDistance = 0.0;
		// Without a car location the distance stays 0.0, so the row shows "0.0km".
		if(BaseApplication.carLocationInfo != null){
			LatLng start = new LatLng(BaseApplication.carLocationInfo.getLatitude(), BaseApplication.carLocationInfo.getLongitude());
			LatLng end = new LatLng(poi.getLatitude(), poi.getLongitude());
			float distance = AMapUtils.calculateLineDistance(start, end);
			double distanceKm = distance / 1000.0;
			// Truncated to one decimal, not rounded: 12,345 m gives 12.345 km, times 10 is 123.45,
			// cast to 123, divided by 10 gives 12.3; 12,399 m also shows 12.3.
			endDistance = ((int) (distanceKm * 10)) / 10.0;
		}

		// Numbered from 1, so position 0 shows "1".
		viewHolder.tv_num.setText(""+(position + 1));
		viewHolder.tv_title.setText(poi.getTitle());
		viewHolder.tv_snippet.setText(poi.getCityName()+poi.getAdName()+poi.getSnippet());
		viewHolder.tv_distance.setText(endDistance+"km");

		// Rebound on every bind with the final poi captured, so a recycled row reports the place
		// now shown in it.
		viewHolder.rela_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(goListener != null)
				{
					goListener.go(poi);
				}
			}
		});
		return convertView;
	}

	private class MyViewHolder{
		public TextView tv_num;
		public TextView tv_title;
		public TextView tv_snippet;
		public TextView tv_distance;
		public RelativeLayout rela_go;
	}

	/**
	 * Receives the place whose go area was tapped.
	 */
	public interface ListGo{
		void go(PoiBean poi);
	}

}
