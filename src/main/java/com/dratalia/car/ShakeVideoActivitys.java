/*
 * Hosts the shake-video player. The intent extras are passed as arguments to a
 * ShakeVideoPlayFragment placed in fragment_container.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.base.BaseActivity;
import com.quarevex.ShakeVideoPlayFragment;

public class ShakeVideoActivitys extends BaseActivity implements View.OnClickListener  {
	private RelativeLayout fragment_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_videos);
		initView();
		// On recreation the fragment manager restores the fragment that was already added; adding
		// it again would stack a second copy.
		if (savedInstanceState == null) {
			setFragment();
		}
	}
	private void initView(){
		fragment_container =(RelativeLayout) findViewById(R.id.fragment_container);
	}
	private void setFragment(){
		Bundle bundle =getIntent().getExtras();
		Fragment fragment=new ShakeVideoPlayFragment();
		fragment.setArguments(bundle);
		FragmentManager manager=this.getSupportFragmentManager();
		FragmentTransaction transaction= manager.beginTransaction();
		// The tag lets the fragment be found again with findFragmentByTag.
		transaction.add(R.id.fragment_container, fragment,"ShakeVideoPlayFragment");
		transaction.show(fragment);
		transaction.commit();
	}



	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Removes this instance from the activity stack kept by BaseActivity after the usual
		// teardown.
		getActivityStack().remove(this);
	}

}
