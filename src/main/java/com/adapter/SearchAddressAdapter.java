/*
 * Shows POI search results or search history as rows with a category icon, title and combined
 * city, district and snippet address; in history mode one footer row with a delete control follows
 * the items. refrushData swaps the list and the history flag together and triggers a re-bind,
 * while getCount, getItemViewType and getItem compare the position with the list size to tell item
 * rows from the footer. Pressing delete removes the history file from the app's files directory,
 * empties the current list and turns history mode off, which removes the footer.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.Constants;
import com.bean.PoiBean;
import com.utils.Tools;
import com.dratalia.car.R;

import java.io.File;
import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<PoiBean> list;

    //功能描述:表示 搜索的 类型名
    private final String TYP_METRO = "地铁";
    private final String TYP_BUS = "公交";
    private final String TYP_SCHOOL = "学校";
    private final String TYP_COMMUNITY = "小区";
    private final String TYP_HOSPITAL = "医院";
    private final String TYP_HOTEL = "酒店";
    private final String TYP_SHOP = "商店";
    private final String TYP_COMPANY = "公司";
    private final String TYP_GOV = "政府";
    private final String TYP_AREA = "地名";
    private final String TYP_PARK = "停车场";

    /**
     * When true, getCount adds one footer row after the items; it changes only through
     * refrushData.
     */
    private boolean isHistory = false;

    public SearchAddressAdapter(Context context, List<PoiBean> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, item and footer, so the list view recycles a view only into rows of the
        // same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to list.size() is the footer: with 3 items in history mode, positions 0
        // to 2 are type 0 and position 3 is type 1.
        if (position < list.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // Outside history mode no footer is counted, so position list.size() is never requested.
        if (isHistory)
            return list.size() + 1;
        else
            return list.size();
    }

    @Override
    public PoiBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            // The footer row has no PoiBean, so callers get null for it.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder vh = null;
        if (convertView == null) {
            // The view type picks the layout to inflate; since recycling is per type, a reused
            // view always carries the holder fields that type needs.
            if (getItemViewType(position) == 1) {
                vh = new MyViewHolder();
                View view = mLayoutInflater.inflate(R.layout.search_footer, parent, false);
                vh.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                view.setTag(vh);
                convertView = view;
            } else {
                vh = new MyViewHolder();
                View view = mLayoutInflater.inflate(R.layout.search_address, parent, false);
                vh.image = (ImageView) view.findViewById(R.id.img_video);
                vh.addressName = (TextView) view.findViewById(R.id.addressName);
                vh.addressType = (TextView) view.findViewById(R.id.addressType);
                view.setTag(vh);
                convertView = view;
            }

        } else {
            vh = (MyViewHolder) convertView.getTag();
        }

        if (getItemViewType(position) == 0) {
            PoiBean poiBean = list.get(position);
            Tools.Log(",AdName=" + poiBean.getAdName() + ",CityName=" + poiBean.getCityName() + ",Direction=" + poiBean.getDirection() + ",PoiId=" + poiBean.getPoiId() + ",Title=" + poiBean.getTitle() + ",Snippet=" + poiBean.getSnippet() + ",Latitude=" + poiBean.getLatitude() + ",Longitud=" + poiBean.getLongitude() + ",TypeDes()=" + poiBean.getTypeDes());

            String typeDes = poiBean.getTypeDes();
            // The icon is cleared first so a recycled row keeps no old icon when typeDes is empty
            // or matches no category.
            vh.image.setImageDrawable(null);
            if (!TextUtils.isEmpty(typeDes)) {
                // Checks run in this order and the first contained keyword wins, so a typeDes
                // naming both a metro and a school gets the metro icon; only two drawables are
                // used across all categories.
                if (typeDes.contains(TYP_METRO)) {
                    //TODO 设置类型图标 地铁
                    vh.image.setImageResource(R.mipmap.type_address);
                } else if (typeDes.contains(TYP_BUS)) {
                    //TODO 设置类型图标 公交
                    vh.image.setImageResource(R.mipmap.type_address);
                } else if (typeDes.contains(TYP_COMMUNITY)) {
                    //TODO 设置类型图标 小区
                    vh.image.setImageResource(R.mipmap.type_search);
                } else if (typeDes.contains(TYP_AREA)) {
                    //TODO 设置类型图标 地名
                    vh.image.setImageResource(R.mipmap.type_search);
                }
                //TODO 判断是否添加"学校","医院","酒店","商店","公司","政府","停车场"等类型
                else if (typeDes.contains(TYP_SCHOOL)) {
                    vh.image.setImageResource(R.mipmap.type_search);
                } else if (typeDes.contains(TYP_HOSPITAL)) {
                    vh.image.setImageResource(R.mipmap.type_address);
                } else if (typeDes.contains(TYP_HOTEL)) {
                    vh.image.setImageResource(R.mipmap.type_address);
                } else if (typeDes.contains(TYP_SHOP)) {
                    vh.image.setImageResource(R.mipmap.type_address);
                } else if (typeDes.contains(TYP_COMPANY)) {
                    vh.image.setImageResource(R.mipmap.type_search);
                } else if (typeDes.contains(TYP_GOV)) {
                    vh.image.setImageResource(R.mipmap.type_search);
                } else if (typeDes.contains(TYP_PARK)) {
                    vh.image.setImageResource(R.mipmap.type_address);
                }
            }

            vh.addressName.setText(poiBean.getTitle());
            // Concatenation turns a null part into the text null, so the address line is hidden
            // only when all three parts are empty strings.
            String address = poiBean.getCityName() + poiBean.getAdName() + poiBean.getSnippet();
            if (TextUtils.isEmpty(address)) {
                vh.addressType.setVisibility(View.GONE);
            } else {
                vh.addressType.setVisibility(View.VISIBLE);
            }
            vh.addressType.setText(address);
        } else {
            // The listener is set again on each footer bind, replacing the previous one.
            vh.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除搜索历史文件并清空列表
                    File file = new File(context.getFilesDir(), Constants.getSerializableHistory());
                    if (file.exists()) {
                        file.delete();
                    }
                    // clear empties the list object shared with whoever passed it in, then
                    // refrushData with false drops the footer, leaving an empty list.
                    list.clear();
                    refrushData(list, false);
                }
            });
        }
        return convertView;
    }


    /**
     * The list is kept by reference, so later changes the caller makes show at the next refresh;
     * isHistory and list change together because getCount reads both.
     */
    public void refrushData(List<PoiBean> list, boolean isHistory) {
        this.isHistory = isHistory;
        this.list = list;
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        public ImageView image;
        public TextView addressName;
        public TextView addressType;
        public TextView tv_delete;
    }
}
