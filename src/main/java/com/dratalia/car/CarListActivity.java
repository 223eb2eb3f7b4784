/*
 * Lists the cars held in the shared BaseApplication.carInfos list, showing each one's series name,
 * carno and brand logo. Tapping a row opens CarBindActivity with that row's position and closes
 * this list. The adapter reads carInfos on every call rather than copying it, so changes to that
 * list show only after the ListView is refreshed.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bumptech.glide.Glide;

public class CarListActivity  extends Activity
{
	private ListView mListView = null;
	private CarListAdapter mCarListAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		initView();

		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CarListActivity.this.finish();
			}
		});
	}


	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mCarListAdapter = new CarListAdapter();
		mListView.setAdapter(mCarListAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent(CarListActivity.this, CarBindActivity.class);
			// The position is an index into BaseApplication.carInfos. The receiving screen has to
			// resolve it against that same list, in the same order.
			intent.putExtra("position", position);
			startActivity(intent);
			// Finishing here means pressing back on the bind screen does not return to this list.
			finish();
		}
	};

	class CarListAdapter extends BaseAdapter{
		@Override
		public int getCount(){
			// The count comes straight from the shared list, so an empty carInfos gives an empty
			// ListView.
			return BaseApplication.carInfos.size();
		}
		@Override
		public Object getItem(int position){
			return BaseApplication.carInfos.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder viewHolder = null;
			// Rows are inflated only when the ListView has none to recycle. Their child views are
			// cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				// Inflating with a null parent means the row root's layout parameters from XML are
				// ignored.
				convertView = LayoutInflater.from(CarListActivity.this).inflate(R.layout.layout_carlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView_brand = (ImageView) convertView.findViewById(R.id.imageView_brand);
				viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
				viewHolder.textView_carno= (TextView) convertView.findViewById(R.id.textView_carno);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The row shows the series name, while the log line beside it prints the brand name.
			viewHolder.textView_name.setText(BaseApplication.carInfos.get(position).getSeriesname());
			Log.e("ldw", "name = " + BaseApplication.carInfos.get(position).getBrandname());
			viewHolder.textView_carno.setText(BaseApplication.carInfos.get(position).getCarno());

			// Glide loads the logo asynchronously. Binding a recycled ImageView replaces that
			// view's earlier request, so a row does not end up showing another car's logo.
			Glide.with(CarListActivity.this).load(BaseApplication.carInfos.get(position).getBrandlogo())
					.into(viewHolder.imageView_brand);
			return convertView;
		}

		class ViewHolder {
			public ImageView imageView_brand = null;
			public TextView textView_name = null;
			public TextView textView_carno = null;
		}
	}
}
