/*
 * Shows PhotoMsg thumbnails in a grid, loaded through Universal Image Loader, each with a
 * creation-time label. It has a selection mode that marks chosen positions with a check icon and a
 * dimmed image. Instead of reusing convertView, it keeps its own cache from position to row view.
 * After each bind it prunes cache entries far from the grid's visible range, so setGridView must
 * be called before rows are drawn. The selected positions are replaced as a whole through
 * setmSelectedHashSet. Marks only show while the mode is not NORMAL.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.bean.PhotoMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.LogUtils;
import com.utils.enums.ListSelectMode;
import com.view.FixedImageView;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumAdapter extends BaseAdapter {

	private static final String TAG = "AlbumAdapter";
	Activity mContext;
	List<PhotoMsg> mArrayList = new ArrayList<PhotoMsg>();
	/**
	 * Holds positions, not items. After addData replaces the data, the marks refer to whatever
	 * items now sit at those indices.
	 */
	Set<Integer> mSelectedPositions = new HashSet<Integer>();
	LayoutInflater mLayoutInflater;
	ListSelectMode mSelectMode = ListSelectMode.NORMAL;
	/**
	 * Caches images in memory and on disk and waits 100 ms before loading. A black drawable is
	 * shown while an image loads and when it fails.
	 */
	public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true)
			.delayBeforeLoading(100)
			.showImageOnFail(new ColorDrawable(0xff000000)).showImageOnLoading(new ColorDrawable(0xff000000))// 设置加载中图片
			.build();
	/**
	 * Cache from position to inflated row view, also exposed through getViewHashMap.
	 */
	private HashMap<Integer, View> viewHashMap = new HashMap<Integer, View>();
	private GridView gridView;

	public AlbumAdapter(Activity activity) {
		this.mContext = activity;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public PhotoMsg getItem(int position) {
		// There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public List<PhotoMsg> getData() {
		return mArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewHolder = null;
		// Uses the cached view for this position if there is one. The convertView handed in by the
		// framework is not used.
		if (viewHashMap.containsKey(position) && viewHashMap.get(position) != null) {
			convertView = viewHashMap.get(position);
			viewHolder = (ViewHolder) convertView.getTag();

		} else {
			convertView = mLayoutInflater.inflate(R.layout.my_ablum_item, group, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (FixedImageView) convertView.findViewById(R.id.img_video);
			viewHolder.img_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_video);
			convertView.setTag(viewHolder);
			viewHashMap.put(position, convertView);
		}

		final PhotoMsg photoMsg = mArrayList.get(position);
		viewHolder.imageView.setTag(photoMsg.imageUrl);
		ImageLoader.getInstance().displayImage(photoMsg.imageUrl, viewHolder.imageView, displayImageOptions);
		// A selected cell shows the check icon and draws the image at alpha 150 out of 255. Every
		// other cell is fully opaque and has no check icon.
		if (mSelectMode != ListSelectMode.NORMAL && mSelectedPositions.contains(position)) {
			viewHolder.img_checked.setVisibility(View.VISIBLE);
			viewHolder.imageView.setAlpha(150);
		} else {
			viewHolder.img_checked.setVisibility(View.GONE);
			viewHolder.imageView.setAlpha(255);
		}

		// createPhotoTime is recomputed from the upload time on every bind, then formatted for the
		// label.
		photoMsg.createPhotoTime = photoMsg.parseCreatePhotoTime(photoMsg.getUploadTime());
		viewHolder.textView.setText(photoMsg.getCreateTime(photoMsg.createPhotoTime));

		// Pruning after each bind keeps the cache from growing with every position the grid has
		// shown.
		clearViewMap();

		return convertView;
	}

	public void setMode(ListSelectMode mode) {
		// Only NORMAL and SELECT change the mode. Any other value leaves it unchanged but still
		// redraws.
		switch (mode) {
		case NORMAL:
			mSelectMode = ListSelectMode.NORMAL;
			break;
		case SELECT:
			mSelectMode = ListSelectMode.SELECT;
			break;
		default:
			break;
		}
		notifyDataSetChanged();
	}

	public ListSelectMode getMode() {
		return mSelectMode;
	}

	public void setmSelectedHashSet(HashSet<Integer> hashSet) {
		// The entries are copied, so later changes to the caller's set do not affect the marks.
		mSelectedPositions.clear();
		mSelectedPositions.addAll(hashSet);
		notifyDataSetChanged();
	}

	class ViewHolder {
		FixedImageView imageView;
		ImageView img_checked;
		TextView textView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public HashMap<Integer, View> getViewHashMap() {
		return viewHashMap;
	}

	// drops cached item views that are well outside the visible range
	private void clearViewMap() {
		// Nothing is pruned until more than 20 views are cached. Example: with first visible 10,
		// last visible 25 and 40 items, keys 1 to 6 and 28 to 39 are removed. The first loop
		// starts at 1, so key 0 is never removed by it.
		if (viewHashMap.size() > 20) {
			synchronized (TAG) {
				for (int i = 1; i < gridView.getFirstVisiblePosition() - 3; i++) {
					viewHashMap.remove(i);
				}
				for (int i = gridView.getLastVisiblePosition() + 3; i < getCount(); i++) {
					viewHashMap.remove(i);
				}
			}
		}
	}

	public void addData(List<PhotoMsg> list, boolean isAdd) {
		// A null list counts as empty. Appending then adds nothing, and replacing just clears the
		// data.
		if (isAdd) {
			if (list != null){				
				mArrayList.addAll(list);
			}
			notifyDataSetChanged();
		} else {
			mArrayList.clear();
			if (list != null){				
				mArrayList.addAll(list);
			}
			notifyDataSetChanged();
		}
		LogUtils.v(TAG, "addData mArrayList.size() = " + mArrayList.size());
	}
}
