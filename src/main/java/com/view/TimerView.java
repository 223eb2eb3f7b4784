/*
 * Counts down whole seconds in a TextView and hides the view at zero. startTime posts the tick,
 * and each tick lowers the count and posts itself again one second later.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TimerView extends TextView {

    private long mTime=0;
    
    private final Runnable mClockTick = new Runnable() {
      
        @Override
        public void run() {
            if(mTime>0){
                // For startTime(3) the view shows 2s, 1s and 0s one second apart, and the next
                // tick hides it.
                mTime--;
            TimerView.this.setText(mTime+"s");
            TimerView.this.postDelayed(mClockTick, 1000);
            }else{
                TimerView.this.setVisibility(View.GONE);
            }
        }
    };
    
    public TimerView(Context context) {
        super(context);
    }
    
    public TimerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    public long getTime(){
        return mTime;
    }
    
    public void startTime(long time){
        mTime=time;
        // Removing pending ticks first stops a restart from running two chains at once.
        this.removeCallbacks(mClockTick);
        this.post(mClockTick);
    }
    
    public void stopTime(){
        mTime=0;
        this.removeCallbacks(mClockTick);
    }

}
