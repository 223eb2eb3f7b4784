package com.base;

/**
 * Keys of the signed API: the access key sent as header accesskeyid and the signing secret.
 */
public class Urls {
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String SCRET_FOR_POST = "YOUR_SIGN_SECRET";
}
