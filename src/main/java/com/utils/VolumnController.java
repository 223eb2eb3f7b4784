/*
 * Shows a volume level as a toast. The first show inflates the layout and caches the toast and its
 * VolumnView, and later calls only update the progress and show the same toast again.
 */
package com.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dratalia.car.R;

public class VolumnController {
	private Context context;
	private Toast toast;
	private VolumnView volumnView;

	public VolumnController(Context context) {
		super();
		this.context = context;
	}
	
	
	
	public void show(float progress) {
		if(toast==null){
			toast=new Toast(context);
			View view=LayoutInflater.from(context).inflate(R.layout.activity_video_vv, null);
			volumnView=(VolumnView) view.findViewById(R.id.volumnView);
			toast.setView(view);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		volumnView.setProgress(progress);
		toast.show();
	}
	
	
}
