package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.CarModel;
import com.dratalia.car.R;

import java.util.ArrayList;

/**
 * Lists car models by name, each with a dot that reflects the model's own selected flag. The
 * adapter only reads the selection from the CarModel objects and never decides it. Rows are
 * recycled through convertView with a holder.
 */
public class CarModelAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<CarModel> modelList;
	private LayoutInflater inflater;
	
	public CarModelAdapter(Context context, ArrayList<CarModel> list){
		this.context = context;
		// Kept by reference, so changes made to the caller's list appear once the adapter is
		// notified.
		this.modelList = list;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if(convertView == null){
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.popwin_carmodel_items, parent, false);
			// The name view's id is looked up through com.alvoria.R, while the other ids come from
			// the app's R.
			holder.tv_name = (TextView) convertView.findViewById(com.alvoria.R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}else{
			holder = (MyViewHolder) convertView.getTag();
		}
			
		CarModel carModel =  modelList.get(position);
		carModel.isSelected();
		
		// A selected model shows dot_sel and any other model shows dot_nor. The image is set in
		// both branches, so a recycled row never keeps a stale dot.
		if(carModel.isSelected()){
			holder.iv_select.setImageResource(R.mipmap.dot_sel);
		}else{
			holder.iv_select.setImageResource(R.mipmap.dot_nor);
		}
		modelList.get(position).setSelected(carModel.isSelected());
		holder.tv_name.setText(carModel.getName());
		
		return convertView;
	}
	
	private class MyViewHolder {
		private TextView tv_name;
		private ImageView iv_select;
		
	}

}
