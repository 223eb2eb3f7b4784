/*
 * Lists car brands by name for CalibrationModelsActivity. Tapping a row opens
 * CarVehicleStyleActivity with the row position under "pos" and the brand name under "carName".
 * Rows are recycled through convertView and a ViewHolder, and refrushData swaps in a new brand
 * list.
 */
package com.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.CarBrand;
import com.utils.ScreenSwitch;
import com.dratalia.car.CalibrationModelsActivity;
import com.dratalia.car.CarVehicleStyleActivity;
import com.dratalia.car.R;

import java.util.ArrayList;

/**
 * 车匹配-车型
 */

public class CalibrationMedelAdapter extends BaseAdapter{
	private ArrayList<CarBrand> brandList;
	/**
	 * Used both to inflate rows and as the context that launches the next screen.
	 */
	private CalibrationModelsActivity	context;
	private LayoutInflater mLayoutInflater;

	public CalibrationMedelAdapter(CalibrationModelsActivity context,ArrayList<CarBrand> brandList){	    
	    this.context = context;  
	    this.brandList = brandList;	    
	    mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;		  
		// Inflates only when there is no recycled row. Otherwise it reuses the holder stored in
		// the row's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_calibration_item, parent, false);
			viewHolder.ll_carmodel = (LinearLayout) convertView.findViewById(R.id.ll_carmodel);
			viewHolder.tv_carmodel = (TextView) convertView.findViewById(R.id.tv_carmodel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CarBrand carBrand = brandList.get(position);		
		viewHolder.tv_carmodel.setText(carBrand.getName());
		// The listener is set again on every bind, so a recycled row opens the screen with its
		// current position and brand. For example, rebinding a row to position 2 sends "pos" 2 and
		// that brand's name.
		viewHolder.ll_carmodel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				bundle.putString("carName", carBrand.getName());
				ScreenSwitch.startActivity(context, CarVehicleStyleActivity.class, bundle);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private LinearLayout ll_carmodel;
		private TextView tv_carmodel;
	}
	
	 /**
	  * Keeps the passed list by reference, with no copy, then redraws.
	  */
	 public void refrushData(ArrayList<CarBrand> brandList) {
		 this.brandList = brandList;
	     notifyDataSetChanged();
	 }
}
