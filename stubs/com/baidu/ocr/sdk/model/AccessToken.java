// Stand-in for the Baidu OCR SDK's AccessToken: the token OCR.initAccessTokenWithAkSk hands out.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getAccessToken() { return accessToken; }
}
