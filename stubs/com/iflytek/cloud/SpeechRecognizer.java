// Stand-in for iFlytek MSC's SpeechRecognizer: no microphone or cloud; a dictation begins, ends and
// delivers one last result, on the main thread, unless cancelled: the words of the system property "iat.text" (none by default).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(0);
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        main.post(() -> {
            listener.onBeginOfSpeech();
            listener.onEndOfSpeech();
            String text = System.getProperty("iat.text", "");
            String ws = text.isEmpty() ? "[]" : "[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]";
            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":" + ws + "}"), true);
        });
        return 0;
    }

    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
