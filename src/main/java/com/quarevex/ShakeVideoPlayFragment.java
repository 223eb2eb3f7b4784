/*
 * Plays one video from the "url" argument in a full-screen view, with a seek bar, a play/pause
 * button, and download and share actions. onCreateView binds the views, records the screen size,
 * swipe threshold and current brightness, then calls playVideo, which sets the path and registers
 * the prepare, completion and touch listeners. Once the video is prepared, a Timer posts message 1
 * to mHandler every second, and the handler refreshes the elapsed time and seek bar on the main
 * thread. Swipes on the video change brightness on the left half, volume on the right half, or
 * position when horizontal, each scaled by the stored screen size.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.utils.DensityUtil;
import com.utils.FullScreenVideoView;
import com.utils.LightnessController;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Utils;
import com.utils.VolumnController;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener of every button on the page and in the share dialog, and
 * onClick dispatches on the view id; process(int) from IfragCallBack does nothing here.
 */
public class ShakeVideoPlayFragment extends BaseFragment implements IfragCallBack{
	private static final String TAG = "ShakeVideoPlayFragment";
	private Activity mActivity;
	private VolumnController volumeController;
	private View mView;
	private String mVideoUrl;
	private FullScreenVideoView mVideo;
	private SeekBar mSeekBar;
	private TextView mPlayTime;
	private TextView mDurationTime;
	private ImageView mPlay;
	private RelativeLayout upper_layout;
	private View mBottomView;
	private ImageView iv_back;
	private ImageView down_load;
	private ImageView share;
	/**
	 * Start position in milliseconds applied in onPrepared when non-zero; 0 means playback starts
	 * from the beginning.
	 */
	private int playTime;
	/**
	 * Brightness read in onCreateView before any swipe changes it, so onPause can write it back.
	 */
	private int originalLight;
	/**
	 * Screen size in pixels, used as the denominator when turning swipe distance into seek, volume
	 * and brightness steps; width is kept as the horizontal extent of the current orientation.
	 */
	private float width, height;
	private AudioManager mAudioManager;
	/**
	 * Delay in milliseconds before hideRunnable runs, restarted after preparation and after each
	 * seek-bar drag.
	 */
	private static final int HIDE_TIME = 5000;
	private float mLastMotionX;// 上次的x坐标
	private float mLastMotionY;// 上次的y坐标
	/**
	 * Minimum move in pixels (18 dp converted in onCreateView) an axis must exceed before a swipe
	 * counts.
	 */
	private int threshold;
	private Dialog shareDialog;
	private ImageView iv_weichat;
	private ImageView iv_qq;
	private ImageView iv_pengyou;
	private ImageView iv_weibo;
	private Button btn_exit;
	/**
	 * Progress ticker created in onPrepared; onDestroy cancels it so no tick is posted after
	 * teardown.
	 */
	private Timer mTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shakevideo_play, container, false);
		mActivity = getActivity();
		mView = view;
		volumeController = new VolumnController(mActivity);
		// Requires fragment arguments; a missing or empty "url" leaves playVideo returning early
		// with no listeners attached.
		mVideoUrl = getArguments().getString("url");
		LogUtils.v(TAG, "videoUrl = " + mVideoUrl);
		mVideo=(FullScreenVideoView)mView.findViewById(R.id.videoview);
		mPlayTime = (TextView)mView.findViewById(R.id.play_time);
		mDurationTime = (TextView)mView.findViewById(R.id.total_time);
		mPlay = (ImageView)mView.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar)mView.findViewById(R.id.seekbar);
		mBottomView = mView.findViewById(R.id.bottom_layout);
		upper_layout = (RelativeLayout)mView.findViewById(R.id.upper_layout);
		iv_back = (ImageView)mView.findViewById(R.id.iv_back);
		down_load = (ImageView)mView.findViewById(R.id.down_load);
		share = (ImageView)mView.findViewById(R.id.share);
		mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		width = (float) DensityUtil.getWidthInPx(mActivity);
		height = (float) DensityUtil.getHeightInPx(mActivity);
		threshold = DensityUtil.dip2px(mActivity, 18);
		// Captured before playback starts so swipe changes to brightness can be undone in onPause.
		originalLight = LightnessController.getLightness(mActivity);
		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		iv_back.setOnClickListener(this);
		down_load.setOnClickListener(this);
		share.setOnClickListener(this);
		playVideo();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Puts the screen brightness back to the value captured at view creation, undoing
		// left-half swipes.
		LightnessController.setLightness(mActivity, originalLight);
	}
	@Override
	public void process(int position) {
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//改变屏幕方向时
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			//切换成横屏时，交换width和height值，否则当你拖动横屏的时候，你基本上就动不了了。因为width永远小于height
			height = (float)DensityUtil.getWidthInPx(mActivity);
			width = (float)DensityUtil.getHeightInPx(mActivity);
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			width = (float)DensityUtil.getWidthInPx(mActivity);
			height = (float)DensityUtil.getHeightInPx(mActivity);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Restarts the full hide delay once the user lets go of the thumb.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels the pending hide while the thumb is being dragged.
			mHandler.removeCallbacks(hideRunnable);
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; the programmatic setProgress calls from the ticker also fire
			// this listener and must not seek. Example: progress 25 on a 200000 ms video gives
			// 25*200000/100 = 50000 ms.
			if(fromUser){
				int time = (progress*mVideo.getDuration())/100;
				mVideo.seekTo(time);
			}
			
		}
	};
	/**
	 * Runs on the main thread, so the Timer thread posts message 1 here instead of touching views
	 * itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mVideo.getCurrentPosition()>0){
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
					// The seek bar uses a 0 to 100 scale. Example: position 30000 ms of 120000 ms
					// gives 30000*100/120000 = 25.
					int progress = mVideo.getCurrentPosition()*100/mVideo.getDuration();
					mSeekBar.setProgress(progress);
					
					// Within the last 100 ms the display is reset to 00:00 and 0, matching the
					// completion listener.
					if(mVideo.getCurrentPosition()>mVideo.getDuration()-100){
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
					}
					// The buffer percentage is already on the same 0 to 100 scale as the progress.
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				}else{
					mPlayTime.setText("00:00");
					mSeekBar.setProgress(0);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	private Runnable hideRunnable = new Runnable() {
		
		@Override
		public void run() {
		}
	};
	private boolean isClick = true;
	private int startX;
	private int startY;
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			float absX;
			float absY;
			boolean vertical;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Differences are measured from the last processed point, not from the touch-down
				// point.
				float xDiff = x - mLastMotionX;
				float yDiff = y - mLastMotionY;
				absX = Math.abs(xDiff);
				absY = Math.abs(yDiff);
				vertical = false;
				// When both axes pass the threshold, the larger one wins; when exactly one passes,
				// that axis decides.
				if (absX > threshold && absY > threshold) {
					if (absX < absY) {
						vertical = true;
					}
				} else if (absX < threshold && absY > threshold) {
					vertical = true;
				} else if (absX > threshold && absY < threshold) {
					// horizontal swipe
					vertical = false;
				} else {
					// Neither axis is past the threshold, so the event is skipped without updating
					// the last point. Small moves therefore add up until one axis passes it.
					break;
				}
				if (vertical) {
					// Vertical swipes are split at mid-screen: left half brightness, right half
					// volume; moving down lowers, moving up raises.
					if (x < width / 2) {
						if (yDiff > 0) {
							lightDown(absY);
						} else if (yDiff < 0) {
							lightUp(absY);
						}
					} else {
						if (yDiff > 0) {
							volumeDown(absY);
						} else if (yDiff < 0) {
							volumeUp(absY);
						}
					}
				} else {
					if (xDiff > 0) {
						forward(absX);
					} else if (xDiff < 0) {
						backward(absX);
					}
				}
				// The reference point advances only after a counted step, so each step consumes
				// its own distance once.
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold)
					isClick = false;
				// Stored points are cleared so the next gesture starts from its own ACTION_DOWN.
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				isClick = true;
				break;
			}
			// Consuming every event keeps the move and up events of the gesture coming to this
			// listener.
			return true;
		}
	};
	
	private void backward(float distance) {
        int currentTime = mVideo.getCurrentPosition();
        // The jump is the swipe's share of the screen width times the duration. Example: 108 px on
        // a 1080 px width and a 60000 ms video moves back 6000 ms.
        currentTime -= (int) (distance / width * mVideo.getDuration());
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime*100/mVideo.getDuration());
        mPlayTime.setText(formatTime(currentTime));
    }
	
	private void forward(float distance) {
        int currentTime = mVideo.getCurrentPosition();
        // Same scaling as backward, added to the current position.
        currentTime += (int) (distance / width * mVideo.getDuration());
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime*100/mVideo.getDuration());
        mPlayTime.setText(formatTime(currentTime));
	}
	
	private void volumeDown(float distance) {
		int max = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Three screen heights of swipe span the full volume range, clamped at 0. Example: 64 px
		// on a 1920 px height with max 15 gives (int)1.5 = 1 step down.
		int volume = Math.max(
				mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						- (int) (distance / height * max * 3), 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, 0);
		// The controller receives the new volume as a percentage of the stream maximum.
		volumeController.show(volume * 100 / max);
	}

	private void volumeUp(float distance) {
		int max = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Mirror of volumeDown, clamped at the stream maximum instead of 0.
		int volume = Math.min(
				mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						+ (int) (distance / height * max * 3), max);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				volume, 0);
		volumeController.show(volume * 100 / max);
	}

	private void lightDown(float distance) {
		// Three screen heights of swipe span 255 brightness levels. Example: 64 px on a 1920 px
		// height gives (int)25.5 = 25 levels.
		int light = (int) (distance / height * 255 * 3);
		light = LightnessController.getLightness(mActivity) - light;
		LightnessController.setLightness(mActivity, light);
	}

	private void lightUp(float distance) {
		int light = (int) (distance / height * 255 * 3);
		light = LightnessController.getLightness(mActivity) + light;
		LightnessController.setLightness(mActivity, light);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer first ends new ticks; the handler is then cleared of any messages
		// already queued.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		// Destroying this fragment also finishes the host activity and drops it from the shared
		// stack.
		mActivity.finish();
		BaseActivity.getActivityStack().remove(mActivity);
	}
	private void playVideo() {
		if (TextUtils.isEmpty(mVideoUrl)) {
			return;
		}
		// Listeners are attached after the path is set; onPrepared starts playback, so no explicit
		// start is needed here.
		mVideo.setVideoPath(mVideoUrl);
		mVideo.requestFocus();
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Passes the decoded frame size to the view so it can size itself to the video.
				mVideo.setVideoWidth(mp.getVideoWidth());
				mVideo.setVideoHeight(mp.getVideoHeight());
				mVideo.start();
				if(playTime != 0){
					mVideo.seekTo(playTime);
				}
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				mDurationTime.setText(formatTime(mVideo.getDuration()));
				// Any earlier ticker is cancelled so only one Timer posts progress if preparation
				// fires again.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				// First tick at once, then every 1000 ms.
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the button shows the paused icon and the time and seek bar go back
				// to the start.
				mPlay.setImageResource(R.mipmap.video_btn_down);
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);
			}
		});
		
		mVideo.setOnTouchListener(mTouchListener);
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// A duration is formatted as a moment after the epoch, so UTC keeps the local offset out
		// of the minutes. Example: 75000 ms gives "01:15".
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}
	private void downloadShakeVideo() {
		if (TextUtils.isEmpty(mVideoUrl)){
			return;
		}
		// The file keeps the name taken from the URL and is saved in the directory held by
		// BaseApplication.f_video.
		final String fileName = Utils.getUrlFileName(mVideoUrl);
		NetWorkUtils.downLoadFromService(mActivity, mVideoUrl, BaseApplication.f_video.getPath(), fileName, new NetWorkUtils.RequestXHttpProgressCallBackListener() {
			@Override
			public void onStart(long total) {
				LogUtils.v(TAG, "downloadShakeVideo() onStart()");
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUpLoading) {
				LogUtils.v(TAG, "total = " + total
						+ ", current = " + current + ", isUpLoading = " + isUpLoading);
			}

			@Override
			public void onSuccess(String result) {
				
				// On success the toast shows the full saved path; the other callbacks only log.
				ToastUtils.showShort(mActivity, "下载成功,文件保存至:" + BaseApplication.f_video.getPath() + "/" + fileName);
				LogUtils.v(TAG, "video path = " + BaseApplication.f_video.getPath() + "/"+fileName);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				error.printStackTrace();
				LogUtils.e(TAG, "downloadShakeVideo() onFailure() error = " + error);
			}
			@Override
			public void onCancelled(Exception error) {
				error.printStackTrace();
				LogUtils.e(TAG, "downloadShakeVideo() onCancelled() error = " + error);
			}
		});
	}
	
	private void shareWindow() {
		
		
		// A new dialog is built on every share tap; its icons route back through onClick.
		shareDialog = new Dialog(mActivity, R.style.dialogStyle);
		
		
		View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_image_dialog_preview, null);
		iv_weichat = (ImageView) view.findViewById(R.id.iv_weichat);
		iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
		iv_pengyou = (ImageView) view.findViewById(R.id.iv_pengyou);
		iv_weibo = (ImageView) view.findViewById(R.id.iv_weibo);
		btn_exit = (Button) view.findViewById(R.id.btn_exit);
		
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		shareDialog.setContentView(view);
		//监听
		iv_weichat.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_pengyou.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		
		Window window = shareDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog sits at the bottom with a transparent window background and the full screen
		// width.
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		Display display = mActivity.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
		params.width = display.getWidth() ; // 宽度设置为屏幕宽度
		window.setAttributes(params);
		shareDialog.show();

	}

	/**
	 * Shares the video's address as a link on the chosen platform.
	 */
	private void shareVideo(String platformName) {
		// The dialog is dismissed before sharing, so the platform's own screens are not covered.
		shareDialog.dismiss();
		Platform platform = ShareSDK.getPlatform(mActivity, platformName);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle("我的分享");
		shareParams.setText("我用车机拍的视频");
		// The video URL is shared as a link, not as an uploaded file.
		shareParams.setUrl(mVideoUrl);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform target, int action, HashMap<String, Object> result) {
				ToastUtils.showShort(mActivity, "分享成功");
			}

			@Override
			public void onError(Platform target, int action, Throwable throwable) {
				ToastUtils.showShort(mActivity, "分享失败");
			}

			@Override
			public void onCancel(Platform target, int action) {
				ToastUtils.showShort(mActivity, "取消分享");
			}
		});
		platform.share(shareParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			// Toggles playback; the video_btn_down icon marks the paused state and video_btn_on
			// the playing state.
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.mipmap.video_btn_down);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.mipmap.video_btn_on);
			}
			break;
		case R.id.down_load://下载
			downloadShakeVideo();
			break;
		case R.id.share://分享
			shareWindow();
			break;
		case R.id.iv_weichat:
			shareVideo(Wechat.NAME);
			break;
		case R.id.iv_pengyou:
			shareVideo(WechatMoments.NAME);
			break;
		case R.id.iv_qq:
			shareVideo(QQ.NAME);
			break;
		case R.id.iv_weibo:
			shareVideo(SinaWeibo.NAME);
			break;
		case R.id.btn_exit:
			shareDialog.dismiss();
			break;
		case R.id.iv_back:
			mVideo.pause();
			mPlay.setImageResource(R.mipmap.video_btn_down);
			// Pauses playback and shows the paused icon before leaving the screen.
			ScreenSwitch.finishNormal(mActivity);
			break;
			
		}
	}
}
