/*
 * Hosts two tabs, trips and driving habits, swapping one child fragment into the linear container
 * when a tab header is tapped and recoloring both headers to mark the active one. changeTab finds
 * the child by its tab index used as a tag, creating and caching it when absent, then replaces the
 * container and pushes the transaction onto the back stack. The trips tab is shown every time the
 * view is created.
 */
package com.quarevex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ViewPagerFragementAdapter;
import com.base.BaseFragment;
import com.utils.LogUtils;
import com.utils.Tools;
import com.dratalia.car.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {
    private static final String TAG = "MyFragment";
    private View view;
    private FragmentActivity context;
    private LayoutInflater inflater;
    private boolean isSee;
    private LinearLayout linear_trips;
    private TextView tv_trips;
    private TextView tv_driving_habits;
    private TextView tv_trips_bg;
    private TextView tv_driving_habits_bg;
    private LinearLayout linear_habits;
    private LinearLayout linear;
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();
    /**
     * Cached tab fragments, created on first use by getFragToUse and reused when the child manager
     * has no fragment under the tab's tag.
     */
    private MyTripsFragment myTripsFragment;
    private MyDrivingHabitsFragment myDrivingHabitsFragment;
    private ViewPagerFragementAdapter adapter;
    private ViewPager viewpager;

    public static MyFragment newInstance(Bundle bundle) {
        MyFragment fragment = new MyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_my, container, false);
        fragmentsList.clear();
        initView();
        changeTab(0);
        return view;
    }

    /**
     * 切换界面
     */
    private void changeTab(int pos) {
        // Each switch replaces the container content and adds a back-stack entry, so every tap,
        // including one on the tab already shown, adds one more entry.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.linear,
                getFragToUse(pos), pos + "");
        ft.addToBackStack(null);
        ft.commit();
        // Tab 0 marks trips with the teal color and its underline; any other value marks driving
        // habits, with the other header grey and its underline hidden but still taking space.
        if (pos == 0) {
            tv_trips.setTextColor(Color.parseColor("#6cd2d0"));
            tv_trips_bg.setVisibility(View.VISIBLE);
            tv_driving_habits.setTextColor(Color.parseColor("#9b9b9b"));
            tv_driving_habits_bg.setVisibility(View.INVISIBLE);
        } else {
            tv_trips.setTextColor(Color.parseColor("#9b9b9b"));
            tv_trips_bg.setVisibility(View.INVISIBLE);
            tv_driving_habits.setTextColor(Color.parseColor("#6cd2d0"));
            tv_driving_habits_bg.setVisibility(View.VISIBLE);
        }

    }

    private Fragment getFragToUse(int index) {
        // A fragment already held by the child manager under this tag is returned first. Only
        // indexes 0 and 1 map to a cached fragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                index + "");
        if (fragment != null)
            return fragment;
        switch (index) {
            case 0:
                if (myTripsFragment == null) {
                    myTripsFragment = MyTripsFragment.newInstance(null);
                }
                fragment = myTripsFragment;
                break;
            case 1:
                if (myDrivingHabitsFragment == null) {
                    myDrivingHabitsFragment = MyDrivingHabitsFragment.newInstance(null);
                }
                fragment = myDrivingHabitsFragment;
                break;
        }
        return fragment;
    }

    private void initFragment() {
        myTripsFragment = MyTripsFragment.newInstance(null);
        myDrivingHabitsFragment = MyDrivingHabitsFragment.newInstance(null);
        fragmentsList.add(myTripsFragment);
        fragmentsList.add(myDrivingHabitsFragment);
    }

    private void initView() {
        linear = (LinearLayout) view.findViewById(R.id.linear);
        linear_trips = (LinearLayout) view.findViewById(R.id.linear_trips);
        tv_trips = (TextView) view.findViewById(R.id.tv_trips);
        // Both header rows send their clicks to onClick, which picks the tab by view id.
        linear_trips.setOnClickListener(this);
        tv_trips_bg = (TextView) view.findViewById(R.id.tv_trips_bg);

        linear_habits = (LinearLayout) view.findViewById(R.id.linear_habits);
        tv_driving_habits = (TextView) view.findViewById(R.id.tv_driving_habits);
        linear_habits.setOnClickListener(this);
        tv_driving_habits_bg = (TextView) view.findViewById(R.id.tv_driving_habits_bg);

    }

    @Override
    public void onDestroy() {
        // isSee is true only between onResume and the next onStop or onDestroy.
        isSee = false;
        super.onDestroy();
        LogUtils.v(TAG, "结束onDestroy=" + getClass().getName());

    }

    @Override
    public void onStop() {
        isSee = false;
        Tools.Log("结束onStop=" + getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSee = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 通过反射清空mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The support Fragment's private child manager field is set to null by reflection
            // after the normal detach; if that field cannot be found or written, detaching throws
            // a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The trips header selects tab 0 and the habits header tab 1; other ids change nothing
        // here.
        switch (v.getId()) {
            case R.id.linear_trips:
                changeTab(0);
                break;
            case R.id.linear_habits:
                changeTab(1);
                break;


        }
        // The click is still passed on to BaseFragment after any tab switch.
        super.onClick(v);
    }
}
