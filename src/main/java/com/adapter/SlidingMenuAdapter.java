package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.UtilSharedPreference;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu list adapter. Each row shows its title; a few fixed titles also get a status label or an
 * unread count, read from shared preferences every time the row binds.
 */
public class SlidingMenuAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * The adapter's own list. addData copies items into it, so later changes to the caller's list
     * do not reach the rows.
     */
    private List<String> list = new ArrayList<>();

    public SlidingMenuAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 显示实名认证、车辆和驾驶证的绑定状态，以及未读消息个数
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once per inflated row and reused through the
        // view tag.
        MyGridViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new MyGridViewHolder();
            view = mLayoutInflater.inflate(R.layout.sliding_menu_item, parent, false);
            holder.tv = (TextView) view.findViewById(R.id.tv_video);
            holder.image_num = (TextView) view.findViewById(R.id.image_num);
            holder.bindTextView = (TextView) view.findViewById(R.id.textview_bind);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyGridViewHolder) view.getTag();
        }
        String title = list.get(position);
        holder.tv.setText(title);
        // The badge is shown only on the message row. The unread check further down may hide it
        // again.
        if ("消息".equals(title)) {
            holder.image_num.setVisibility(View.VISIBLE);
        } else {
            holder.image_num.setVisibility(View.GONE);
        }
        // Status codes "0" to "3". Any other value takes the default branch and shows as not
        // verified. Only "2" is drawn in translucent white; all the others are light red.
        if ("实名认证".equals(title)) {//显示实名是否认证
            String realNameStatus = UtilSharedPreference.getStringValue(context, "KEY_REALNAME");
            holder.bindTextView.setVisibility(View.VISIBLE);
            switch (realNameStatus) {
                case "0":
                    holder.bindTextView.setText("(未认证)");
                    holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
                    break;
                case "1":
                    holder.bindTextView.setText("(认证中)");
                    holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
                    break;
                case "2":
                    holder.bindTextView.setText("已认证");
                    holder.bindTextView.setTextColor(Color.parseColor("#60ffffff"));
                    break;
                case "3":
                    holder.bindTextView.setText("(认证失败)");
                    holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
                    break;
                default:
                    holder.bindTextView.setText("(未认证)");
                    holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
                    break;
            }
        }
        // Only exactly "1" counts as bound. Any other value, including an empty one, shows as
        // unbound.
        if ("车辆管理".equals(title)) {//显示车辆是否绑定
            String bindStatus = UtilSharedPreference.getStringValue(context, "KEY_CAR_BIND");
            holder.bindTextView.setVisibility(View.VISIBLE);
            if ("1".equals(bindStatus)) {
                holder.bindTextView.setText("已绑定");
                holder.bindTextView.setTextColor(Color.parseColor("#60ffffff"));
            } else {
                holder.bindTextView.setText("(未绑定)");
                holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
            }
        }
        // Same rule as vehicle binding, read from a separate key.
        if ("驾驶证管理".equals(title)) {//驾驶证是否绑定
            String bindStatus = UtilSharedPreference.getStringValue(context, "KEY_DRIVER_BIND");
            holder.bindTextView.setVisibility(View.VISIBLE);
            if ("1".equals(bindStatus)) {
                holder.bindTextView.setText("已绑定");
                holder.bindTextView.setTextColor(Color.parseColor("#60ffffff"));
            } else {
                holder.bindTextView.setText("(未绑定)");
                holder.bindTextView.setTextColor(context.getResources().getColor(R.color.colorLightRed));
            }
        }
        //显示未读消息个数，没有未读消息时隐藏
        int msgNews = UtilSharedPreference.getIntValue(context, "message_number");
        Log.e("slideing adapter ", "msgNews " + msgNews);
        // A count of zero hides the badge on every row. A nonzero count only sets the text, so
        // visibility stays as the title check above left it.
        if (msgNews == 0) {
            holder.image_num.setVisibility(View.GONE);
        } else {
            holder.image_num.setText("" + msgNews);
        }
        return view;

    }

    private class MyGridViewHolder {
        public ImageView point;
        public TextView tv, image_num, bindTextView = null;
    }

    /**
     * Replaces all items rather than appending, then refreshes the list.
     */
    public void addData(List<String> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
