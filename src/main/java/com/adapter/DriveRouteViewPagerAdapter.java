/*
 * Supplies pager pages for a list of places, each page showing a numbered title, an address, the
 * distance from the car's last known location, and a go button that passes the place to the Go
 * callback. With more than one place it reports 1000 pages and maps each page position onto the
 * list by modulo, so swiping wraps around the places. instantiateItem inflates a fresh view per
 * page, adds it to the container and returns it as the page key; destroyItem removes that view.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.base.BaseApplication;
import com.bean.PoiBean;
import com.dratalia.car.R;

import java.util.List;

public class DriveRouteViewPagerAdapter extends PagerAdapter{
	private List<PoiBean> list;
	private Context context;
	private Go goListener;
	
	public DriveRouteViewPagerAdapter(Context context,List<PoiBean> list,Go goListener){
		this.list = list;
		this.context = context;
		this.goListener = goListener;
	}
	
	@Override
	public int getCount() {
		// Zero or one place gives the real count, so an empty list has no pages and the modulo in
		// instantiateItem never divides by zero. With three places, page 7 maps to 7 % 3 = 1, the
		// second place.
		if(list.size() <= 1){
			return list.size();
		}else{
			return 1000;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so identity is the match.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	      container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		final PoiBean item = list.get(position % list.size());
		View view = LayoutInflater.from(context).inflate(R.layout.select_address, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_tltle);
		TextView tv_snippet = (TextView) view.findViewById(R.id.tv_snippet);
		TextView end_address = (TextView) view.findViewById(R.id.end_address);
		ImageView go = (ImageView) view.findViewById(R.id.go);
		

		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                       if(goListener != null){
                    	   goListener.go(item);
						   Log.e("item","item=="+item);
                       }
			}
		});
		//计算距离
		double endDistance = 0.0;
		if(BaseApplication.carLocationInfo != null){
			LatLng start = new LatLng(BaseApplication.carLocationInfo.getLatitude(), BaseApplication.carLocationInfo.getLongitude());
			LatLng end = new LatLng(item.getLatitude(), item.getLongitude());
			float distance = AMapUtils.calculateLineDistance(start, end);
			double distanceKm = distance / 1000.0;
			// Same truncation to one decimal as in the list adapter; 0.0 when no car location is
			// known.
			endDistance = ((int) (distanceKm * 10)) / 10.0;
		}
		
		
		// The modulo and the +1 are integer arithmetic evaluated before "." makes it a string, so
		// page 7 of three places shows "2." before the title.
		tv_title.setText(position % list.size() + 1 + "." + item.getTitle());
		String address = item.getCityName()+ item.getAdName()+ item.getSnippet();
		end_address.setText(endDistance +"公里");
		tv_snippet.setText(address);
		
		// The page must be added to the container here; destroyItem later removes this same view.
		container.addView(view);
	    return view;
	}
	
	public interface Go{
		void go(PoiBean item);
	}

}
