// Stand-in for iFlytek MSC's SpeechUtility: keeps the "appid=..." parameters; there is no speech service.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private final String params;

    private SpeechUtility(String params) { this.params = params; }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
