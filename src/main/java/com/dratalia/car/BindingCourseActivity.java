/*
 * Shows a two-page swipeable image guide with a row of dot indicators and one button that first
 * moves to the second page and then opens ZingCodeActivity. initView wires the ViewPager, adapter
 * and click handlers, and initData then builds one dot per image into tvs. The page listener keeps
 * selected, the dot highlight and the button label in step, and onClick reads selected to choose
 * its action. Pressing back twice within two seconds logs out and finishes every activity through
 * BaseApplication.
 */
package com.dratalia.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.ViewPagerBindingAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.ScreenSwitch;
import com.utils.Tools;

public class BindingCourseActivity extends BaseActivity{
	
	private ImageView image_back ;
	private BindingCourseActivity context;
	/**
	 * Index of the page on screen; the page listener writes it and onClick reads it to choose
	 * between advancing and opening the scan screen.
	 */
	private int selected = 0;
	private ViewPagerBindingAdapter adapter;
	private ViewPager vp ;
	/**
	 * Holds one dot view per image, sized from images in onCreate, filled by initData and
	 * recolored on each page change.
	 */
	private TextView[] tvs ;
	private LinearLayout.LayoutParams params ;
	private LinearLayout linear_point ;
	/**
	 * Result code that closes this screen when a child returns it with no data.
	 */
	public static  final int finishCode = 555 ;
	/**
	 * Sets how many pages and dots exist; with these two entries page 0 shows "下一步" and page 1
	 * shows "马上绑定".
	 */
	private int[] images = new int[]{R.mipmap.binding_course_0,R.mipmap.binding_course_1};
	// 点击两次返回
	private long exitTime = 0 ;
	private RelativeLayout rela ;
	private Button btn_binding ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_binding_course);
		context = this ;
		tvs = new TextView[images.length] ;
		exitTime = 0 ;
		// initView must run first because initData adds the dots to linear_point, which initView
		// looks up.
		initView() ;
		initData() ;
	}

	private void initData()
	{
		// Clearing first keeps dots from doubling if this runs again.
		linear_point.removeAllViews();
		// Each dot is 5 dp square, but its 4 margins are raw pixels.
		params = new LinearLayout.LayoutParams(
				Tools.dp2px(context, 5), Tools.dp2px(context, 5));
		params.setMargins(4, 4, 4, 4);
		TextView tv = null ;
		for(int j = 0 ; j < images.length ; j++)
		{
			tv = new TextView(context);
			// The first dot starts highlighted to match page 0, which is shown at start.
			if (j == 0) {
				tv.setBackgroundResource(R.drawable.point_binding_per);
			} else
			{
				tv.setBackgroundResource(R.drawable.point_binding_nor);
			}
			tvs[j] = tv ;
			linear_point.addView(tv, params);
		}
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back) ;
		image_back.setOnClickListener(this);

		btn_binding = (Button) findViewById(R.id.btn_binding);
		btn_binding.setOnClickListener(this);

		rela = (RelativeLayout) findViewById(R.id.rela);
		linear_point = (LinearLayout) findViewById(R.id.linear_point) ;
		vp = (ViewPager) findViewById(R.id.vp) ;
		adapter = new ViewPagerBindingAdapter(context,images);
		vp.setAdapter(adapter);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				selected = i ;
				// The adapter is built from the same images array as tvs, so its count matches the
				// dot array length.
				for(int j = 0 ; j < vp.getAdapter().getCount() ; j++)
				{
					if(i == j)
					{
						tvs[i].setBackgroundResource(R.drawable.point_binding_per);
					}else
					{
						tvs[j].setBackgroundResource(R.drawable.point_binding_nor);
					}
				}
				if(selected == 0)
				{
					btn_binding.setText("下一步");
				}else
				{
					btn_binding.setText("马上绑定");
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// selected is still 0 here, so the guide opens on the first page.
		vp.setCurrentItem(selected);
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.image_back:
				ScreenSwitch.finishNormal(context);
				break;
			case R.id.btn_binding:
				// On page 0 the button only moves to page 1; on any later page it opens
				// ZingCodeActivity.
				if(selected == 0)
				{
					vp.setCurrentItem(selected+1);
				}else
				{
					ScreenSwitch.startActivity(context,ZingCodeActivity.class,null);
				}
				break;
			default:
				break;
		}
	}

	// 两次退出
	@Override
	public void onBackPressed() {
		long nowTime = System.currentTimeMillis();
		// exitTime starts at 0, so the first press always shows the toast; a second press 1500 ms
		// later exits, while one 2500 ms later shows the toast again and restarts the window.
		if(nowTime - exitTime > 2000)
		{
			Tools.ShowToast(context, "再按一次退出程序");
			Tools.Log("再按一次退出程序");
			exitTime = nowTime ;
		}else
		{
			BaseApplication.logOut();
			BaseApplication.getInstance().finishAll();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child returning finishCode closes this
		// screen, but only when it sends no Intent data.
		switch (resultCode) {
			case finishCode:
				if(data == null)
				{
					ScreenSwitch.finishNormal(context);
				}

				break;
			default:
				break;
		}
	}

}
