/*
 * Lists recorded trips. Each row shows the start and end address, a start date as month-day, a
 * duration in hours and minutes, and a distance in km. getView parses the trip's time strings with
 * the pattern yyyy-MM-dd HH:mm:ss. It first derives the duration from end minus start, then
 * replaces it with the trip's own total-time value in seconds when that parses. addData appends to
 * the public mArraylist or replaces its contents in place, and getData hands out that same list.
 */
package com.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.MyTrips;
import com.utils.LogUtils;
import com.dratalia.car.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTripsAdapters extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    /**
     * This is a field, not a local, so each getView call overwrites it with the holder of the row
     * being bound.
     */
    private MyViewHolder viewHolder;
    /**
     * After each bind, startLoc and endLoc hold the last bound row's addresses with everything up
     * to the first '区' dropped.
     */
    private String startLoc;
    private String endLoc;
    /**
     * The list is public, and getData returns the same object, so outside changes show up after
     * the next notifyDataSetChanged.
     */
    public List<MyTrips> mArraylist = new ArrayList<MyTrips>();

    public MyTripsAdapters(Activity context) {
        mActivity = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mArraylist.size();
    }

    @Override
    public MyTrips getItem(int position) {
        return mArraylist.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared. BaseAdapter's default getItemViewType returns 0 for every
        // row, so all rows fall in the first type.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public List<MyTrips> getData() {
        return mArraylist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolder = new MyViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.my_trips_item_overds, parent, false);
            viewHolder.tv_startTime = (TextView) convertView.findViewById(R.id.car_ico);
            viewHolder.tv_allTime = (TextView) convertView.findViewById(R.id.start_address);
            viewHolder.tv_startLoc = (TextView) convertView.findViewById(R.id.tv_startLoc);
            viewHolder.tv_endLoc = (TextView) convertView.findViewById(R.id.tv_endLoc);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.end_address);
            viewHolder.rl_trip = (RelativeLayout) convertView.findViewById(R.id.rl_trip);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (MyViewHolder) convertView.getTag();
        }

        MyTrips trip = mArraylist.get(position);
        trip.getStartPoint();
        viewHolder.tv_startLoc.setText(trip.getStartAddress());
        viewHolder.tv_endLoc.setText(trip.getEndAddress());
        // "未知" stays when the start time is null or does not match the pattern. The error is only
        // logged.
        String start_date = "未知";
        try {
            // The full timestamp is parsed, then reformatted to just month and day in the default
            // time zone.
            start_date = getFormatedDateTime("MM-dd", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(trip.getStartTime()).getTime());
        } catch (Exception e) {
            LogUtils.e("MyTripsAdapters", "start_date 解析错误" + ",trip.getStartTime() = " + trip.getStartTime());
        }
        viewHolder.tv_startTime.setText(start_date);
        String all_time = "未知";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long duration = format.parse(trip.getEndTime()).getTime() - format.parse(trip.getStartTime()).getTime();
            // Milliseconds are turned into whole seconds. For example, 5400 s gives 5400 / 3600 =
            // 1 hour and (5400 % 3600) / 60 = 30 minutes, which shows as 1小时30分钟.
            duration = duration / 1000;
            all_time = (duration / 3600) + "小时" + (duration % 3600) / 60 + "分钟";
        } catch (Exception e) {
            LogUtils.e("MyTripsAdapters", "all_time 解析错误" + ",trip.getStartTime() = " + trip.getStartTime() + " , trip.getEndTime() = " + trip.getEndTime());
        }
        Log.e("MyTripsAdapters", "起点 " + trip.getStartAddress());
        Log.e("MyTripsAdapters", "终点 " + trip.getEndAddress());
        Log.e("MyTripsAdapters", "总距离 " + trip.getTotaldistance());
        Log.e("MyTripsAdapters", "总时间 " + trip.getTotalTime());
        Log.e("MyTripsAdapters", "总时间 all_time " + all_time);
        try {
            // The trip's total time is read as whole seconds, using the same hour and minute split
            // as above. If it is missing or not a number, the empty catch keeps the value computed
            // from the timestamps.
            all_time = (Long.valueOf(trip.getTotalTime()) / 3600) + "小时" + (Long.valueOf(trip.getTotalTime()) % 3600) / 60 + "分钟";
            Log.e("MyTripsAdapters", "总时间 all_time2 " + all_time);
        } catch (Exception e) {
        }

        viewHolder.tv_allTime.setText(all_time);
        // The distance text is shown as given, with the km suffix appended.
        viewHolder.tv_distance.setText("距离" + trip.getTotaldistance() + "km");
        if (trip.getStartAddress() != null)
            startLoc = trip.getStartAddress().substring(trip.getStartAddress().indexOf("区") + 1, trip.getStartAddress().length());
        if (trip.getEndAddress() != null)
            endLoc = trip.getEndAddress().substring(trip.getEndAddress().indexOf("区") + 1, trip.getEndAddress().length());

        return convertView;
    }

    /**
     * isAppend true appends and false clears first. It works on mArraylist in place.
     */
    public void addData(List<MyTrips> arrayList, boolean isAppend) {
        // Either branch changes mArraylist in place, so anyone holding the list from getData sees
        // the change.
        if (isAppend)
            mArraylist.addAll(arrayList);
        else {
            mArraylist.clear();
            mArraylist.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        public TextView tv_startTime;
        public TextView tv_allTime;
        public TextView tv_startLoc;
        public TextView tv_endLoc;
        public TextView tv_distance;
        public RelativeLayout rl_trip;
    }

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat built from the pattern on each call,
     * using the default time zone and locale.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }

}
