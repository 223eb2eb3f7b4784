/*
 * Holds the app's display name as one constant string.
 */
package com.base;

/**
 * app相关信息
 */

public class Apps {

    public final static String appName = "后视镜";


}
