/*
 * Binds a list of MsgBean messages to rows showing display name, formatted time, a check mark and
 * a click label, and tracks a selection mode plus a set of selected messages. addData replaces or
 * extends the backing list, and setMode switches the mode and empties the selection; both end with
 * notifyDataSetChanged so getView re-binds the rows. getView shows the check mark only when the
 * mode is SELECT and the message is in the selection set, which callers read and replace through
 * getSelectHashSet and setSelectHashSet.
 */
package com.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.bean.MsgBean;
import com.utils.Tools;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IAdapter;
import com.utils.interfaces.ISelectMode;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsAdapter extends BaseAdapter implements IAdapter<MsgBean>, ISelectMode<MsgBean> {
    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Backing list, created here and only cleared or appended to, so getData hands out the same
     * live instance and callers see every later change.
     */
    private ArrayList<MsgBean> mArrayList = new ArrayList<>();
    private ListSelectMode mCurrentMode;
    /**
     * Messages checked in SELECT mode; membership is tested with contains, so it depends on
     * MsgBean's equals and hashCode.
     */
    private HashSet<MsgBean> mSelectHashSet;

    public NewsAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
        mCurrentMode = ListSelectMode.NORMAL;
        mSelectHashSet = new HashSet<MsgBean>();
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public MsgBean getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount() minus one.
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        myViewHolder vh = null;
        // A row is inflated only when no recycled view is offered; the holder stored as its tag
        // lets later binds skip the findViewById lookups.
        if (convertView == null) {
            vh = new myViewHolder();
            View view = inflater.inflate(R.layout.item_news_adapter, parent, false);
            vh.ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
            vh.text = (TextView) view.findViewById(R.id.tv_text);
            vh.time = (TextView) view.findViewById(R.id.tv_time);
            vh.rl_click = (RelativeLayout) view.findViewById(R.id.rl_click);
            vh.tv_click = (TextView) view.findViewById(R.id.tv_click);
            view.setTag(vh);
            convertView = view;
        } else {
            vh = (myViewHolder) convertView.getTag();
        }
        MsgBean msgBean = mArrayList.get(position);
        vh.text.setText(msgBean.displayName);
        vh.time.setText(Tools.getTimeDetailes(msgBean.curMis));

        // Visibility is set in both branches because a recycled row may still show a check mark
        // from another message; in NORMAL mode every row hides it, even for messages still in the
        // set.
        if (mCurrentMode == ListSelectMode.SELECT && mSelectHashSet.contains(msgBean)) {
            vh.ivChecked.setVisibility(View.VISIBLE);
        } else {
            vh.ivChecked.setVisibility(View.GONE);
        }
        Log.e("newsAdapter"," newsAdapter cmd "+ msgBean.cmd);

        // cmd must be non-null here, because equals is called on it. Set on every bind, because a
        // recycled row keeps its old visibility.
        vh.tv_click.setVisibility(msgBean.cmd.equals("007") ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * 缓存列表项中的控件，避免重复查找。
     */
    private class myViewHolder {
        private ImageView ivChecked;
        private TextView text, time;
        private RelativeLayout rl_click;
        private TextView tv_click;
    }

    public ArrayList<MsgBean> getData() {
        return mArrayList;
    }

    @Override
    public void addData(List<MsgBean> list, boolean isAppend) {
        // With isAppend false the old rows are dropped first, so an empty list clears the adapter;
        // with true, rows go after the existing ones, duplicates included, and a null list throws
        // NullPointerException in addAll.
        if (isAppend) {
            mArrayList.addAll(list);
        } else {
            mArrayList.clear();
            mArrayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setMode(ListSelectMode mode) {
        mCurrentMode = mode;
        // Clearing here means switching into or out of SELECT starts with nothing checked.
        mSelectHashSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public ListSelectMode getMode() {
        return this.mCurrentMode;
    }

    @Override
    public HashSet<MsgBean> getSelectHashSet() {
        return this.mSelectHashSet;
    }

    @Override
    public void setSelectHashSet(HashSet<MsgBean> set) {
        // The set is replaced by reference without a notify, so rows show the new selection only
        // at the next refresh or bind.
        this.mSelectHashSet = set;
    }
}
