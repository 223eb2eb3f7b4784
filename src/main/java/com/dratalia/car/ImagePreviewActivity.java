/*
 * Shows a swipeable pager over a list of photos passed in the launching intent, with buttons to
 * save the current photo or share it. processIntent must run before initViewPager, because the
 * adapter is built from the list and start position read there. Saving and every share action
 * index the list with the pager's current item. They take the image file from the Universal Image
 * Loader disk cache, keyed by the photo URL, so they act on the copy that loader has stored. Share
 * targets are chosen in a bottom dialog built by shareWindow, and its buttons route back into the
 * same onClick.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.adapter.ImagePreviewAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.db.bean.PhotoMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoview.PhotoView;
import com.utils.MD5Util;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ImagePreviewActivity";
	private PhotoView image;
	private ImagePreviewActivity context;
	private ImageView tv_preview_share;
	private ImageView tv_preview_download;
	/**
	 * A new dialog is created on each tap of the share button. btn_exit dismisses the most recent
	 * one.
	 */
	private Dialog shareDialog;
	private ImageView iv_weichat;
	private ImageView iv_qq;
	private ImageView iv_weibo;
	private ImageView iv_pengyou;
	private Button btn_exit;
	/**
	 * Shared by the adapter and by save and the share methods, which index it with the pager
	 * position.
	 */
	private ArrayList<PhotoMsg> list;
	private ViewPager viewpager;
	private ImagePreviewAdapter mImagePreviewAdapter;
	/**
	 * Start page, which defaults to 0 when the intent carries no imgPos extra.
	 */
	private int imgPos;
	private String imgPath;
	private ImageView image_back;
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		context = this;
		processIntent();
		initView();
		initViewPager();
		// The share SDK is initialised during creation, before any share button can be tapped.
		ShareSDK.initSDK(this);
	}

	private void processIntent() {
		// The cast is unchecked, so the caller must have put a serializable ArrayList of PhotoMsg
		// under this key.
		list = (ArrayList<PhotoMsg>) getIntent().getSerializableExtra("list");
		imgPos = getIntent().getIntExtra("imgPos", 0);
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		image = (PhotoView) findViewById(R.id.img_video);
		tv_preview_share = (ImageView) findViewById(R.id.tv_preview_share);
		tv_preview_download = (ImageView) findViewById(R.id.tv_preview_download);
		viewpager = (ViewPager) findViewById(R.id.album_vp);
		tv_preview_share.setOnClickListener(this);
		tv_preview_download.setOnClickListener(this);
	}

	private void initViewPager() {
		mImagePreviewAdapter = new ImagePreviewAdapter(context, list);
		viewpager.setAdapter(mImagePreviewAdapter);
		// This must follow setAdapter, because the pager can only move to a page its adapter
		// provides. ViewPager clamps an out-of-range imgPos to the nearest valid page.
		viewpager.setCurrentItem(imgPos);
	}

	private void shareWindow() {
		// Every call builds a fresh dialog, looks its icons up again and registers this activity
		// as their click listener.
		shareDialog = new Dialog(this, R.style.dialogStyle);
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_image_dialog_preview, null);
		iv_weichat = (ImageView) rootView.findViewById(R.id.iv_weichat);
		iv_qq = (ImageView) rootView.findViewById(R.id.iv_qq);
		iv_pengyou = (ImageView) rootView.findViewById(R.id.iv_pengyou);
		iv_weibo = (ImageView) rootView.findViewById(R.id.iv_weibo);
		btn_exit = (Button) rootView.findViewById(R.id.btn_exit);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(rootView);
		iv_weichat.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_pengyou.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		final Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The bottom gravity and transparent background, together with the full display width set
		// below, make the layout appear as a bottom sheet. Its height wraps the content.
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获取屏幕尺寸
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		params.width = d.getWidth(); // 宽度为屏幕宽度
		dialogWindow.setAttributes(params);
		shareDialog.show();
	}

	private void savePhoto(String originUrl, String finalPath) {
		// Cached copy of the image under the loader's disk cache. The copy below runs only if that
		// file exists, so an image that is not cached writes nothing and shows no message.
		File originFile = ImageLoader.getInstance().getDiskCache().get(originUrl);

		// 存到本地图片
		File file = new File(finalPath);
		if (originFile.exists()) {
			InputStream fileInputStream = null;
			FileOutputStream fos = null;
			try {
				try {
					// Any earlier file at the same path is removed first, so saving the same photo
					// again replaces it.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();

					fileInputStream = new FileInputStream(originFile);
					fos = new FileOutputStream(file);
					// The file is copied in 512 KB chunks. read returns -1 at end of stream, and
					// only len bytes of each read are written, so a short final chunk adds no
					// padding.
					byte[] buf = new byte[512 * 1024];

					int len;
					while ((len = fileInputStream.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fileInputStream.close();
					fos.close();
					ToastUtils.showShort(context, "已保存至" + finalPath);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// A failed copy deletes the partial target so that no truncated image is left
					// behind.
					file.delete();
					ToastUtils.showShort(context, "保存失败");
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					ToastUtils.showShort(context, "保存失败");
				}
			} finally {
				// On an exception the explicit closes above are skipped, so these calls are what
				// release the streams on the failure path.
				Tools.closeQuietly(fileInputStream);
				Tools.closeQuietly(fos);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks both from the activity's own buttons and from the share dialog icons,
		// since shareWindow registers this activity for them as well.
		switch (v.getId()) {
		case R.id.iv_weichat:// 微信
			shareWechat();
			break;
		case R.id.iv_qq:// qq
			shareQQ();
			break;
		case R.id.iv_pengyou:// 朋友
			shareWechatMoments();
			break;
		case R.id.iv_weibo:// 微博
			shareWeibo();
			break;
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		case R.id.tv_preview_share:
			shareWindow();
			break;
		case R.id.tv_preview_download:
			save();
			break;
		case R.id.btn_exit:
			// btn_exit exists only inside the share dialog, so this case is reached only after
			// shareWindow has created shareDialog.
			shareDialog.dismiss();
			break;
		}
		// Every click, handled above or not, is also passed on to BaseActivity's onClick.
		super.onClick(v);
	}

	private void save() {
		try {
			int currentItem = viewpager.getCurrentItem();
			if (currentItem >= 0 && currentItem < list.size()) {
				// The file name is the MD5Util encoding of the image URL plus ".png". The same URL
				// therefore always maps to the same file in BaseApplication.f_photo, and savePhoto
				// overwrites it.
				String path = BaseApplication.f_photo.getPath() + "/" + new MD5Util().encode(list.get(currentItem).getImageUrl()) + ".png";// 最终地址
				String originUrl = list.get(currentItem).imageUrl;// 原始地址
				savePhoto(originUrl, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// qq分享
	private void shareQQ() {
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setShareType(4);
		int currentItem = viewpager.getCurrentItem();
		// The bounds check keeps the index valid. With an empty list, nothing is shared.
		if (currentItem >= 0 && currentItem < list.size()) {
			File diskCache = ImageLoader.getInstance().getDiskCache().get(list.get(currentItem).imageUrl);
			sp.setImagePath(diskCache.getPath());
			qq.setPlatformActionListener(new PlatformActionListener() {
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				}

				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// For QQ, only errors are shown to the user; completion and cancellation are
					// silent.
					Tools.ShowToast(ImagePreviewActivity.this, "qq分享失败");
				}

				public void onCancel(Platform arg0, int arg1) {
				}
			});
			qq.share(sp);
		}
	}

	// 微博分享
	private void shareWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		int currentItem = viewpager.getCurrentItem();
		if (currentItem >= 0 && currentItem < list.size()) {
			File diskCache = ImageLoader.getInstance().getDiskCache().get(list.get(currentItem).imageUrl);
			sp.setImagePath(diskCache.getPath());

			// This getPlatform overload takes no context, unlike the calls in the other share
			// methods.
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// Weibo shows a toast for every outcome, including the platform and error
					// details.
					Tools.ShowToast(ImagePreviewActivity.this, "微博分享失败" + arg2 + ",,,," + arg0);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Tools.ShowToast(ImagePreviewActivity.this, "微博分享成功");
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Tools.ShowToast(ImagePreviewActivity.this, "取消微博分享" + arg0 + "..." + arg1);
				}
			});
			weibo.share(sp); // 执行分享
		}
	}

	private void shareWechat() {
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		// 设置分享标题
		sp.setTitle("我的分享");
		// 设置分享内容
		sp.setText("我用车机拍的照片");

		int currentItem = viewpager.getCurrentItem();
		if (currentItem >= 0 && currentItem < list.size()) {
			File diskCache = ImageLoader.getInstance().getDiskCache().get(list.get(currentItem).imageUrl);
			sp.setImagePath(diskCache.getPath());
			// 执行图文分享
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// WeChat outcomes are only written to the log, never shown to the user.
					Log.e("", "" + arg0.toString());
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Log.e("", "" + arg0);
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Log.e("", "" + arg0);
				}
			});
			wechat.share(sp);
		}
	}

	// 朋友圈分享
	private void shareWechatMoments() {

		Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

		sp.setShareType(Platform.SHARE_IMAGE);
		int currentItem = viewpager.getCurrentItem();
		if (currentItem >= 0 && currentItem < list.size()) {
			File diskCache = ImageLoader.getInstance().getDiskCache().get(list.get(currentItem).imageUrl);
			sp.setImagePath(diskCache.getPath());
			// 执行图文分享
			wechatMoments.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
				}
			});
			wechatMoments.share(sp);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This activity also unregisters itself from BaseApplication on destroy, which the other
		// screens here do not do.
		BaseApplication.removeActivity(this);
		if (context != null) {
			finish();
			context = null;
		}
	}
}
