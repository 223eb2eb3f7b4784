/*
 * Lists drive habits as start and end names in rows that slide to reveal cancel and delete
 * buttons, built on the slide list library's SlideBaseAdapter. Layout ids come from getFrontViewId
 * and getRightBackViewId, and getView takes its row from createConvertView instead of inflating
 * directly. The row at index selected is highlighted, refrushData swaps data and selection
 * together, and button presses show a toast, then pass the row position to the
 * OnSlidingClickListener.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.DriveHabitsBean;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.dratalia.car.R;

import java.util.List;

public class SlideAdapter extends SlideBaseAdapter {

    private List<DriveHabitsBean> mData;
    private int selected = 0;

    /**
     * Receives button presses; may be null, in which case presses only show the toast.
     */
    private final OnSlidingClickListener listener;

    /**
     * Callbacks get the position the row had when it was last bound.
     */
    public interface OnSlidingClickListener {
        void onDelete(int position);

        void onCancel(int position);
    }


    public SlideAdapter(Context context, List<DriveHabitsBean> data, OnSlidingClickListener listener) {
        super(context);
        mData = data;
        this.listener = listener;
    }

    /**
     * Same slide mode for every row; the position argument is not used.
     */
    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        //可以根据位置定义不同的滑动模式
        return SlideListView.SlideMode.RIGHT;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are type 0 and odd ones type 1, so position 3 is type 1; both types use
        // the same layout ids, so this only splits the recycling pools.
        if (position % 2 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getFrontViewId(int position) {
        // 这个position是为了区分不同条目,根据不同条目显示不同情况
        return R.layout.row_front_view;
    }

    @Override
    public int getLeftBackViewId(int position) {
        // Returns 0 for every position, while the right side gets a real layout id.
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = createConvertView(position); // 别忘记这个convertView的创建
            viewHolder = new ViewHolder();
            // All front and back controls are looked up in the single view returned above.
            viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel);
            viewHolder.delete = (Button) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DriveHabitsBean habitsBean = mData.get(position);
        viewHolder.tv_start.setText(habitsBean.getStartName());
        viewHolder.tv_end.setText(habitsBean.getEndName());
        // Each branch sets background and both text colours, so a recycled row drops an earlier
        // highlight.
        if (selected == position) {
            viewHolder.linear.setBackgroundColor(Color.parseColor("#6cd2d0"));
            viewHolder.tv_start.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_end.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.linear.setBackgroundColor(Color.parseColor("#1c1e1f"));
            viewHolder.tv_start.setTextColor(Color.parseColor("#6e6e6e"));
            viewHolder.tv_end.setTextColor(Color.parseColor("#6e6e6e"));
        }
        // The buttons are checked for null because findViewById returns null when the view has no
        // such id.
        if (viewHolder.cancel != null) {
            // A new listener is set on every bind so the captured final position matches the row's
            // current index after recycling.
            viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Click 取消:" + position, Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onCancel(position);
                }
            });
        }
        if (viewHolder.delete != null) {
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Click 删除:" + position, Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onDelete(position);
                }
            });
        }

        return convertView;
    }

    /**
     * The list is kept by reference; a selected value outside the list highlights no row.
     */
    public void refrushData(List<DriveHabitsBean> data, int selected) {
        this.mData = data;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    class ViewHolder {
        LinearLayout linear;
        TextView tv_start;
        TextView tv_end;
        Button cancel;
        Button delete;

    }
}
