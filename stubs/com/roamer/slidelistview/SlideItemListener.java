// Stand-in for SlideListView's SlideItemListener: told when a row's back view opens or closes.
package com.roamer.slidelistview;

public interface SlideItemListener {
    void onOpend(int position, boolean isLeft);

    void onClosed(int position, boolean isLeft);
}
