/*
 * Shows a driving-habits summary from the DriveHabitsBean passed as the serializable extra "bean".
 * Six text views show its totals. A MySurfaceView drawn from the same bean reports taps on five
 * categories, and each opens MybabitsDetaileAvtivity with the bean and a tag from 0 to 4. Without
 * a bean the screen closes before any view is set up.
 */
package com.dratalia.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.DriveHabitsBean;
import com.utils.ScreenSwitch;
import com.view.MySurfaceView;

/**
 * 习惯界面
 */
public class MyHabitsActivity extends BaseActivity{
	private MySurfaceView surface;
	private ImageView image_back;
	private DriveHabitsBean bean;
	private TextView tv_mileage, tv_time,tv_dangerous,
	tv_mean_speed,tv_hight_speed,tv_oil;
	private MyHabitsActivity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_habits);
		context = this;
		// The intent must carry extras, since getExtras() is read without a null check.
		bean = (DriveHabitsBean) getIntent().getExtras().getSerializable("bean");
		// Returning right after finish() keeps initView and initTopData from running with a null
		// bean.
		if (bean == null) {
			finish();
			return;
		}
		initView();
		initTopData(bean);
	}

	private void initView() {
		image_back=(ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		// The surface's listener hands back a bean, which each handler forwards to the detail
		// screen.
		surface = (MySurfaceView) findViewById(R.id.surface);
		// 绘制习惯精灵
		surface.drawSM(context, bean, 10, 60, true, 
				new MySurfaceView.OnTextClickListener() {

					@Override
					public void onPrediction(final DriveHabitsBean bean) {//预测性
						Intent intent = new Intent(context, MybabitsDetaileAvtivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("tag", 0);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					@Override
					public void onSafety(final DriveHabitsBean bean) {//安全性
						Intent intent = new Intent(context, MybabitsDetaileAvtivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("tag", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}

					@Override
					public void onCivilization(final DriveHabitsBean bean) {
						Intent intent = new Intent(context, MybabitsDetaileAvtivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("tag", 2);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}

					@Override
					public void onControl(final DriveHabitsBean bean) {//车控性
						Intent intent = new Intent(context, MybabitsDetaileAvtivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("tag", 3);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}

					@Override
					public void onEscortcar(final DriveHabitsBean bean) {//护车性
						Intent intent = new Intent(context, MybabitsDetaileAvtivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("tag", 4);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				});
		// 上部文字显示
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		tv_time = (TextView) findViewById(R.id.car_ico);
		tv_dangerous = (TextView) findViewById(R.id.tv_dangerous);
		tv_mean_speed = (TextView) findViewById(R.id.tv_mean_speed);
		tv_hight_speed = (TextView) findViewById(R.id.tv_hight_speed);
		tv_oil = (TextView) findViewById(R.id.tv_oil);
	}

	/**
	 * The bean's values are shown as they are, with no formatting, and initView must already have
	 * bound the six views.
	 */
	private void initTopData(DriveHabitsBean bean) {
		// 属性
		tv_mileage.setText(bean.getTotaleDistance());
		tv_time.setText(bean.getTotaleTime());
		tv_dangerous.setText(bean.getDangerous());
		tv_mean_speed.setText(bean.getMeanSpeed());
		tv_hight_speed.setText(bean.getHightSpeed());
		tv_oil.setText(bean.getMeanOil());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing context when the screen is destroyed drops the activity's reference to itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(context!=null) {
			finish();
			context=null;
		}
	}

}
