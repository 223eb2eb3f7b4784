// Stand-in for the Baidu OCR SDK's OCR: no cloud service; the words of an image come from the sidecar
// "<image>.ocr.json" beside it (Baidu's {"words_result":{...}} JSON), otherwise a "bad request" OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OCR {
    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /**
     * The SDK fetches the token from Baidu's server and can fail; here the token is made from the
     * key alone, the secret is ignored, and onResult runs at once on the caller's thread.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        token = new AccessToken("token-" + ak);
        listener.onResult(token);
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        new Thread(() -> {
            try {
                // The image's pixels and the direction and quality options are never read; only
                // the sidecar JSON decides the fields.
                JSONObject words = new JSONObject(read(params.getImageFile())).getJSONObject("words_result");
                IDCardResult result = IDCardResult.parse(params.getIdCardSide(), words);
                main.post(() -> listener.onResult(result));
            } catch (Exception e) {
                main.post(() -> listener.onError(error(params.getImageFile(), e)));
            }
        }).start();
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognizeJson(params, listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognizeJson(params, listener);
    }

    private void recognizeJson(final OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        new Thread(() -> {
            try {
                String json = read(params.getImageFile());
                new JSONObject(json).getJSONObject("words_result");
                main.post(() -> listener.onResult(new OcrResponseResult(json)));
            } catch (Exception e) {
                main.post(() -> listener.onError(error(params.getImageFile(), e)));
            }
        }).start();
    }

    private static String read(File image) throws Exception {
        if (image == null || !image.exists()) throw new OCRError(216201, "bad request: image file not found");
        return new String(Files.readAllBytes(new File(image.getPath() + ".ocr.json").toPath()), StandardCharsets.UTF_8);
    }

    private static OCRError error(File image, Exception e) {
        if (e instanceof OCRError) return (OCRError) e;
        return new OCRError(216200, "bad request: no text recognised in " + image.getName());
    }

    public void release() {
        token = null;
    }
}
