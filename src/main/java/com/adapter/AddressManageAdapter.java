/*
 * Shows favourite addresses in a fixed set of four cells. Positions covered by the list show an
 * address row, and the remaining positions show an "add" cell that opens SetAddressActivity. A
 * single selected index drives an edit mode. The first tap on a row's edit view selects that row
 * and reveals its delete view. A second tap on the same row hands the position to
 * listener.tvEdite, and tapping edit on a different row clears the selection. Delete taps go to
 * listener.tvDelete. refrushData installs a new list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.FavoriteAddress;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.dratalia.car.R;
import com.dratalia.car.SetAddressActivity;

import java.util.List;

/**
 * 收藏地址管理
 */

public class AddressManageAdapter extends BaseAdapter{

	private Context context;

	private LayoutInflater mLayoutInflater;

	/**
	 * -1 means no row is selected. Any other value is the position whose delete view is shown.
	 */
	private int selected = -1;

	private List<FavoriteAddress> list;
	private final TVOnClickListener listener;

	public AddressManageAdapter(Context context,List<FavoriteAddress> list, TVOnClickListener listener) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.listener = listener;	
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		// The count is always four, whatever the list size. With 2 addresses, positions 0 and 1
		// are address rows and positions 2 and 3 are add cells. With more than four addresses,
		// only the first four are shown.
		return 4;
	}

	@Override
	public FavoriteAddress getItem(int position) {
		// Positions past the end of the list return null; these are the add cells.
		if (list.size() > position) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is an address row and type 1 is the add cell, split at the list size.
		if (list.size() > position) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		// A new view of the matching type is inflated on each call. The holder only fills the
		// fields that exist in that layout: img_add stays null for address rows, and the text
		// fields stay null for the add cell.
		if (getItemViewType(position) == 0) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.address_manger_item, parent, false);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) convertView.findViewById(com.alvoria.R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_edite = (TextView) convertView.findViewById(R.id.tv_edite);
			convertView.setTag(holder);
		} else {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.address_manager_add, parent, false);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			convertView.setTag(holder);
		}
		if (getItemViewType(position) == 0) {

			FavoriteAddress bean = list.get(position);
			holder.tv_name.setText(bean.getName());
			holder.tv_address.setText(bean.getAddress());

			// Only the selected row shows its delete view. INVISIBLE keeps the view's space, so
			// the row layout does not shift when the selection changes.
			if (position == selected) {
				holder.tv_delete.setVisibility(View.VISIBLE);
			} else {
				holder.tv_delete.setVisibility(View.INVISIBLE);
			}

			// Type codes 0 to 3 map to company, home, mall and other, each with its own label and
			// icon. Any other code leaves the label and icon as they were inflated.
			switch (bean.getType()) {
				case 0:
					holder.tv_type.setText("公司");
					holder.img_icon.setImageResource(R.mipmap.icon_company);
					break;
				case 1:
					holder.tv_type.setText("家");
					holder.img_icon.setImageResource(R.mipmap.icon_house);
					break;
				case 2:
					holder.tv_type.setText("商场");
					holder.img_icon.setImageResource(R.mipmap.icon_market);
					break;
				case 3:
					holder.tv_type.setText("其他");
					holder.img_icon.setImageResource(R.mipmap.other_nor);
					break;
			}

			holder.tv_edite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with nothing selected, tapping edit on row 1 sets selected to 1 and
					// shows its delete view. Tapping edit on row 1 again calls tvEdite(1). Tapping
					// edit on row 0 while row 1 is selected sets selected back to -1.
					if (selected != -1) {
						if (selected == position) {
							if (listener != null) {
								listener.tvEdite(position);
							}
						} else {
							setSelected(-1);
						}
					} else {
						setSelected(position);
					}
				}
			});

			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the position is reported here; this adapter's list is not changed. A
					// new list has to be passed in through refrushData.
					if (listener != null) {
						listener.tvDelete(position);
					}
				}
			});
		} else {
			holder.img_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows a short toast and opens SetAddressActivity with no extras.
					Tools.ShowToastTemporary(context, "添加");
					ScreenSwitch.startActivity(context, SetAddressActivity.class, null);
				}
			});
		}
		return convertView;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		// Redraws every cell so that delete visibility follows the new selection.
		notifyDataSetChanged();
	}

	/**
	 * Keeps the passed list by reference and leaves the selected index as it is.
	 */
	public void refrushData(List<FavoriteAddress> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class MyGridViewHolder {
		public LinearLayout layout;
		public TextView tv_type;
		public TextView tv_name;
		public TextView tv_address;
		public ImageView img_icon;
		public TextView tv_delete;
		public TextView tv_edite;
		public ImageView img_add;
	}

	public interface TVOnClickListener {
		void tvEdite(int position);

		void tvDelete(int position);
	}
}
