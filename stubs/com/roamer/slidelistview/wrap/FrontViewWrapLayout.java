// Stand-in for SlideListView's FrontViewWrapLayout: holds a row's front view; it is what slides.
package com.roamer.slidelistview.wrap;

import android.content.Context;
import android.widget.FrameLayout;

public class FrontViewWrapLayout extends FrameLayout {
    public FrontViewWrapLayout(Context context) {
        super(context);
    }
}
