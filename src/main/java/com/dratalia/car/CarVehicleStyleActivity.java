/*
 * Lists the generations of a car series, read from the local DBhelper by the name in the "carName"
 * extra, and shows that name as the header. initData must run before initView, because the adapter
 * is built from the list that initData fills.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.CarVehicleStyleAdapter;
import com.base.BaseActivity;
import com.bean.CarGeneration;
import com.db.DBhelper;
import com.utils.ScreenSwitch;

import java.util.ArrayList;

public class CarVehicleStyleActivity extends BaseActivity {

	private ImageView image_back;
	private ListView lv_carmode;
	private ArrayList<CarGeneration> list;
	private CarVehicleStyleAdapter adapter;
	private DBhelper dBhelper;
	private TextView carName;
	private CarVehicleStyleActivity context;
	private String title;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargeneration);
		this.context = this;

		// Falls back to -1 when the Intent has no "pos" extra.
		pos = getIntent().getIntExtra("pos",-1);
		// This is null when the "carName" extra is missing, and it is passed as-is to both the
		// query and the header.
		title = getIntent().getStringExtra("carName");

		initData();
		initView();
	}

	private void initView() {

		// 车系版本
		lv_carmode = (ListView) findViewById(R.id.lv_carmode);
		carName = (TextView) findViewById(R.id.tv_name_car);
		// The adapter receives the series name along with the generation list.
		adapter = new CarVehicleStyleAdapter(context, list, title);
		lv_carmode.setAdapter(adapter);
		carName.setText(title);

		// 返回键
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(context);
			}
		});

	}

	/**
	 * 初始化
	 *
	 */
	private void initData() {
		
		// The helper is created once and reused if initData runs again.
		if (dBhelper == null) {
			dBhelper = new DBhelper(context);
		}
		// Whatever list getCarGenerationName returns is handed to the adapter unchanged.
		list = dBhelper.getCarGenerationName(title);
		Log.e("", "" + list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context != null) {
			finish();
		}
	}
}
