package com.dratalia.car;

import android.os.Bundle;

import com.base.BaseActivity;

/**
 * Shows the gallery video screen by inflating the gallery_video layout, with no further behavior.
 */
public class GalleryVideoActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_video);
    }
}
