package com.dratalia.ocr;

import android.content.Context;

import java.io.File;

/**
 * The one image file that the OCR camera writes and the recognisers read.
 */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
