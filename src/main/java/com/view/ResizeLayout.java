/*
 * Reports whether the soft keyboard seems to be shown by checking, after each layout pass, how
 * high the child EditText with id edt_text sits on the screen. The screen height is read once, in
 * the constructor. The listener is called on every layout, so it may get the same value many
 * times.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratalia.car.R;

public class ResizeLayout extends LinearLayout {
    private Listener listener;
    private final int screenHeight;
    private int[] position = new int[2];
    private EditText editText;
    private final int keyHeight;
    private static int count = 0;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = ScreenUtils.getScreenHeight(context);
        keyHeight = screenHeight / 3;
        Log.w("input", "screenHeight:" + screenHeight);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 软键盘是否显示
     */
    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (editText == null) {
            // The lookup runs again on each layout until the child is found; after that the view
            // is kept.
            editText = (EditText) findViewById(R.id.edt_text);
        }
        if (editText != null) {
            editText.getLocationOnScreen(position);
            Log.w("input", "\t position on screenY:" + position[1]);
            // 输入框被顶到屏幕高度 70% 以上时视为软键盘已弹出
            if (listener != null) {
                // On a 1920-pixel screen the limit is 1344, so an EditText top at 900 reports true
                // and one at 1500 reports false.
                listener.onSoftKeyboardShown(position[1] < screenHeight * 0.7 ? true : false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
