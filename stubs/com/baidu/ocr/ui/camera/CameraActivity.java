// Stand-in for the Baidu OCR UI's CameraActivity: no camera; writes a small placeholder JPEG to the
// "outputFilePath" extra and returns RESULT_OK with the "contentType" extra it was given.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    private static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        int result = RESULT_CANCELED;
        if (path != null) {
            // Unlike the OCR UI, which takes the picture with the device camera, this stub writes
            // a plain grey 16×16 image.
            Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GRAY);
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
                result = RESULT_OK;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent data = new Intent();
        data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
        setResult(result, data);
        finish();
    }
}
