package com.dratalia.car;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.utils.JsonParse.ResponseParse;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;

import java.util.HashMap;
import java.util.Map;

import device.ScanCamera;

/**
 * 扫描二维码：相机画面逐帧解码。网址二维码用扫描页打开；其余内容是设备序列号，直接绑定，
 * 成功后以 555 结束（绑定教程页据此关闭）。手动输入序列号转 HandBingActivity，它的 555 原样传回。
 */
public class ZingCodeActivity extends BaseActivity implements ScanCamera.FrameCallback {
    private ZingCodeActivity context;
    private ScanCamera camera;
    private ImageView image_frame;
    private Dialog dialog;
    private boolean handled = false;
    private boolean hinted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zing_code);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在绑定...");
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_hand).setOnClickListener(this);
        image_frame = (ImageView) findViewById(R.id.image_frame);
        camera = new ScanCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.start(this);
    }

    @Override
    protected void onPause() {
        camera.stop();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.tv_hand:
                ScreenSwitch.startActivity(context, HandBingActivity.class, null);
                break;
        }
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (handled) {
            return;
        }
        image_frame.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null) {
            if (!hinted) {
                hinted = true;
                Tools.ShowToast(context, "未识别到二维码");
            }
            return;
        }
        handled = true;
        if (text.startsWith("http")) {
            Intent intent = new Intent(context, ScanActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            ScreenSwitch.finishNormal(context);
        } else {
            bind(text.trim());
        }
    }

    /** 解码一帧中的二维码，没有则返回 null。 */
    static String decode(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void bind(final String num) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", num);
        try {
            NetWorkUtils.postToService(context, "https://api.app.example/ac-c-d", params, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    if (dialog != null && !dialog.isShowing())
                        dialog.show();
                }

                @Override
                public void onSuccess(String result) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    try {
                        ResponseParse parsed = ResponseParse.fromJson(result, Object.class);
                        if (200 == parsed.getCode()) {
                            UtilSharedPreference.saveString(context, "deviceId", num);
                            BaseApplication.user.setIsBinding(true);
                            BaseApplication.user.setDeviceId(num);
                            UtilSharedPreference.setUser(context, BaseApplication.user);
                            ScreenSwitch.finishNormal(context, null, BindingCourseActivity.finishCode);
                            return;
                        }
                        Tools.ShowToast(context, parsed.getErrorMsg());
                    } catch (Exception e) {
                        Tools.ShowToast(context, "服务器数据错误");
                    }
                    handled = false;
                }

                @Override
                public void onCancelled(Exception e) {
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    handled = false;
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Tools.ShowToast(context, errorMsg);
                }

                @Override
                public void onLoading(int current, int progress, long total) {
                }
            });
        } catch (Exception e) {
            handled = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == BindingCourseActivity.finishCode) {
            ScreenSwitch.finishNormal(context, null, BindingCourseActivity.finishCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
