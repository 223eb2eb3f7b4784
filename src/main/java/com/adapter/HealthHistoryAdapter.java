/*
 * Shows past health checks as rows with a formatted time, a score and a problem count. A tap on a
 * row opens CarHealthCheckUpsActivity with that record's id in a Bundle under "check_id". Rows are
 * recycled through MyGridViewHolder kept in the view tag. isShowHead compares the year and month
 * text of two neighbouring records. Data is either swapped by reference (refrushData) or changed
 * in place (addData), and both call notifyDataSetChanged.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.HealthHistory;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.dratalia.car.CarHealthCheckUpsActivity;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.List;

public class HealthHistoryAdapter extends BaseAdapter {

    private List<HealthHistory> list = new ArrayList<HealthHistory>();
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the Activity passed to the constructors, which ScreenSwitch uses to start the detail
     * screen.
     */
    private Context context;

    public HealthHistoryAdapter(Activity context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public HealthHistoryAdapter(Activity context, List<HealthHistory> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HealthHistory getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.health_history_item, parent, false);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            viewHolder.linear_trouble = (LinearLayout) convertView.findViewById(R.id.linear_trouble);
            viewHolder.tv_m = (TextView) convertView.findViewById(R.id.tv_m);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.car_ico);
            viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }

        final HealthHistory history = list.get(position);
        String time = history.getTime();
        // The linear section is hidden on every bind, so no recycled row shows it.
        viewHolder.linear.setVisibility(View.GONE);
        // The stored time must be the decimal text of a long. A null or non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        viewHolder.tv_time.setText(Tools.getTimeForHistory(Long.valueOf(time)));
        viewHolder.tv_score.setText(history.getScore() + "");
        viewHolder.tv_error.setText(history.getProblems() + "");


        // A new listener is set on each bind. It captures this position's record and replaces the
        // listener a recycled row had.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("check_id", history.getId());
                ScreenSwitch.startActivity(context, CarHealthCheckUpsActivity.class, bundle);
            }
        });

        return convertView;
    }


    /**
     * @param position
     * @return 描述功能:前后两条记录的年份和月份是否都不同
     */
    private boolean isShowHead(int position) {
        // Reads position - 1, so position must be at least 1.
        HealthHistory previous = list.get(position - 1);
        HealthHistory current = list.get(position);
        String time1 = previous.getTime();
        String time2 = current.getTime();
        // The length check guards the substrings below, which read up to index 7.
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2) || time1.length() < 8 || time2.length() < 8)
            return false;
        // Assumes a year-dash-month prefix: characters 0 to 3 are the year and 5 to 6 are the
        // month.
        String year1 = time1.substring(0, 4);
        String month1 = time1.substring(5, 7);
        String year2 = time2.substring(0, 4);
        String month2 = time2.substring(5, 7);

        // True only when both parts differ. For example, "2019-03" after "2020-04" gives true, but
        // "2019-03" after "2020-03" gives false.
        return !year1.equals(year2) && !month1.equals(month2);
    }

    /**
     * Keeps the given list object, so a later addData changes the caller's list.
     */
    public void refrushData(List<HealthHistory> arrayList) {
        list = arrayList;
        notifyDataSetChanged();
    }

    /**
     * isAppend true appends and false replaces. The list must be mutable, since it may be the
     * caller's list from the constructor or refrushData.
     */
    public void addData(List<HealthHistory> arrayList, boolean isAppend) {
        if (isAppend)
            list.addAll(arrayList);
        else {
            list.clear();
            list.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    private class MyGridViewHolder {
        /**
         * linear_trouble 故障点
         */
        public LinearLayout layout, linear, linear_trouble;
        public TextView tv_time, tv_score, tv_error, tv_m;
    }
}
