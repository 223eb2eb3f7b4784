/*
 * Hosts a three-tab remote-control screen: a ViewPager of child fragments for doors and windows,
 * lights, and a control center, with a row of text tabs above it. onCreateView inflates the
 * layout, rebuilds the page list in initFragment, then initView wires the tabs and the pager. The
 * list must be filled before the adapter is built from it. Tab clicks move the pager to a fixed
 * index, and the page-change listener recolors the tab texts and toggles their underline views.
 * The index order 0, 1, 2 is shared by the list, onClick and onPageSelected.
 */
package com.quarevex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.ViewPagerFragementAdapter;
import com.base.BaseFragment;
import com.utils.Tools;
import com.dratalia.car.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *远程控制
 */
public class LongRangeControlFragment extends BaseFragment {

	private ControlDoorWindowFragment controlDoorWindowFragment; //车门车窗
	private ControlLightFragment controlLightFragment; //灯光
	private ControlCenterFragment controlCenterFragment; // 控制中心！
	/**
	 * Holds the pager pages in tab order; the adapter gets this same list, so its order decides
	 * which page each tab index reaches.
	 */
	private List<Fragment> fragmentsList=new ArrayList<Fragment>();
    private FragmentActivity context;
    private LayoutInflater inflater;
    private View view;

	private TextView tv_door_window;
	private TextView tv_door_window_bg;
	private TextView tv_light;
	private TextView tv_light_bg;
	private TextView tv_center;
	private TextView tv_center_bg;
	private ViewPager viewpager;
	private ViewPagerFragementAdapter adapter;

	public static LongRangeControlFragment newInstance(Bundle bundle) {
		LongRangeControlFragment fragment = new LongRangeControlFragment();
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
    	context = getActivity();
    	this.inflater=inflater;
    	view= inflater.inflate(R.layout.fragment_control, container, false);
    	// Clearing before refilling keeps exactly three pages when the view is recreated on the
    	// same instance; without it, each recreation would append three more.
    	fragmentsList.clear();
    	// Must run before initView, which hands fragmentsList to the adapter.
    	initFragment();
    	initView();
		return view;
	}

	private void initView() {
		tv_door_window=(TextView) view.findViewById(R.id.tv_door_window);
		// The fragment itself is the click listener; onClick maps each tab's view id to a page
		// index.
		tv_door_window.setOnClickListener(this);
		tv_door_window_bg=(TextView) view.findViewById(R.id.tv_door_window_bg);
		tv_light=(TextView) view.findViewById(R.id.tv_light);
		tv_light.setOnClickListener(this);
		tv_light_bg=(TextView) view.findViewById(R.id.tv_light_bg);
		tv_center=(TextView) view.findViewById(R.id.tv_center);
		tv_center.setOnClickListener(this);
		tv_center_bg=(TextView) view.findViewById(R.id.tv_center_bg);
		
		
		viewpager=(ViewPager) view.findViewById(R.id.viewpager); //ViewPager的Fragment要传ChildFramentManager
		// Pages are nested inside this fragment, so the adapter uses the child fragment manager
		// and shares fragmentsList with this class.
		adapter = new ViewPagerFragementAdapter(getChildFragmentManager(), fragmentsList);
		viewpager.setAdapter(adapter);
	    viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected tab gets the accent color and a visible underline, and the other
				// two turn grey with INVISIBLE underlines, which keep their layout space unlike
				// GONE; for example, swiping to position 1 highlights only the lights tab.
				switch (position) {
				case 0:
				    tv_door_window.setTextColor(Color.parseColor("#6cd2d0"));
			    	tv_door_window_bg.setVisibility(View.VISIBLE);
			    	tv_light.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_light_bg.setVisibility(View.INVISIBLE);
			    	tv_center.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_center_bg.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tv_door_window.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_door_window_bg.setVisibility(View.INVISIBLE);
			    	tv_light.setTextColor(Color.parseColor("#6cd2d0"));
			    	tv_light_bg.setVisibility(View.VISIBLE);
			    	tv_center.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_center_bg.setVisibility(View.INVISIBLE);
					break;
				case 2:
					tv_door_window.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_door_window_bg.setVisibility(View.INVISIBLE);
			    	tv_light.setTextColor(Color.parseColor("#9b9b9b"));
			    	tv_light_bg.setVisibility(View.INVISIBLE);
			    	tv_center.setTextColor(Color.parseColor("#6cd2d0"));
			    	tv_center_bg.setVisibility(View.VISIBLE);
					break;
				}
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Runs on every scroll frame, logging the page, its fractional offset and its
				// pixel offset.
				Tools.Log("viewpager", "arg0="+position+",arg1="+positionOffset+",arg2="+positionOffsetPixels);
			}
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void initFragment() {
		 // Each page is created fresh with null arguments on every view creation, replacing any
		 // earlier references.
		 controlDoorWindowFragment=ControlDoorWindowFragment.newInstance(null);
		 controlLightFragment=ControlLightFragment.newInstance(null);
		 controlCenterFragment=ControlCenterFragment.newInstance(null);
		 
		 
		fragmentsList.add(controlDoorWindowFragment);
		fragmentsList.add(controlLightFragment);
		fragmentsList.add(controlCenterFragment);
	}

	/**
	 * True from onResume until onStop or onDestroy.
	 */
	private boolean isSee;
	
	@Override
	public void onDestroy() {
		isSee=false;
		super.onDestroy();
		Tools.Log("结束onDestroy="+this.getClass().getName());
	}
	@Override
	public void onStop() {
		isSee=false;
		Tools.Log("结束onStop="+this.getClass().getName());
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isSee=true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();		
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to reach the support Fragment's private mChildFragmentManager field
			// and sets it to null after detaching.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// A missing or inaccessible field is rethrown unchecked, so detach fails with a
			// RuntimeException.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Indices follow fragmentsList order; when the page actually changes, setCurrentItem fires
		// onPageSelected, which updates the tab highlight.
		switch (v.getId()) {
		case R.id.tv_door_window:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_light:
			viewpager.setCurrentItem(1);
			break;
		case R.id.tv_center:
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
