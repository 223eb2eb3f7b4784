/*
 * Hosts CarHealthCheckFragment inside fragment_container and passes it the launching Intent's
 * extras as arguments. The fragment is added only on a fresh start, because after recreation the
 * FragmentManager restores it itself. The back and OK buttons both close the screen through
 * ScreenSwitch.finishNormal.
 */
package com.dratalia.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.BaseActivity;
import com.bean.CarHealthBean;
import com.quarevex.CarHealthCheckFragment;
import com.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class CarHealthCheckUpsActivity extends BaseActivity {

	private static final String TAG = "CarHealthCheckUpsActivity";

	private List<CarHealthBean> listData = new ArrayList<>();
	private Activity context;
	private RelativeLayout fragment_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_health_check_ups);
		context = this;
		initView();
		// After a configuration change the saved state is non-null and the fragment is restored
		// automatically. Adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			setFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);
	}

	/**
	 * 动态添加Fragment，并且指定特定的Id
	 */
	private void setFragment() {
		// getExtras returns null when the Intent has no extras, and the fragment then simply has
		// no arguments.
		Bundle bundle = this.getIntent().getExtras();
		Fragment fragment = new CarHealthCheckFragment();
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The tag lets the fragment be found later with findFragmentByTag.
		fragmentTransaction.add(R.id.fragment_container, fragment, "CarHealthCheckFragment");
		fragmentTransaction.show(fragment);
		// commit is asynchronous, so the fragment is attached on a later pass of the main loop,
		// not before this method returns.
		fragmentTransaction.commit();
	}

	/**
	 * Rows are grouped by system name, and each group opens with a row whose event text is empty
	 * and whose last value is 0. The "变速箱系统" group has only that opening row.
	 */
	private void setData() {
		listData.add(new CarHealthBean("悬挂系统", "", 1,0));
		listData.add(new CarHealthBean("悬挂系统", "悬挂系统故障", 1, 5));
		listData.add(new CarHealthBean("悬挂系统", "4WD/全时驱动系统故障", 2, 6));
		listData.add(new CarHealthBean("悬挂系统", "悬挂问题", 1, 2));
		listData.add(new CarHealthBean("悬挂系统", "悬挂系统故障", 1, 1));
		listData.add(new CarHealthBean("悬挂系统", "4WD/全时驱动系统故障", 2, 2));
		listData.add(new CarHealthBean("悬挂系统", "悬挂问题", 1, 2));

		listData.add(new CarHealthBean("变速箱系统", "", 0,0));

		listData.add(new CarHealthBean("发动机系统", "", 1,0));
		listData.add(new CarHealthBean("发动机系统", "机油压力低请熄火", 1, 5));
		listData.add(new CarHealthBean("发动机系统", "发动机转速过高", 1, 2));
		listData.add(new CarHealthBean("发动机系统", "机油已到更换旅程（机油）", 2, 2));
		listData.add(new CarHealthBean("发动机系统", "机油机滤已到更换旅程（机滤）", 2, 2));
		listData.add(new CarHealthBean("发动机系统", "空气滤清已到更换旅程", 1, 2));
		listData.add(new CarHealthBean("发动机系统", "发动机转速过高", 1, 2));
		listData.add(new CarHealthBean("发动机系统", "机油已到更换旅程（机油）", 2, 2));
		listData.add(new CarHealthBean("发动机系统", "机油机滤已到更换旅程（机滤）", 2, 2));
		listData.add(new CarHealthBean("发动机系统", "空气滤清已到更换旅程", 1, 2));


		listData.add(new CarHealthBean("安全系统", "", 1, 0));
		listData.add(new CarHealthBean("安全系统", "安全系统0", 1, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统1", 2, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统2", 2, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统3", 1, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统4", 1, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统5", 2, 2));
		listData.add(new CarHealthBean("安全系统", "安全系统6", 1, 2));
	}

	//按钮点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Both buttons end the screen the same way.
			case R.id.image_back:
				ScreenSwitch.finishNormal(context);
				break;
			case R.id.btn_ok:
				ScreenSwitch.finishNormal(context);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void accepteMessage(String msg) {

	}
}
