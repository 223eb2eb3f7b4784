/*
 * Pages through photos in a pager, with each page a zoomable PhotoView created on demand.
 * instantiateItem builds a view, asks the shared ImageLoader to load the photo's imageUrl into it,
 * adds it to the container and returns the view itself as the page key. destroyItem recycles a
 * Bitmap held in the view's tag, if there is one, and removes the view. isViewFromObject relies on
 * that key being the view.
 */
package com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.db.bean.PhotoMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    /**
     * Replaced by the caller's list in the constructor, so the pages track that list object.
     */
    private List<PhotoMsg> mPhotoArrayList = new ArrayList<PhotoMsg>();
    private Activity mContext;
    private LayoutInflater mLayoutInflater;


    public ImagePreviewAdapter(Activity context, List<PhotoMsg> arrayList) {
        mContext = context;
        mPhotoArrayList = arrayList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mPhotoArrayList.size();
    }


    /**
     * Offered for callers. PagerAdapter itself does not call it.
     */
    public PhotoMsg getItem(int position) {
        return mPhotoArrayList.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(mContext);
        // The loader fills the view from the URL. The page is added to the container right away,
        // without waiting for the image.
        ImageLoader.getInstance().displayImage(mPhotoArrayList.get(position).imageUrl, photoView);
        container.addView(photoView);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoView photoView = (PhotoView) object;

        // The tag must be null or a Bitmap, or the cast throws. Nothing in this class sets the
        // tag.
        Bitmap bitmap = (Bitmap) photoView.getTag();
        if (bitmap != null) {
            bitmap.recycle();
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so identity is enough.
        return view == object;
    }
}
