/*
 * A ListView that reports the full height of all its rows, so a scrolling parent shows every item.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写onMeasure的思想就是把heightMeasureSpec设置为WRAP_CONTENT从而改变本身的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field, so AT_MOST sets no practical height
        // limit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
