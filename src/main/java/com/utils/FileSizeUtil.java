/*
 * Sums file lengths recursively, then divides by 1024 once for each unit step above bytes.
 */
package com.utils;

import java.io.File;

/**
 * 文件或文件夹的大小。sizeType：1 = B，2 = KB，3 = MB，4 = GB。
 */
public class FileSizeUtil {

    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        // sizeType 3 divides twice, so 3145728 bytes become 3.0; a sizeType of 1 or less leaves
        // bytes.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when a directory cannot be read, and that directory then counts as
        // zero.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
