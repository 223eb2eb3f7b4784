/*
 * Captures the front of an ID card, runs OCR on it, shows the recognised name and number, then
 * opens RealNameActivity with the raw OCR text as its "result" extra. Tapping layout_ocr starts
 * the camera under request 102. onActivityResult passes the saved image to recIDCard. The OCR
 * listener parses the result's toString output into the two text views. The next button can be
 * pressed before any recognition, in which case the extra is null.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.utils.ToastUtils;
import com.dratalia.ocr.FileUtil;

import java.io.File;

public class RealNameNewActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "RealNameNewActivity";
    /**
     * Raw toString text of the latest successful recognition; stays null until the first one.
     */
    private String ocrResult = null;

    private Button nextButton = null;

    private ImageView ocrImageView = null;
    private TextView nameTextView = null;
    private TextView noTextView = null;
    private RelativeLayout layout_ocr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_new);
        initView();
    }


    private void initView(){
        nextButton = findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        ocrImageView = findViewById(R.id.imageView_ocr);
        ocrImageView.setOnClickListener(this);
        nameTextView = findViewById(R.id.textView_name);
        noTextView = findViewById(R.id.textView_no);

        findViewById(R.id.image_back).setOnClickListener(this);
        layout_ocr = findViewById(R.id.layout_ocr);
        layout_ocr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_next:
                Intent intent = new Intent(RealNameNewActivity.this, RealNameActivity.class);
                intent.putExtra("result", ocrResult);
                startActivity(intent);
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_ocr:
                // Uses the same extras as RealNameActivity; the camera writes to
                // FileUtil.getSaveFile, and onActivityResult reads that file back.
                Intent cameraIntent = new Intent(RealNameNewActivity.this, CameraActivity.class);
                cameraIntent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                cameraIntent.putExtra("contentType", "IDCardFront");
                cameraIntent.putExtra("KEY_START_TYPE", 201);
                startActivityForResult(cameraIntent, 102);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns no data intent, so nothing is recognised.
        if (data == null){
            return;
        }

        if (102 == requestCode) {
            if (data == null){
                return;
            }
            String contentType = data.getStringExtra("contentType");
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                recIDCard("front", filePath);
            }
        }
    }

    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult  result) {
                if (result != null) {
                    ocrResult = result.toString();
                    Log.d(TAG," ocrResult received");
                    ToastUtils.showShort(RealNameNewActivity.this, " 身份证识别成功");
                    // Parses the text by removing the label and braces, then splitting on commas.
                    // For example, "{name=X, idNumber=9}" gives "name=X" and " idNumber=9", which
                    // set the views to "X" and "9". Any piece containing "name" overwrites the
                    // name view, so the last such piece wins.
                    String str = ocrResult.replace( "IDCardResult front","");
                    str = str.replace( "{","");
                    str = str.replace( "}","");

                    String[] values = str.split(",");
                    for (int i =0; i< values.length;i++){
                        String temp = values[i];
                        if (temp.contains("name")){
                            String name = temp.replace("name=","").trim();
                            nameTextView.setText(name);
                        }
                        if (temp.contains("idNumber")){
                            String idNumber = temp.replace("idNumber=","").trim();
                            noTextView.setText(idNumber);
                        }
                    }

                }
            }

            @Override
            public void onError(OCRError error) {
                // Only a toast is shown; the text views and ocrResult keep their earlier values.
                ToastUtils.showShort(RealNameNewActivity.this, " 身份证识别失败，请重试");
            }

        });
    }
}
