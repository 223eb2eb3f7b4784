package com.dratalia.ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Reads a vehicle or driving licence photo with the OCR service and hands back its JSON, or the
 * error's message when it can't be read.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recVehicleLicense(Context context, String filePath, ServiceListener listener) {
        OCR.getInstance(context).recognizeVehicleLicense(params(filePath), callback(listener));
    }

    public static void recDrivingLicense(Context context, String filePath, ServiceListener listener) {
        OCR.getInstance(context).recognizeDrivingLicense(params(filePath), callback(listener));
    }

    private static OcrRequestParams params(String filePath) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(filePath));
        return params;
    }

    private static OnResultListener<OcrResponseResult> callback(final ServiceListener listener) {
        return new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        };
    }
}
