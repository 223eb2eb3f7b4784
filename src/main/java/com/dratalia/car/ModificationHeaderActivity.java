/*
 * Lets the user change their avatar and nickname, then returns both changes to the caller. Avatar
 * flow: onCreate asks the server for temporary OSS upload credentials through getOssId, and
 * ossCallback stores them in currentOssBean and mfjid. Tapping the head opens a bottom dialog for
 * the camera or the gallery, onActivityResult sends the picture through startPhotoZoom to a crop
 * intent, and setPicToView saves the crop as a PNG and uploads it with OssUpload. On upload
 * success mOSSCompletedCallback calls postPhotoToService to register the file with the server.
 * Nickname edits go through postNickName, and goBack packs the flags isModifyNickName and
 * isModifyHeaderOk into the result intent.
 */
package com.dratalia.car;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JsonParse.JsonParser;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.view.CircleImageView;

import drabeto.dratalia.RequestUtils;
import drabeto.dratalia.bean.OssBean;
import drabeto.dratalia.oss.OssUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ModificationHeaderActivity extends BaseActivity{
	private final static String TAG="ModificationHeaderActivity";
	private ImageView image_back;
	private TextView tv_save;
	private CircleImageView head;
	private EditText edit_nick;
	private ModificationHeaderActivity context;
	private Dialog dialog;
	private String oldPath,nick;
	private TextView account_tv;
	/**
	 * The three request codes are consecutive so the switch in onActivityResult can tell them
	 * apart: gallery 12288, camera 12289 and crop 12290.
	 */
	private static final int REQUEST_CODE_IMAGE = 12288;
	public static final int CameraRequestCode = REQUEST_CODE_IMAGE + 1;
	public static final int Cutting = CameraRequestCode + 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imageName must survive recreation while the camera app is in front, because the camera
		// branch of onActivityResult finds the captured file only by this name.
		if (savedInstanceState != null) {
			imageName = savedInstanceState.getString("imageName", "");
		}
		setContentView(R.layout.activity_modification_header);
		
		// The completion callback is attached before any upload can start; getOssId answers
		// asynchronously, so mfjid may still be null when the first crop finishes.
		mOssUpload = new OssUpload();
		mOssUpload.setCallBack(mOSSCompletedCallback);
		getOssId();
		
		context=this;
		// The launching intent must carry extras, otherwise getExtras() returns null and this line
		// throws; missing keys default to empty strings.
		oldPath=getIntent().getExtras().getString("path", "");
		nick=getIntent().getExtras().getString("nick", "");
		// One progress dialog is shared by the nickname and avatar requests; each request shows it
		// in onStart and dismisses it when it ends.
		dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在上传...");
		initView();
	}
	private void initView(){
		image_back=(ImageView) findViewById(R.id.image_back);
		tv_save=(TextView) findViewById(R.id.tv_save);
		head=(CircleImageView) findViewById(R.id.head);
		edit_nick=(EditText) findViewById(R.id.edit_nick);
		account_tv=(TextView) findViewById(R.id.account_tv);
		image_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		head.setOnClickListener(this);
		edit_nick.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The save button appears only for a non-empty nickname that differs from the last
				// saved one. For example, with nick "abc", typing "abcd" shows it and deleting
				// back to "abc" hides it.
				if(s.length()>0&&!s.toString().equals(nick)){
					tv_save.setVisibility(View.VISIBLE);
				}else{
					tv_save.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// With an empty path the layout's default image stays in place.
		if(!TextUtils.isEmpty(oldPath)){
			ImageLoader.getInstance().displayImage(oldPath, head);
		}
		// This setText also fires the watcher above, but the text equals nick, so the save button
		// stays hidden at start.
		edit_nick.setText(nick);
		// BaseApplication.user must already be set when this screen opens.
		account_tv.setText(BaseApplication.user.getAccount());
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The gallery returns a content URI in data; a cancelled pick gives null data and nothing
		// happens.
		case REQUEST_CODE_IMAGE:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;

		// The camera writes to the EXTRA_OUTPUT file instead of returning data, so this branch
		// rebuilds the path from imageName.
		case CameraRequestCode:
			File temp = new File(BaseApplication.f_image, imageName);
    		// A cancelled capture leaves no file, so the isFile check skips the crop.
    		if (!TextUtils.isEmpty(imageName) && temp.isFile()) {
    			startPhotoZoom(Uri.fromFile(temp)); 
    		}
			break;
		// The crop returns its bitmap inline in the extras because the crop intent asks for
		// "return-data".
		case Cutting:
			if (data != null) {
				setPicToView(data);
			}
			break;

		default:
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);//输出是X方向的比例 
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		// The crop is square at 160 by 160 pixels and comes back in the result intent's "data"
		// extra, not in a file.
		intent.putExtra("return-data", true); 
		startActivityForResult(intent, Cutting);
	

	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private Bitmap photo;
	/**
	 * Absolute path of the last saved crop. goBack returns it as "header", and onDestroy clears
	 * it.
	 */
	private String imagePath;
	/**
	 * Writes the crop over f_image/imageName. For a camera photo this replaces the captured
	 * original, and for a gallery pick it creates a new file, because imageName is set when either
	 * button is tapped.
	 */
	public void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			// Without a bitmap the method returns quietly and nothing is uploaded.
			if (photo == null) {
				return;
			}
			
			try {
				// The file is created first so the FileOutputStream opens an existing file.
				File saveFile = new File(BaseApplication.f_image,imageName);
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(saveFile);
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				imagePath=saveFile.getAbsolutePath();
				if(TextUtils.isEmpty(imagePath)){
					return;
				}
				LogUtils.v(TAG, "图片路径="+imagePath);
	            
	            
	            // mfjid is written on the okhttp worker thread by ossCallback; it is volatile so
	            // this UI-thread read sees that write.
	            Log.e(TAG, "mfjid = " + mfjid);
	            // Completion goes to mOSSCompletedCallback, which on success registers the image
	            // with postPhotoToService.
	            if (mfjid != null){
                    // ossCallback assigns currentOssBean before reading mfjid from it, so a
                    // non-null mfjid means the bean is set too.
                    mOssUpload.ossUploadCallBack(ModificationHeaderActivity.this, 
                            currentOssBean, "https://appapi.vendor.example/oss/uploadBack", 
                            imagePath, 2);
	            } else {
	                // When the credentials are missing the user is told to retry and a new request
	                // starts, so a later crop can upload. The saved PNG stays on disk.
	                Tools.ShowToast(context, "上传凭证获取失败，请稍后重试");
	                getOssId();
	            }
			} catch (Exception e) {
				// On a write failure the stored Constants.FileName is cleared and creatFils is
				// called, the same reset the picker buttons do when f_image does not exist.
				UtilSharedPreference.saveString(context,Constants.FileName,"");
				BaseApplication.getInstance().creatFils();
				LogUtils.e(TAG, "保存图片失败=" + e.toString());
				Tools.ShowToast(context, "图片保存失败，请重新拍照");
				e.printStackTrace();
			}
		}

	}
	/**
	 * Set only after the server confirms the nickname change; goBack reads it.
	 */
	private boolean isModifyNickName=false;
	/**
	 * Set only when the image registration request returns resultCode "200".
	 */
	private boolean isModifyHeaderOk;
	/**
	 * Stays empty until a picker button is tapped, and an empty name makes the camera branch skip
	 * the crop.
	 */
	private String imageName = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending capture name for the restore in onCreate.
		outState.putString("imageName", imageName);
	}
	private AlertDialog mModifyHeadDialog = null;
	/**
	 * Builds a new dialog on each head tap and keeps the newest one in mModifyHeadDialog.
	 */
	private void showModifyHeadDialog() {
	    // show() runs first so the AlertDialog has already set up its own layout; the window's
	    // content view set next then replaces it instead of being overwritten.
	    mModifyHeadDialog = new AlertDialog.Builder(this).create();
	    mModifyHeadDialog.show();
        Window window = mModifyHeadDialog.getWindow();
        // The window is set to full screen width and content height and pinned to the bottom.
        window.setContentView(R.layout.layout_modify_head_dialog);
        new DisplayMetrics();
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width;    //宽度设置为全屏 
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度设置为内容高度
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  //设置对话框置底部
        Button takePicture = (Button) window.findViewById(R.id.btn_take_picture);
        Button photoAlbum = (Button) window.findViewById(R.id.btn_photo_album);
        takePicture.setOnClickListener(this);
        photoAlbum.setOnClickListener(this);
	}
	/**
	 * Handles the screen's views and also the two dialog buttons, which register this activity as
	 * their listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_picture:
		    // When the image directory is null the picker silently does nothing.
		    if(BaseApplication.f_image==null){
                return;
            }
            if(!BaseApplication.f_image.exists()){
                UtilSharedPreference.saveString(context,Constants.FileName,"");
                BaseApplication.getInstance().creatFils();
            }
            // The name is the current millisecond count plus ".png", so each capture gets a new
            // file.
            imageName = System.currentTimeMillis() + ".png";
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseApplication.f_image, imageName)));
        startActivityForResult(takePictureIntent, CameraRequestCode);
        break;
        case R.id.btn_photo_album:
            if(BaseApplication.f_image==null){
                return;
            }
            if(!BaseApplication.f_image.exists()){
                UtilSharedPreference.saveString(context,Constants.FileName,"");
                BaseApplication.getInstance().creatFils();
            }
            // The gallery path sets imageName as well, because setPicToView saves the crop under
            // that name.
            imageName = System.currentTimeMillis() + ".png";
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
        break;
		case R.id.image_back:
			goBack();
			break;
		case R.id.tv_save:
			// The text is trimmed, so a nickname of only spaces is rejected.
			String nickName = edit_nick.getText().toString().trim();
			if (!TextUtils.isEmpty(nickName)) {
				postNickName(nickName);
			} else {
				ToastUtils.showShort(context, "昵称不能为空！");
			}
			break;
		case R.id.head:
		    showModifyHeadDialog();
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the nickname to the server. Only a response code "200" applies the change through
	 * onNickNameSaved. A JSON parse error is only printed, and a network failure only closes the
	 * dialog.
	 */
	private void postNickName(final String nickName) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nickname", nickName);
			NetWorkUtils.postToService(context, "https://appapi.vendor.example/ac-m", map,
					new NetWorkUtils.RequestCallBackListener() {
						
						@Override
						public void onSuccess(String result) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								// JsonParser returns the code as a String, so it is compared with
								// "200".
								SimpleArrayMap<String, Object> simpleArrayMap = JsonParser.getModifyNickName(result.trim());
								String code = (String) simpleArrayMap.get("code");
								if ("200".equals(code)) {
									// The change is applied only after the server confirms it.
									onNickNameSaved(nickName);
								}else{
									Tools.ShowToast(context, "修改失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onStart(long total) {
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
						}
						
						@Override
						public void onLoading(int progress, int max, long total) {
							
						}
						
						@Override
						public void onFailure(Exception e, String strMsg) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						
						@Override
						public void onCancelled(Exception e) {
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Updating nick makes the text watcher compare against the new value. The user object is also
	 * saved, so the change outlasts this screen.
	 */
	private void onNickNameSaved(String nickName){
		nick=nickName;
		BaseApplication.user.setNickName(nickName);
		UtilSharedPreference.setUser(context, BaseApplication.user);
		isModifyNickName=true;
		tv_save.setVisibility(View.GONE);
		ToastUtils.showShort(context, "昵称修改成功");
	}
	/**
	 * Server-side path from the image registration response; goBack returns it alongside the local
	 * imagePath.
	 */
	private String filePath="";
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
	    return super.onCreatePanelMenu(featureId, menu);
	}
	/**
	 * Builds the result for the caller and always returns true. The nickname is added only if it
	 * changed. The header extras are added only after a confirmed upload, and a confirmed upload
	 * with an empty imagePath is reported as isModifyHeaderOk false.
	 */
	private boolean goBack(){
		Intent intent=new Intent();
		intent.putExtra("isModifyNickName", isModifyNickName);
		if(isModifyNickName){
			intent.putExtra("nickname",nick);
		}
		// If no avatar upload was confirmed, the intent has no isModifyHeaderOk extra at all.
		if(isModifyHeaderOk){
			if(!TextUtils.isEmpty(imagePath)){
				intent.putExtra("isModifyHeaderOk", isModifyHeaderOk);
				intent.putExtra("header",imagePath);
				intent.putExtra("filePath",filePath);
			}else{
				intent.putExtra("isModifyHeaderOk", false);
			}
		}
		// MainActivity.MODIFICATION_HEADER is passed as the result code, so the caller must
		// compare resultCode with it.
		setResult(MainActivity.MODIFICATION_HEADER, intent);
		ScreenSwitch.finishNormal(context);
		return true;
	}
	/**
	 * Written from the okhttp thread and read on the UI thread, so the field is volatile.
	 */
	private volatile String mfjid = null;
	/**
	 * Registers the uploaded object with the server under mfjid. On "200" the returned path
	 * becomes filePath and the user's image URL; any other code shows errorMsg. On a network
	 * failure the local PNG is deleted.
	 */
	private void postPhotoToService() {
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fjid", mfjid);
			new File(imagePath);
			NetWorkUtils.postToService(context, "https://appapi.vendor.example/ac-img", map,
					new NetWorkUtils.RequestCallBackListener() {
						
						@Override
						public void onSuccess(String result) {
						    Log.e(TAG, "onSuccess " + result);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								SimpleArrayMap<String, Object> simpleArrayMap = JsonParser.getUpLoadPhoto(result.trim());
								String resultCode = (String) simpleArrayMap.get("resultCode");
								String errorMsg = (String) simpleArrayMap.get("errorMsg");
								Log.e(TAG, "onSuccess resultCode " + resultCode);
								if ("200".equals(resultCode)) {
									// filePath is read before the flag is set, so goBack never
									// sees isModifyHeaderOk without a filePath.
									filePath= (String) simpleArrayMap.get("path");
									isModifyHeaderOk=true;
									BaseApplication.user.setImageUrl(filePath);
									UtilSharedPreference.setUser(context, BaseApplication.user);
									// The head shows the local cropped bitmap, so no reload from
									// the server is needed.
									head.setImageBitmap(photo);
									ToastUtils.showShort(context, "头像上传成功");
								}else{
									ToastUtils.showShort(context, errorMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(context, "服务器数据异常");
							}
						}
						
						@Override
						public void onStart(long total) {
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
						}
						
						@Override
						public void onLoading(int progress, int max, long total) {
							
						}
						
						@Override
						public void onFailure(Exception e, String strMsg) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Tools.ShowToast(context, strMsg);
							// A failed registration deletes the cropped file, so the next attempt
							// saves a new one.
							Tools.deleteFile(new File(imagePath));
						}
						
						
						@Override
						public void onCancelled(Exception e) {
									
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only once and then cleared, so a second check finds it null.
		if(photo!=null&&!photo.isRecycled()){
			photo.recycle();
			photo=null;
		}
		System.gc();
		imagePath="";
		if(context!=null){
			finish();
			context=null;
		}
		
		// Cancels the OSS upload if one is still running when the screen is destroyed.
		if (mOssUpload != null){
		    mOssUpload.cancel();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through goBack, so the result intent is set either way;
		// returning true consumes the key.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			LogUtils.v(TAG, "click back key");
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * The temporary OSS credentials from the last successful getOssId response, passed to each
     * upload.
     */
    private volatile OssBean currentOssBean = null;
    private OssUpload mOssUpload = null;
    /**
     * Called from onCreate and again whenever a crop finishes without credentials; the response
     * arrives through ossCallback.
     */
    private void getOssId() {
        RequestUtils.requst(this, 
                "https://appapi.vendor.example/oss/getAssumeRole", 
                "/oss/getAssumeRole?", ossCallback);
    }
    
    /**
     * Runs on an okhttp worker thread and only writes the two volatile fields, so it touches no
     * views. A failed request leaves mfjid as it was, and the next crop then asks again.
     */
    okhttp3.Callback ossCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG, "oss onFailure ");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is kept in result.
            String result = response.body().string().toString();
            // the response carries temporary OSS credentials, so it is not logged
            Log.e(TAG, "oss onResponse");
            try{
                currentOssBean = new Gson().fromJson(result, OssBean.class);
                // If parsing throws, for example when data is missing, the exception is caught and
                // mfjid keeps its earlier value.
                mfjid = currentOssBean.getData().getFjid();
            }catch(Exception e){
                Log.e(TAG, "oss 解析异常 ");
            }
        }
    };
	
	/**
	 * Only success continues the flow; failures are logged and the user is told the upload failed.
	 */
	OSSCompletedCallback mOSSCompletedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        // postPhotoToService is posted to the UI thread because it drives the progress dialog and
        // the views.
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d("ModificationHeaderActivityPutObject", "UploadSuccess");

            Log.d("ModificationHeaderActivityETag", result.getETag());
            Log.d("ModificationHeaderActivityRequestId", result.getRequestId());

            runOnUiThread(() -> postPhotoToService());

        }
        // Either exception may be null, so each is checked. The failure is only logged, and the
        // toast is skipped if the activity is finishing.
        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // 请求异常
            if (clientException != null) {
                // 本地异常如网络异常等
                clientException.printStackTrace();
                clientException.toString();
            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ModificationHeaderActivityErrorCode", String.valueOf(serviceException.getErrorCode()));
                Log.e("ModificationHeaderActivityRequestId", String.valueOf(serviceException.getRequestId()));
                Log.e("ModificationHeaderActivityHostId", String.valueOf(serviceException.getHostId()));
                Log.e("ModificationHeaderActivityRawMessage", String.valueOf(serviceException.getRawMessage()));
                serviceException.toString();
            }
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    Tools.ShowToast(ModificationHeaderActivity.this, "头像上传失败，请重试");
                }
            });
        }
    };
}
