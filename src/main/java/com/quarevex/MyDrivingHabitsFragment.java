/*
 * Shows a driving-habits screen: a slide-to-reveal list of trip records, with the selected record
 * drawn on a surface view and its figures copied into a row of text views. On each resume it
 * checks the application's user: a bound user gets the summary shown and a first page loaded,
 * while anyone else is sent to the binding or login screen. Loads go through LoadMsg and initData,
 * which fill the shared list, refresh the adapter and post a paged request whose reply replaces or
 * appends rows. Pull-to-refresh and auto-load reach LoadMsg after a delay, and tapping or deleting
 * a row moves the selection, scrolls to it and redraws the top area.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.SlideAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.DriveHabitsBean;
import com.roamer.slidelistview.SlideItemListener;
import com.roamer.slidelistview.SlideListView;
import com.roamer.slidelistview.wrap.FrontViewWrapLayout;
import com.roamer.slidelistview.wrap.SlideItemWrapLayout;
import com.utils.JsonParse.JsonParser;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.view.MySurfaceView;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.MyHabitsActivity;
import com.dratalia.car.R;
import com.alvoria.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyDrivingHabitsFragment extends BaseFragment implements XListView.IXListViewListener {
    private View view;
    private Activity context;
    private LayoutInflater inflater;
    private boolean isSee;

    private TextView tv_login;
    private LinearLayout linear;

    private MySurfaceView surface;
    private LinearLayout login_frst;
    private TextView tv_score;
    private TextView tv_mileage;
    private TextView tv_time;
    private TextView tv_dangerous;
    private TextView tv_mean_speed;
    private TextView tv_hight_speed;
    private TextView tv_oil;
    private SlideListView xListView;
    private SlideAdapter adapter;
    /**
     * Backing rows for the adapter, which is handed this same list; initData, the request callback
     * and deleteItem all change it in place before calling refrushData.
     */
    private List<DriveHabitsBean> list = new ArrayList<>();
    private boolean isLogin;
    /**
     * One-based page number sent as pageLength; reset to 1 on view creation, resume and refresh,
     * raised by one for each load-more and lowered again when that load fails.
     */
    private int page = 1;

    public static MyDrivingHabitsFragment newInstance(Bundle bundle) {
        MyDrivingHabitsFragment fragment = new MyDrivingHabitsFragment();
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
        // The fragment object can outlive its view, so rows and page left from an earlier view are
        // dropped before the new one is built.
        list.clear();
        page = 1;
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_my_drive_habites, container, false);
        initView();
        return view;
    }

    private void initView() {
        login_frst = (LinearLayout) view.findViewById(R.id.login_frst);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        // The login text and the surface both route their clicks to onClick below, which tells
        // them apart by view id.
        tv_login.setOnClickListener(this);

        linear = (LinearLayout) view.findViewById(R.id.linear);
        surface = (MySurfaceView) view.findViewById(R.id.surface);
        surface.setOnClickListener(this);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
        tv_time = (TextView) view.findViewById(R.id.car_ico);
        tv_dangerous = (TextView) view.findViewById(R.id.tv_dangerous);
        tv_mean_speed = (TextView) view.findViewById(R.id.tv_mean_speed);
        tv_hight_speed = (TextView) view.findViewById(R.id.tv_hight_speed);
        tv_oil= (TextView) view.findViewById(R.id.tv_oil);
        xListView = (SlideListView) view.findViewById(R.id.xListView);

        // The adapter shares the list field. On delete the open item is asked to close first, and
        // the removal runs 500 ms later, so the list changes only after the close has had time to
        // run.
        adapter = new SlideAdapter(context, list, new SlideAdapter.OnSlidingClickListener() {
            @Override
            public void onDelete(final int position) {
                // 关闭菜单
                xListView.hideRightOrLeft();
                xListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteItem(position);
                    }
                }, 500);
            }

            @Override
            public void onCancel(int position) {
                xListView.hideRightOrLeft();
            }
        });

        xListView.setSlideItemListener(new SlideItemListener() {
            @Override
            public void onOpend(int position, boolean isLeft) {
                // Each slide open or close shows a short toast with the item's position.
                Tools.ShowToastTemporary(context, "打开=" + position);
            }

            @Override
            public void onClosed(int position, boolean isLeft) {
                Tools.ShowToastTemporary(context, "关闭=" + position);
            }
        });
        xListView.setAdapter(adapter);
        //自动加载的使用
        xListView.setXListViewListener(this);
        // Auto-load and pull-to-refresh are on while pull-to-load is off, so more rows come only
        // from the auto-load path into onLoadMore.
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setRefreshTime(context);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Click positions count header views, so header and footer clicks are ignored and
                // the rest are shifted; with one header, position 3 selects list index 2.
                if (position < xListView.getHeaderViewsCount() || position >= xListView.getCount() - xListView.getFooterViewsCount()) {
                    return;
                }

                listViewMoveTo(position - xListView.getHeaderViewsCount());
                surface.drawSM(context, list.get(position - xListView.getHeaderViewsCount()), 5, 10, false, null);
                initTopData(list.get(position - xListView.getHeaderViewsCount()));
            }
        });

    }

    /**
     * 删除
     *
     * @param position 位置
     */
    private void deleteItem(int position) {
        // After removal a new selection is chosen: an empty list hides the summary and stops; one
        // row selects index 0; otherwise the adapter's selection is kept unless it now equals the
        // size. Example: five rows with index 4 selected, delete it, size becomes 4, so the
        // selection moves to 3.
        list.remove(position);
        int selected = 0;
        if (list.size() == 0) {
            adapter.refrushData(list, 0);
            linear.setVisibility(View.GONE);
            return;
        } else if (list.size() == 1) {
            linear.setVisibility(View.VISIBLE);
        } else {
            linear.setVisibility(View.VISIBLE);
            if (adapter.getSelected() == list.size()) {
                selected = adapter.getSelected() - 1;
            } else {
                selected = adapter.getSelected();
            }
        }
        listViewMoveTo(selected);
        surface.drawSM(context, list.get(selected), 5, 10, false, null);
        initTopData(list.get(selected));
    }

    /**
     * 模拟数据
     */
    private void initData(int flag, int page) throws Exception {
        // Load-more (flag 1) keeps the rows shown so far; only a first load or a refresh starts over.
        if (flag == 0) list.clear();
        // Rows are generated only for flag 0: twenty beans with ids 0 to 19. Each score is 50 plus
        // Math.round of a random 0..40, giving 50 to 90, and each of the five categories gets five
        // numbered labels.
        for (int i = 0; flag == 0 && i < 20; i++) {
            DriveHabitsBean bean = new DriveHabitsBean();
            bean.setId((i) + "");
            bean.setScroe((int) (50 + Math.round(Math.random() * 40)) + "");
            bean.setCivilization((int) (50 + Math.round(Math.random() * 40)));
            bean.setListCivilization(new ArrayList<String>());
            for (int j = 0; j < 5; j++) {
                bean.getListCivilization().add("不文明" + j);
            }
            bean.setControl((int) (50 + Math.round(Math.random() * 40)));
            bean.setListControl(new ArrayList<String>());
            for (int j = 0; j < 5; j++) {
                bean.getListControl().add("操控问题" + j);
            }
            bean.setEscortcar((int) (50 + Math.round(Math.random() * 40)));
            bean.setListEscortcar(new ArrayList<String>());
            for (int j = 0; j < 5; j++) {
                bean.getListEscortcar().add("护车问题" + j);
            }
            bean.setPrediction((int) (50 + Math.round(Math.random() * 40)));
            bean.setListPrediction(new ArrayList<String>());
            for (int j = 0; j < 5; j++) {
                bean.getListPrediction().add("预判问题" + j);
            }
            bean.setSafety((int) (50 + Math.round(Math.random() * 40)));
            bean.setListSafety(new ArrayList<String>());
            for (int j = 0; j < 5; j++) {
                bean.getListSafety().add("安全问题" + j);
            }
            bean.setStartName("起点位置" + (i));
            bean.setEndName("终点位置" + (i));
            // Ranges follow the same rule: distance 500 to 900, time 50 to 90, dangerous 500 to
            // 700, oil 20 to 30, mean speed 100 to 130, top speed 150 to 190.
            bean.setTotaleDistance((500 + Math.round(Math.random() * 400)) + "");
            bean.setTotaleTime((50 + Math.round(Math.random() * 40)) + "");
            bean.setDangerous((500 + Math.round(Math.random() * 200)) + "");
            bean.setMeanOil((20 + Math.round(Math.random() * 10)) + "");
            bean.setMeanSpeed((100 + Math.round(Math.random() * 30)) + "");
            bean.setHightSpeed((150 + Math.round(Math.random() * 40)) + "");
            list.add(bean);
        }
        // The list is shown and its first row drawn before the request goes out; this reads index
        // 0, so it needs at least one row, and an exception here reaches LoadMsg's catch.
        adapter.refrushData(list, 0);
        surface.drawSM(context, list.get(0), 5, 10, false, null);
        initTopData(list.get(0));
        Map<String, Object> map = new HashMap<String, Object>();
        // The request body carries the current account id and the page number under pageLength.
        map.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
        map.put("pageLength", page);
        NetWorkUtils.postToService(context, "https://api.example/car-exam-list", map, new NetWorkUtils.RequestCallBackListener() {

            @Override
            public void onCancelled(Exception err) {
            }

            @Override
            public void onFailure(Exception e, String s) {
                // A failed load-more gives its page back, so the next load-more asks for the same
                // page again.
                if (flag == 1) {
                    MyDrivingHabitsFragment.this.page--;
                }
            }

            @Override
            public void onLoading(int total, int current, long speed) {

            }

            @Override
            public void onStart(long len) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The parsed reply is read by key; a resultCode of 00 counts as success, and
                    // any other code shows the server's errorMsg instead.
                    final SimpleArrayMap<String, Object> map = JsonParser.getDriveHabitsMessage(response.trim());
                    String resultCode = (String) map.get("resultCode");// 请求是否成功的标识
                    String errorMsg = (String) map.get("errorMsg");// 失败时的错误提示信息
                    boolean hasNext = (boolean) map.get("hasNext");// 是否还有下一页
                    if ("00".equals(resultCode)) {
                        List<DriveHabitsBean> pageItems = (List<DriveHabitsBean>) map.get("list");
                        // A non-empty page replaces every row on a refresh (flag 0), including the
                        // generated ones, and is appended on a load-more; the first row is then
                        // redrawn. Auto-load is switched on again only when hasNext is true, and
                        // an empty page switches it off.
                        if (pageItems.size() > 0) {
                            if (flag == 0) {
                                list.clear();
                            }
                            list.addAll(pageItems);
                            adapter.refrushData(list, 0);
                            surface.drawSM(context, list.get(0), 5, 10, false, null);
                            initTopData(list.get(0));
                            if (hasNext) {
                                xListView.setAutoLoadEnable(true);
                            }
                        } else {
                            xListView.setAutoLoadEnable(false);
                        }
                    } else {
                        Tools.ShowToast(context, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.ShowToastTemporary(context, "服务器数据异常");
                }
            }
        });
    }

    private void initTopData(DriveHabitsBean bean) {
        // Copies the seven summary figures of one record into the top text views; every caller
        // passes a row taken from the list.
        tv_score.setText(bean.getScroe());
        tv_mileage.setText(bean.getTotaleDistance());
        tv_time.setText(bean.getTotaleTime());
        tv_dangerous.setText(bean.getDangerous());
        tv_mean_speed.setText(bean.getMeanSpeed());
        tv_hight_speed.setText(bean.getHightSpeed());
        tv_oil.setText(bean.getMeanOil());
    }

    /**
     * ListView定位
     *
     * @param position 需要显示ListView中的第几条目
     */
    private void listViewMoveTo(int position) {
        // The adapter gets the new selected position first; a single row needs no scroll. The
        // scroll is posted so it runs after the list has laid out the refreshed rows, and it takes
        // 500 ms.
        adapter.refrushData(list, position);
        if (list.size() == 1)
            return;
        xListView.post(new Runnable() {
            @Override
            public void run() {
                int scrollY = getScrollY(position);
                xListView.smoothScrollBy(scrollY, 500);
            }
        });
    }

    /**
     * 算出要滚动的Y
     *
     * @param position 目标条目位置
     * @return 需要滚动的距离
     */
    private int getScrollY(int position) {
        // Row height is found by asking the adapter for a fresh row view and measuring its front
        // view with unspecified size specs, so every row is assumed to be as tall as this one.
        SlideItemWrapLayout viewItem = (SlideItemWrapLayout) adapter.getView(xListView.getHeaderViewsCount(), null, xListView);
        FrontViewWrapLayout frontView = viewItem.getFrontView();
        frontView.measure(0, 0);
        int itemHeight = frontView.getMeasuredHeight();

        // With no laid-out child there is nothing to measure from, and no scroll is made.
        View firstChild = xListView.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        // Distance is the first visible child's top plus the rows between it and the target.
        // Example: rows 120 px tall, first child top -30, first visible data index 2, target 5
        // gives -30 + 3 * 120 = 330 px.
        int firstPosition = xListView.getFirstVisiblePosition() == 0 ? 0 : (xListView.getFirstVisiblePosition() - xListView.getHeaderViewsCount());
        return firstChild.getTop() + (position - firstPosition) * itemHeight;
    }

    @Override
    public void onDestroy() {
        // isSee is true only between onResume and the next onStop or onDestroy.
        isSee = false;
        super.onDestroy();
        Tools.Log("结束onDestroy=" + getClass().getName());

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
        // Every resume with a bound user reloads page 1, so returning to this screen always starts
        // the list over.
        if (BaseApplication.user != null) {
            if (BaseApplication.user.isBinding()) {
                login_frst.setVisibility(View.GONE);
                linear.setVisibility(View.VISIBLE);
                try {
                    page = 1;
                    initData(0, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A user who is not bound is sent to the binding screen and the summary is left as
                // it was.
                ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
            }

        } else {
            // With no user at all, login is opened on top of a cleared task with a fade, finishAll
            // is called with the login activity class, and the host activity is closed.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            BaseApplication.finishAll(LoginActivity.class);
            ScreenSwitch.finishNormal(context);
        }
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

    /**
     * 延迟2秒后刷新数据并记录刷新时间
     */
    @Override
    public void onRefresh() {
        // The refresh runs 2 s later on the application's main handler, reloads page 1 and stores
        // the current time under the host activity's class name.
        BaseApplication.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoadMsg(0);
                UtilSharedPreference.saveLong(context, context.getClass().getName(),
                        System.currentTimeMillis());
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // A load-more also waits 2 s before asking for the next page.
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(1);
            }
        }, 2000);
    }


    protected void LoadMsg(int flag) {
        try {
            // Both indicators are stopped before any request. Flags other than 0 and 1 do nothing.
            // Errors here are logged, and a failed load-more gives back its page number.
            xListView.stopRefresh();
            xListView.stopLoadMore();
            switch (flag) {
                case 0:
                    page = 1;
                    initData(flag, page);
                    break;
                case 1:
                    page++;
                    initData(flag, page);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (flag == 1) {
                page--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The login text opens login when isLogin is set and binding otherwise. The surface opens
        // the detail screen with the selected row passed as a serializable bean, so the list must
        // hold that index.
        switch (v.getId()) {
            case R.id.tv_login:
                if(isLogin){
                    ScreenSwitch.startActivity(context, LoginActivity.class, null);
                } else {
                    ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
                }

                break;
            case R.id.surface:
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",list.get(adapter.getSelected()));
                ScreenSwitch.startActivity(context, MyHabitsActivity.class, bundle);
                break;
        }
    }

    private void getLeftDetele() {

    }
}
