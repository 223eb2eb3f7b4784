// Stand-in for iFlytek MSC's SpeechSynthesizer: no audio; startSpeaking reports the text as spoken
// (onCompleted) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(0);
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) main.post(() -> listener.onCompleted(null));
        return 0;
    }

    /**
     * This stub does nothing here, while iFlytek's stopSpeaking halts the text being played.
     */
    public void stopSpeaking() {
    }
}
