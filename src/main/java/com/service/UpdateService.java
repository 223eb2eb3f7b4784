/*
 * Downloads an update APK from the URL in the start intent, shows its progress in a custom
 * notification, and hands the file to the installer only when its signing certificates match the
 * running app's. onStartCommand rejects overlapping starts through the isDownLoad field, builds
 * the notification, then gives NetWorkUtils a callback that drives the rest. onLoading refreshes
 * the progress bar; onSuccess checks signatures with hasSameSignature before calling
 * Tools.installApk; both success and failure clear the flags and stop the service. The static
 * BaseApplication.isDownLoad flag holds the same download state app-wide and is also reset in
 * onDestroy.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.BaseApplication;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.Tools;
import com.dratalia.car.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class UpdateService extends Service {

	private static final String	TAG					= "UpdateService";
	// Context
	private UpdateService		context;

	private Notification		notify;
	private NotificationManager	notificationManager;
	private RemoteViews			mContentView;
	/**
	 * Set once a download begins and cleared by the success or failure callback; while it is set,
	 * any new start command is ignored.
	 */
	private boolean				isDownLoad			= false;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	private String	url;
	private String	versionName;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isDownLoad) {
			return super.onStartCommand(intent, flags, startId);
		}
		// A null intent can arrive when the system restarts the service; without a URL there is
		// nothing to fetch.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		url = intent.getStringExtra("url");
		versionName = intent.getStringExtra("versionName");
		if (TextUtils.isEmpty(url)) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Set only after the URL is validated, so an empty request never blocks a later start.
		isDownLoad = true;

		notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		notify = new Notification(R.drawable.ic_launcher,
				getResources().getString(R.string.app_name), System.currentTimeMillis());
		notify.flags = Notification.FLAG_AUTO_CANCEL;

		mContentView = new RemoteViews(getPackageName(), com.dratalia.car.R.layout.updata_view);
		mContentView.setTextViewText(com.dratalia.car.R.id.tv_title,
				getResources().getString(R.string.app_name));
		mContentView.setTextViewText(com.dratalia.car.R.id.car_ico, getTime());

		notify.contentView = mContentView;
		// Id 0 is reused by every later notify and by cancel, so progress updates replace this one
		// notification instead of stacking new ones.
		notificationManager.notify(0, notify);

		LogUtils.v(TAG, "保存路径url=" + BaseApplication.f_apk.getAbsolutePath() + File.separator + getPackageName()
				+ ".apk");

		String target = BaseApplication.f_apk.getAbsolutePath();
		String filename = getPackageName() + ".apk";
		// The downloader is given the same directory and file name, so the signature check reads
		// the file that was just written.
		final String apkPath = target + File.separator + filename;
		NetWorkUtils.downLoadFromService(context, url, target, filename,
				new NetWorkUtils.RequestXHttpProgressCallBackListener() {

			public long	allCount;

			@Override
			public void onStart(long count) {
				allCount = count;
			}

			@Override
			public void onLoading(long count, long current, boolean isUploading) {
				BaseApplication.isDownLoad = true;
				LogUtils.v(TAG, "downLoad进度 = " + current + "/" + count);

				// 带参数更新
				mContentView.setProgressBar(com.dratalia.car.R.id.bar_progress, (int) count, (int) current, false);
				// Integer division truncates; for example current 512 of count 2048 gives
				// 512*100/2048 = 25, shown as "25%".
				mContentView.setTextViewText(com.dratalia.car.R.id.tv_progress, current * 100 / count + "%");
				notificationManager.notify(0, notify);
			}

			@Override
			public void onSuccess(String data) {
				BaseApplication.isDownLoad = false;
				isDownLoad = false;
				// An unreadable or differently signed file is not installed, and the notification
				// is left showing the last progress.
				if (!hasSameSignature(apkPath)) {
					Log.e("info", "签名不一致");
					stopSelf();
					return;
				}
				boolean installApk = Tools.installApk(context, data);
				if (installApk) {
					// The notification is removed only if installApk reports success; otherwise it
					// stays visible.
					notificationManager.cancel(0);
				}
				stopSelf();
			}

			@Override
			public void onFailure(Exception error, String s) {
				BaseApplication.isDownLoad = false;
				isDownLoad = false;
				Log.e("info", "错误=msg=" + s);
				stopSelf();
			}

			@Override
			public void onCancelled(Exception error) {
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 校验下载的apk与当前应用签名一致
	private boolean hasSameSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// An archive PackageManager cannot parse, or one that carries no signatures, counts as a
		// mismatch.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each pair
			// equal.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared flag even when the service is destroyed before either outcome callback
		// runs.
		BaseApplication.isDownLoad = false;
	}

	// 获取当前时间的hou_min
	private String getTime() {
		// 24-hour clock, so 2:05 pm shows as 14:05 in the notification.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String time = df.format(date);
		System.out.println("时间:" + time);
		return time;
	}

}
