/*
 * Loads one past vehicle check by its id and shows its date, time, score and item list. onCreate
 * reads the check id and score from the intent, binds the adapter to the shared list, then posts
 * the request. The success callback parses the reply with JsonParser and fills the views only when
 * resultCode is "00". Failures and cancels are ignored, and parse errors are caught and printed,
 * so in those cases the screen keeps its empty state.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.HealthCheckAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CarHealthBean;
import com.bean.HealthHistory;
import com.bean.PhysicalExaminationDetailsBean;
import com.utils.JsonParse.JsonParser;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.yolanda.nohttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆体检历史测试报告
 */

public class ActivityHistoryTestReport extends BaseActivity {
    private ActivityHistoryTestReport context;
    private ListView listView;
    /**
     * Staging copy of the parsed items; its first item is moved out before the rest are appended
     * to list.
     */
    private List<CarHealthBean> listData = new ArrayList<>();
    /**
     * Backing list given to the adapter; this class only appends to it.
     */
    private List<CarHealthBean> list = new ArrayList<>();
    private HealthCheckAdapter adapter;
    private ImageView image_back;
    private Request<String> post;
    private String checkedId;
    private PhysicalExaminationDetailsBean detailBean;
    private TextView tv_data, tv_time, tv_score;
    /**
     * Shown as plain text, so the default -1 appears as "-1" when the extra is missing and the
     * first item's type is not 0.
     */
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_testreport);
        context = this;
        listView = (ListView) findViewById(R.id.listView);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_time = (TextView) findViewById(R.id.car_ico);
        tv_score = (TextView) findViewById(R.id.tv_score);
        image_back = (ImageView) findViewById(R.id.image_back);
        // check_id is read as a serializable extra and cast to String. score is -1 when the extra
        // is absent.
        checkedId = (String) getIntent().getSerializableExtra("check_id");
        score = getIntent().getIntExtra("score", -1);
        // The adapter starts with the still-empty list, so the list view shows nothing until the
        // request succeeds.
        adapter = new HealthCheckAdapter(context, list);
        listView.setAdapter(adapter);
        try {
            getTestPort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finishNormal(ActivityHistoryTestReport.this);
            }
        });

    }

    // 体检列表接口
    private void getTestPort() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", BaseApplication.user.getAccountId());
        // The current time in milliseconds, as a string, gives each call a different request id.
        map.put("requestId", System.currentTimeMillis() + "");
        map.put("examId", checkedId);

        NetWorkUtils.postToService(ActivityHistoryTestReport.this, "https://appapi.service.example/car-exam-s", map, new NetWorkUtils.RequestCallBackListener() {
            @Override
            public void onStart(long what) {

            }

            @Override
            public void onSuccess(String json) {
                Log.e("", "" + json);
                try {
                    SimpleArrayMap<String, Object> healthTestMessage = JsonParser.getCarHealthTestMessage(json.trim());
                    String code = (String) healthTestMessage.get("resultCode");
                    String msg = (String) healthTestMessage.get("errorMsg");
                    // Any other code leaves the views unchanged.
                    if ("00".equals(code)) {
                        HealthHistory childBean = (HealthHistory) healthTestMessage.get("history");
                        String time = childBean.getTime();
                        Log.e("", "" + time);
                        // The time needs at least 19 characters: a value shaped like yyyy-MM-dd
                        // HH:mm:ss gives its first ten characters to the date view and characters
                        // 11 to 18 to the time view. A shorter string throws, the exception is
                        // caught below, and the list stays empty.
                        tv_data.setText(time.substring(0, 10));
                        tv_time.setText(time.substring(11, 19));
                        List<CarHealthBean> beans = (List<CarHealthBean>) healthTestMessage.get("list");
                        if (beans.size() > 0) {
                            listData.clear();
                            listData.addAll(beans);
                            if (listData.size() > 0) {
                                // The first item decides whether the score is shown: a non-zero
                                // type sets the score text, and type 0 leaves the layout's text.
                                // The remaining items are then appended by list.addAll, so the
                                // adapter ends up with all items in their original order.
                                CarHealthBean carHealthBeanFirst = listData.get(0);
                                list.add(carHealthBeanFirst);
                                listData.remove(0);
                                adapter.refrushData(list);
                                if (carHealthBeanFirst.getType() != 0) {
                                    tv_score.setText(score + "");
                                }
                            }
                            list.addAll(listData);
                            adapter.refrushData(list);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFailure(Exception e, String json) {

            }

            @Override
            public void onLoading(int count, int current, long progress) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null) {
            finish();
            context = null;
        }
    }
}
