/*
 * Shows a grid of recorded videos, each cell holding a thumbnail, the recording time and a check
 * mark used while selecting. Every position inflates and keeps its own cell view in a map instead
 * of reusing convertView, and each getView call starts a background task for the thumbnail. That
 * task reads a PNG cached under the MD5 of the video URL or, on a miss, grabs a frame, scales it
 * and writes it to the cache. Selection state lives in a mode plus a set of positions, and
 * changing either redraws the grid through notifyDataSetChanged.
 */
package com.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.VideoMsg;
import com.utils.MD5Util;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IAdapter;
import com.utils.interfaces.ISelectMode;
import com.dratalia.car.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VideoFragmentAdapter extends BaseAdapter implements IAdapter<VideoMsg>, ISelectMode<Integer> {
    private Activity mActivity;
    /**
     * Backing list; getData hands out this same list, so outside changes show after the next
     * notifyDataSetChanged.
     */
    private List<VideoMsg> mArrayList = new ArrayList<>();
    /**
     * Cell view per position, filled by getView; nothing in this class removes entries.
     */
    private HashMap<Integer, View> viewHashMap = new HashMap<>();
    /**
     * Positions marked as selected; they only affect drawing while the mode is SELECT.
     */
    private HashSet<Integer> mSelectedPositions = new HashSet<>();
    private ListSelectMode mCurrentMode = ListSelectMode.NORMAL;
    private GridView mGridView;


    public VideoFragmentAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public VideoMsg getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VideoMsg> getData(){
        return mArrayList;
    }

    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // 每个位置缓存自己的View，不复用convertView
        if (viewHashMap.containsKey(position) && viewHashMap.get(position) != null) {
            view = viewHashMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.my_ablum_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.default_img = (ImageView) view.findViewById(R.id.img_video);
            viewHolder.selected_img = (ImageView) view.findViewById(R.id.iv_checked);
            viewHolder.video_time = (TextView) view.findViewById(R.id.tv_video);

            view.setTag(viewHolder);

            viewHashMap.put(position, view);
        }
        // Text, thumbnail and selection look are rebound on every call, even for a cached cell,
        // because data, mode or selection may have changed since it was built.
        VideoMsg videoMsg = mArrayList.get(position);
        viewHolder.video_time.setText(videoMsg.getRecTime());

        // A new task starts on each getView call, so a cell that is redrawn repeatedly loads its
        // thumbnail repeatedly, mostly from the cache file after the first time.
        new GetImgTask(viewHolder.default_img, videoMsg.getFileUrl()).execute();

        // With mode SELECT and selected set {2}, position 2 shows the check and a dimmed image at
        // alpha 150 while the others hide it at full 255; in NORMAL mode every cell is cleared
        // whatever the set holds.
        if (ListSelectMode.SELECT == mCurrentMode && mSelectedPositions.contains(position)) {
            viewHolder.selected_img.setVisibility(View.VISIBLE);
            viewHolder.default_img.setAlpha(150);
        } else {
            viewHolder.selected_img.setVisibility(View.GONE);
            viewHolder.default_img.setAlpha(255);
        }
        return view;
    }

    /**
     * 后台加载视频缩略图，优先读取缓存文件
     */
    class GetImgTask extends AsyncTask<Void, Void, Bitmap> {

        private String fileUrl;
        private ImageView default_img;

        public GetImgTask(ImageView default_img, String fileUrl) {
            this.fileUrl = fileUrl;
            this.default_img = default_img;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            MD5Util md5Util = new MD5Util();
            String fileName = md5Util.encode(fileUrl);
            File file = new File(BaseApplication.photoDiscache, fileName);
            Bitmap bitmap = null;
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                bitmap = createVideoThumbnail(fileUrl, 100, 80);
                saveThumbnail(bitmap, fileUrl);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                default_img.setImageBitmap(bitmap);
            } else {
                default_img.setImageResource(R.mipmap.shipin_not_loading);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String filePath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload taking a header map also accepts network URLs; the empty map adds no
            // request headers.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                bitmap = ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // Runs on success and on every caught failure so the retriever's native resources are
            // always freed.
            try {
                retriever.release();
            } catch (Exception ex) { // release() declares IOException from API 29 on
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    private class ViewHolder {
        ImageView default_img, selected_img;
        TextView video_time;
    }

    /**
     * Writes the thumbnail as PNG under the same MD5 name that GetImgTask reads. Nothing is
     * written when the file already exists or the bitmap is null. PNG is lossless, so the quality
     * value 90 has no effect.
     */
    private void saveThumbnail(Bitmap thumbnail, String videoUrl) {
        MD5Util md5Util = new MD5Util();
        String fileName = md5Util.encode(videoUrl);
        File file = new File(BaseApplication.photoDiscache, fileName);
        if (!file.exists() && thumbnail != null) {
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addData(List<VideoMsg> list, boolean isAppend) {
        if (isAppend) {//true时追加，否则替换全部数据
            // A null list makes addAll throw NullPointerException in either branch.
            mArrayList.addAll(list);
            notifyDataSetChanged();
        } else {
            mArrayList.clear();
            mArrayList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setMode(ListSelectMode mode) {
        // The selected set is left as it is, so switching back to SELECT shows the earlier
        // selection again.
        this.mCurrentMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public ListSelectMode getMode() {
        return mCurrentMode;
    }

    @Override
    public HashSet<Integer> getSelectHashSet() {
        // This is the adapter's own set; callers that change it must trigger notifyDataSetChanged
        // themselves to redraw.
        return this.mSelectedPositions;
    }

    @Override
    public void setSelectHashSet(HashSet<Integer> hashSet) {
        // Copying first keeps this correct when the caller passes the adapter's own set from
        // getSelectHashSet, which clear() would otherwise empty before addAll.
        HashSet<Integer> copy = new HashSet<>(hashSet);
        this.mSelectedPositions.clear();
        this.mSelectedPositions.addAll(copy);
        notifyDataSetChanged();
    }

}
