/*
 * Media gallery screen with two tabs: an album fragment (id 0) and a video fragment (id 1),
 * swapped into one container. Each fragment is tagged with its id as a string. The most recently
 * attached fragment becomes `mIfragCallBack`. The toolbar's select, select-all, exit and delete
 * views forward their view id to it through `process`. Fragments call this activity's `process`
 * with `EXIT_SELECT` or `SHOW_SELECT` to switch the toolbar between normal and selection mode.
 * Changing tabs always returns the toolbar to normal mode.
 */
package com.dratalia.car;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.quarevex.AlbumFragment;
import com.quarevex.VideoFragment;
import com.photoview.PhotoView;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.interfaces.IfragCallBack;

import java.lang.ref.WeakReference;

public class MediaActivity extends BaseActivity implements IfragCallBack {

	private MediaActivity context;
	private RelativeLayout relativeLayout;
	private TextView tv_select, tv_select_all, tv_exit, tv_album, tv_video;
	private Button btn_delect;
	private PhotoView image;
	private ImageView image_back;
	/**
	 * Event ids that the fragments pass to this activity's `process` to leave or enter selection
	 * mode.
	 */
	public static final int EXIT_SELECT = 0;
	public static final int SHOW_SELECT = 1;
	private AlbumFragment albumFragment;
	private VideoFragment videoFragment;
	/**
	 * Whichever fragment was attached last. It is set in `onAttachFragment` and receives the view
	 * id of each selection-toolbar click.
	 */
	private IfragCallBack mIfragCallBack;

	private static final String TAG = "MediaActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		context = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Replacing rather than adding keeps one fragment in the container. The tag is the id as a
	 * string, such as "1" for the video tab.
	 */
	private void changeTab(int fragId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment, getFragToUse(fragId), "" + fragId);
		LogUtils.v(TAG, "ft.replace(frag)");
		ft.commit();
	}

	/**
	 * Looks up the tag first, so an instance the fragment manager still holds is reused rather
	 * than duplicated. Otherwise the cached field is used, created on first need.
	 */
	private Fragment getFragToUse(int fragId) {
		Fragment fragToUse = null;
		fragToUse = getSupportFragmentManager().findFragmentByTag("" + fragId);
		if (fragToUse != null) {
			return fragToUse;
		}
		// Only ids 0 and 1 are handled; any other id yields null.
		switch (fragId) {
		case 0:
			if (albumFragment == null) {
				albumFragment = new AlbumFragment();
			}
			fragToUse = albumFragment;
			break;
		case 1:
			if (videoFragment == null) {
				videoFragment = new VideoFragment();
			}
			fragToUse = videoFragment;
			break;
		}
		return fragToUse;
	}

	private void initView() {

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setOnClickListener(this);

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		tv_select_all = (TextView) findViewById(R.id.tv_selectall);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		btn_delect = (Button) findViewById(R.id.btn_delect);
		btn_delect.setOnClickListener(this);
		image = (PhotoView) findViewById(R.id.img_video);
		tv_select_all.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		tv_album = (TextView) findViewById(R.id.tv_album);
		tv_video = (TextView) findViewById(R.id.tv_video);

		tv_album.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		// Starts on the album tab with its button styled as selected, matching the `tv_album`
		// click branch.
		changeTab(0);

		tv_album.setBackgroundResource(R.drawable.shape_album_select_left);
		tv_video.setBackgroundResource(R.drawable.shape_album_right);
		tv_video.setTextColor(Color.parseColor("#FFFFFF"));
		tv_album.setTextColor(Color.parseColor("#2B2B2B"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delect:
			// Delete is forwarded only when the callback is one of the two fragment types; any
			// other value is skipped.
			if (mIfragCallBack instanceof AlbumFragment) {
				mIfragCallBack.process(v.getId());
			} else if (mIfragCallBack instanceof VideoFragment) {
				mIfragCallBack.process(v.getId());
			}
			break;
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		case R.id.tv_album:

			// Swaps the fragment and the highlighted tab style. `exitSelect` then drops selection
			// mode, since the new tab's fragment has its own selection state.
			changeTab(0);
			tv_album.setBackgroundResource(R.drawable.shape_album_select_left);
			tv_video.setBackgroundResource(R.drawable.shape_album_right);
			tv_video.setTextColor(Color.parseColor("#FFFFFF"));
			tv_album.setTextColor(Color.parseColor("#2B2B2B"));
			exitSelect();
			break;
		case R.id.tv_video:

			changeTab(1);
			tv_video.setBackgroundResource(R.drawable.shape_album_select_right);
			tv_album.setBackgroundResource(R.drawable.shape_album_left);
			tv_video.setTextColor(Color.parseColor("#2B2B2B"));
			tv_album.setTextColor(Color.parseColor("#FFFFFF"));
			exitSelect();
			break;
		case R.id.tv_select:
			// The fragment is told first, then the toolbar switches to selection mode.
			mIfragCallBack.process(v.getId());
			setSelect();
			break;
		case R.id.tv_exit:

			if (mIfragCallBack instanceof AlbumFragment) {
				mIfragCallBack.process(v.getId());
			} else if (mIfragCallBack instanceof VideoFragment) {
				mIfragCallBack.process(v.getId());
			}
			// The toolbar returns to normal mode whatever the callback type is.
			exitSelect();
			break;
		case R.id.tv_selectall:
			if (mIfragCallBack instanceof AlbumFragment) {
				mIfragCallBack.process(v.getId());
			} else if (mIfragCallBack instanceof VideoFragment) {
				mIfragCallBack.process(v.getId());
			}
			break;
		}

	}

	/**
	 * Normal mode: shows Back and Select, and hides Exit, Select-all and Delete. `setSelect` below
	 * is its exact inverse.
	 */
	private void exitSelect() {
		tv_select.setVisibility(View.VISIBLE);
		tv_exit.setVisibility(View.GONE);
		tv_select_all.setVisibility(View.GONE);
		image_back.setVisibility(View.VISIBLE);
		btn_delect.setVisibility(View.GONE);
	}

	private void setSelect() {
		tv_select.setVisibility(View.GONE);
		tv_exit.setVisibility(View.VISIBLE);
		tv_select_all.setVisibility(View.VISIBLE);
		image_back.setVisibility(View.GONE);
		btn_delect.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		/**
		 * 处理业务
		 */
		try {
			// A fragment that does not implement `IfragCallBack` throws on the cast; the exception
			// is logged and the previous callback stays in place.
			mIfragCallBack = (IfragCallBack) fragment;
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
	}

	@Override
	public void process(int eventId) {
		switch (eventId) {
		case EXIT_SELECT:
			exitSelect();
			break;
		case SHOW_SELECT:
			setSelect();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	class MyHandler extends Handler {
		/**
		 * Holding the activity weakly lets a queued message run without keeping a destroyed
		 * activity alive; `handleMessage` returns early once it has been collected.
		 */
		WeakReference<Activity> mActivityReference;

		MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			default:
				break;
			}
		}
	}

}
