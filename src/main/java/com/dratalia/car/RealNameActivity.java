/*
 * Hosts a web page for real-name authentication and connects it to native features through a
 * bridge object exposed to scripts as "js". The page calls jumpActivity to ask for the login
 * token, an image-source dialog, an ID-card camera capture, or an outside link. Answers go back by
 * loading javascript: URLs that call tokenResult, setImgBase64Val or getAuth. Bridge calls arrive
 * on a WebView background thread, so the token and camera requests are posted to handler, which
 * runs on the main thread. Images return through onActivityResult, then go to uploadPhoto, or to
 * recIDCard and on to handler. onDestroy broadcasts ACTION_REALNAME_BIND.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.utils.FileSizeUtil;
import com.utils.UtilSharedPreference;
import com.utils.Utils;
import com.dratalia.ocr.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RealNameActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "RealNameActivity";

    private WebView webView;

    private String url = "";
    /**
     * Read once when the activity object is built, so BaseApplication.user must already be set at
     * that point.
     */
    private String token = BaseApplication.user.getToken();
    /**
     * 头像名称
     */
    private String imageName = "";
    /**
     * The "result" string extra from the starting intent; getAuth hands it to the page unchanged.
     */
    private String result = null;
    /**
     * Set by the OCR success callback and read when MSG_AUTH_TOH5 is handled.
     */
    private String ocrResult = null;
    public static final int MSG_AUTH_TOH5 = 77;

    /**
     * Message codes: 1 sends the token to the page, MSG_AUTH_TOH5 sends the OCR text, and 2 opens
     * the ID-card camera under request code 102.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The token is injected only while the loaded page has the same scheme and
                    // host as url.
                    if (isOwnPage(webView.getUrl())) {
                        webView.loadUrl("javascript:tokenResult('" + token + "')");
                        Log.e(TAG,"tokenUrl sent");
                    }
                    break;
                case MSG_AUTH_TOH5:
                    // Strips the label that IDCardResult.toString puts in front, so the page
                    // receives only the field text.
                    ocrResult = ocrResult.replace("IDCardResult front","");
                    Log.e(TAG,"json ocrResult received");
                    // 转义后再拼入 js 字符串
                    String escapedResult = ocrResult.replace("\\", "\\\\").replace("'", "\\'");
                    webView.loadUrl("javascript:getAuth('"+escapedResult+"')");
                    break;

                case 2:
                    Intent intent = new Intent(RealNameActivity.this, CameraActivity.class);
                    // The camera writes to the FileUtil.getSaveFile path, and case 102 reads the
                    // same path back, so both must resolve to the same file.
                    intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");
                    intent.putExtra("KEY_START_TYPE", 201);
                    startActivityForResult(intent, 102);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imageName", "");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_brand);
        // isOwnPage compares against this address, so any change to its scheme or host changes
        // which pages get the token and stay inside the WebView.
        url = "https://cdn.vendor.example/vendor/html/authentication/index.html?" + "deviceid=" +BaseApplication.user.getDeviceId();
        webView = (WebView) findViewById(R.id.webview);
        Log.e(TAG, "url " + url);
        setWeb(webView,url);
        result = getIntent().getStringExtra("result");
        Log.e(TAG, "result received");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Compares only the scheme and host, ignoring case, path and query. A different path on the
     * same host returns true, http against https returns false, and an empty argument returns
     * false.
     */
    private boolean isOwnPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost());
    }

    public void setWeb(WebView webView, String url){
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        //js支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);          //support zoom
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);      //magnify the  content
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title){
                super.onReceivedTitle(view, title);
            }
        });
        // Same-host links load in this WebView. Any other link goes to an ACTION_VIEW intent, and
        // if no app can handle it the failure is only logged. Returning true means the WebView
        // never loads such links itself.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                Log.e(TAG,"url "+url);
                if (isOwnPage(url)) {
                    view.loadUrl(url);
                } else {
                    // Other sites open outside, away from the js bridge.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.e(TAG, "no app for " + url);
                    }
                }
                return true;
            }
        });
        //java 和 js 交互
        webView.addJavascriptInterface(new JavaScriptInterface(), "js");
    }



    private void selectImageFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 7);
        } catch (Exception e) {
            Log.e(TAG, "selectImageFile Exception " + e.getMessage());
        }
    }

    /**
     * Encodes the image file as Base64 and passes it to the page's setImgBase64Val with a data:
     * prefix. Files whose FileSizeUtil measure is under 500 are read as they are. Larger ones are
     * decoded to a bitmap and shrunk by compressImage.
     */
    private void uploadPhoto(final String filename) {
        Log.e(TAG,"picturePath "+filename);
        double fileSize = 0;
        fileSize = FileSizeUtil.getFileOrFilesSize(filename,2);

        Log.e(TAG,"fileSize "+fileSize);
        String base64Image = "";
        if (fileSize < 500){
            base64Image  =  photoToBase64(filename);
        }else {
            Bitmap bitmap = BitmapFactory.decodeFile(filename);
            byte[] data = compressImage(bitmap);
            base64Image = Base64.encodeToString(data, Base64.DEFAULT);

        }
        Log.e(TAG,"requestCode =  "+base64Image);
        // Also catches the null that photoToBase64 returns on a read failure, so the page is never
        // called with an empty image.
        if (TextUtils.isEmpty(base64Image)) return;
        String base64head = "data:image/png;base64,";
        base64Image = base64head + base64Image;
        Log.e(TAG, "setImgBase64Val javascript: setImgBase64Val(\'image/*\',\'" + base64Image + "\')");
        webView.loadUrl("javascript: setImgBase64Val('image/*','"+base64Image+"')");
    }


    /**
     * 保存图片使用大小小于500kb
     * @param image
     * @return
     */
    public static byte[] compressImage(Bitmap image) {
        Bitmap resultBitmap = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);    //默认原尺寸压缩
        // Lowers the JPEG quality by 10 per pass while the output is over 500 KB, using integer
        // division. For example, a 600 KB result at quality 100 is retried at 90, then 80, and so
        // on. The loop stops at quality 0 even if the output is still larger.
        while (baos.toByteArray().length / 1024 > 500 && options > 0) {            //若图片大小大于500kb,则进入循环继续压缩
            baos.reset();
            options -= 10;        //每循环一次压缩品质降10
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }
    /**
     * 将图片转换成Base64编码
     *
     * @param picturePath 待处理图片
     * @return
     */
    public static String photoToBase64(String picturePath) {
        // Returns null for an empty path or any IOException. Otherwise the whole file is read into
        // an array sized by available(), and the stream is closed in finally.
        if (TextUtils.isEmpty(picturePath)) {
            return null;
        }
        InputStream in = null;
        byte[] data = null;
        // 读取图片字节数组
        try {
            in = new FileInputStream(picturePath);
            data = new byte[in.available()];
            in.read(data);
            // 对字节数组Base64编码
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * jumpActivity dispatches on type. "token" and "auth" go through handler with a 10 ms delay.
     * "selectImageFile" opens the image dialog. "browser" uses extra either as a payment-app link,
     * which is launched only if Utils reports that app installed and otherwise shows a toast, or
     * as any text containing "http", which is opened with a VIEW intent. Unrecognised types do
     * nothing.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void jumpActivity(String type, String extra) {
            Log.e(TAG, "type " + type);
            Log.e(TAG, "extra " + extra);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("token")) {
                    handler.sendEmptyMessageDelayed(1,10);
                } else if (type.equals("selectImageFile")) {
                    showModifyHeadDialog();
                }else if(type.equals("auth")){
                    handler.sendEmptyMessageDelayed(2,10);
                }else if(type.equals("browser")){
                    if (extra != null){
                        if (extra.contains("alipays://platformapi")){
                            if ( Utils.checkAliPayInstalled(RealNameActivity.this)){
                                Utils.startZFB(RealNameActivity.this,extra);
                            }else {
                                Toast.makeText(RealNameActivity.this,"支付宝未安装！",Toast.LENGTH_SHORT).show();
                            }
                        }else if(extra.contains("http")){
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(extra);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }

                }
            }
        }

        /**
         * Returns the result extra from the starting intent, or null if none was passed.
         */
        @JavascriptInterface
        public String getAuth(String auth) {
            Log.e(TAG, "getAuth ");
            return result;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, including recreation, whether or not authentication finished.
        sendRealNameBroadcast();
        super.onDestroy();
    }

    private void sendRealNameBroadcast(){
        Intent intent = new Intent();
        intent.setAction("ACTION_REALNAME_BIND");
        sendBroadcast(intent);
    }



    //================================================================================================
    //
    //                                  头像
    //
    //================================================================================================

    /**
     * 选择图片对话框
     */
    private AlertDialog mModifyHeadDialog = null;

    /**
     * Builds a full-width dialog anchored to the bottom of the screen; its two buttons report to
     * this activity's onClick.
     */
    private void showModifyHeadDialog() {
        mModifyHeadDialog = new AlertDialog.Builder(this).create();
        mModifyHeadDialog.show();
        Window window = mModifyHeadDialog.getWindow();
        window.setContentView(R.layout.layout_modify_head_dialog);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Button btn_take_picture = (Button) window.findViewById(R.id.btn_take_picture);
        Button btn_photo_album = (Button) window.findViewById(R.id.btn_photo_album);
        btn_take_picture.setOnClickListener(this);
        btn_photo_album.setOnClickListener(this);
    }

    /**
     * These request codes tell onActivityResult which screen returned.
     */
    public static final int CameraRequestCode = 12289;
    public static final int Cutting = 12290;
    private static final int REQUEST_CODE_IMAGE = 12288;

    /**
     * 图片本地路径
     */
    private String imagePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                // Capture needs the BaseApplication.f_image directory. If the directory is null
                // the tap does nothing; if it is missing, the stored file name is cleared and
                // creatFils is asked to rebuild it.
                if (null == BaseApplication.f_image) {
                    return;
                }
                if (!BaseApplication.f_image.exists()) {// 文件不存在？
                    UtilSharedPreference.saveString(RealNameActivity.this, Constants.FileName, "");
                    BaseApplication.getInstance().creatFils();
                }
                // The millisecond-based name is stored before launch so the camera result, even
                // after recreation, can find the output file.
                imageName = System.currentTimeMillis() + ".png";
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseApplication.f_image, imageName)));
                startActivityForResult(intent, CameraRequestCode);
                break;
            case R.id.btn_photo_album:
                imageName = System.currentTimeMillis() + ".png";
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, REQUEST_CODE_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CameraRequestCode:
                // The result code is not read; a capture that wrote no file fails the isFile()
                // check and is skipped.
                File photoFile = new File( BaseApplication.f_image ,imageName );
                if (!TextUtils.isEmpty(imageName) && photoFile.isFile()){
                    Log.e(TAG,"temfile path  = " + photoFile.getAbsolutePath());
                    uploadPhoto(photoFile.getAbsolutePath());
                    if (mModifyHeadDialog != null) {
                        mModifyHeadDialog.dismiss();
                    }
                }
                break;

            case REQUEST_CODE_IMAGE:
                // Resolves the content URI to a file path through the DATA column. A null cursor,
                // no row or a missing column ends early without closing the dialog.
                if (data != null) {
                    //获取图片的地址
                    Uri selImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selImage,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    String filename = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            filename = cursor.getString(columnIndex);//获取照片路径
                        }
                    }
                    cursor.close();
                    if (filename == null) {
                        break;
                    }
                    uploadPhoto(filename);
                    if (mModifyHeadDialog != null) {
                        mModifyHeadDialog.dismiss();
                    }
                }
                break;

            // Return from the ID-card camera. The image is read from the shared save file, and OCR
            // runs only for IDCardFront.
            case 102:
                if (data == null){
                    return;
                }
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                    recIDCard("front", filePath);
                }
                break;
        }
    }
    /**
     * Sends the saved image to OCR with direction detection and quality 20. On success the
     * toString text is stored and MSG_AUTH_TOH5 is posted, so the WebView call runs on handler's
     * thread. An error sends nothing to the page.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult >() {
            @Override
            public void onResult(IDCardResult  result) {
                if (result != null) {
                    ocrResult = result.toString();
                    handler.sendEmptyMessage(MSG_AUTH_TOH5);
                }
            }

            @Override
            public void onError(OCRError error) {
            }

        });
    }

}
