/*
 * Builds a car screen whose ViewPager holds a video page and, only when the logged-in user's OBD
 * flag equals 1, a second test page. The tab header's visibility follows the same user check, made
 * in initView and again on every onResume, where it can also reveal love_lay. Page selection
 * recolors the two tab texts and underlines, and tab clicks jump to index 0 or 1. A helper slides
 * a text view horizontally with an overshoot animation.
 */
package com.quarevex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.adapter.ViewPagerFragementAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.utils.LogUtils;
import com.dratalia.car.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LoveCarFragment extends BaseFragment {

	private Activity mActivity;
	private CarVideoFragment carVideoFragment; //视频
	private CarTestFragment carTestFragment;  //体检
	/**
	 * Video is always index 0, and the test page is index 1 only if it was added.
	 */
	private List<Fragment> fragmentsList=new ArrayList<Fragment>();
    private View view;

	private TextView tv_test;
	private TextView tv_test_bg;
	private TextView tv_video;
	private TextView tv_video_bg;
	private ViewPager viewpager;
	private ViewPagerFragementAdapter adapter;

	public static LoveCarFragment newInstance(Bundle bundle) {
		LoveCarFragment fragment = new LoveCarFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mActivity = getActivity();
    	view= inflater.inflate(R.layout.fragment_car, container, false);
    	// Clearing first stops pages from piling up when the view is recreated on the same
    	// instance.
    	fragmentsList.clear();
    	initFragment();
    	initView();
		return view;
	}
	private void initFragment() {
		carVideoFragment=CarVideoFragment.newInstance(null);
		fragmentsList.add(carVideoFragment);
		// With no user, or a flag other than 1, the list holds only the video page, so the pager
		// has a single page.
		if (BaseApplication.user!=null&&BaseApplication.user.getObdFlag()==1) {
			carTestFragment=CarTestFragment.newInstance(null);
			fragmentsList.add(carTestFragment);
		}
		 
	}

	private void initView() {
		tv_test=(TextView) view.findViewById(R.id.tv_test);
		tv_test_bg=(TextView) view.findViewById(R.id.tv_test_bg);
		tv_video=(TextView) view.findViewById(R.id.tv_video);
		tv_video_bg=(TextView) view.findViewById(R.id.tv_video_bg);
		// Only reveals tab_lay; when the check fails it keeps whatever visibility the layout gives
		// it.
		if (BaseApplication.user!=null&&BaseApplication.user.getObdFlag()==1) {
			view.findViewById(R.id.tab_lay).setVisibility(View.VISIBLE);
		}
		viewpager=(ViewPager) view.findViewById(R.id.viewpager); //ViewPager的Fragment要传ChildFramentManager
		adapter = new ViewPagerFragementAdapter(getChildFragmentManager(), fragmentsList);
		viewpager.setAdapter(adapter);
		tv_video.setOnClickListener(this);
		tv_test.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 counts as the test tab; with at most two pages, only 1
				// reaches the else branch.
				if (position==0) {
				    tv_test.setTextColor(Color.parseColor("#9b9b9b"));
				    tv_test_bg.setVisibility(View.INVISIBLE);
				    tv_video.setTextColor(Color.parseColor("#6cd2d0"));
				    tv_video_bg.setVisibility(View.VISIBLE);
				}else {
					tv_test.setTextColor(Color.parseColor("#6cd2d0"));
				    tv_test_bg.setVisibility(View.VISIBLE);
				    tv_video.setTextColor(Color.parseColor("#9b9b9b"));
				    tv_video_bg.setVisibility(View.INVISIBLE);
				}
				
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtils.v(TAG,"viewpager arg0="+position+",arg1="+positionOffset+",arg2="+positionOffsetPixels);
			}
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	

	/**
	 * True from onResume until onStop or onDestroy.
	 */
	private boolean isSee;
	
	@Override
	public void onDestroy() {
		isSee=false;
		super.onDestroy();
		LogUtils.v(TAG,"结束onDestroy="+this.getClass().getName());
	}
	@Override
	public void onStop() {
		isSee=false;
		LogUtils.v(TAG,"结束onStop="+this.getClass().getName());
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isSee=true;
		// love_lay is null-checked because the inflated layout may not contain it.
		View love_lay=view.findViewById(R.id.love_lay);
		// Rechecked on each resume, so a flag that became 1 after the view was built still shows
		// the views; nothing here hides them when the check fails.
		if (BaseApplication.user!=null&&BaseApplication.user.getObdFlag()==1) {
			if (love_lay!=null) {
				love_lay.setVisibility(View.VISIBLE);
			}
			view.findViewById(R.id.tab_lay).setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();		
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager field to
			// null after detaching; a missing or inaccessible field surfaces as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String TAG = "LoveCarFragment";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_test:
			// Index 1 exists only when the test page was added in initFragment.
			viewpager.setCurrentItem(1);
		    break;
		case R.id.tv_video:
			viewpager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	public void slideview(final TextView tv, float fromx, float tox){
		// Moves tv along x from fromx to tox pixel offsets with no vertical movement, over 100 ms.
		Animation slide = 
			      new TranslateAnimation(fromx, tox, 0, 0);

			    // The overshoot interpolator carries the view briefly past tox before it settles
			    // back.
			    slide.setInterpolator(new OvershootInterpolator());
			    slide.setDuration(100);
			    slide.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing on end detaches the finished animation from tv; only the
						// drawing was translated, so the view shows at its laid-out position
						// again.
						tv.clearAnimation();
					}
				});
		tv.startAnimation(slide);
	}
}
