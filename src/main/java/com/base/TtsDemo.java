package com.base;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;

/**
 * 语音播报：用讯飞语音合成读出一句话
 */
public class TtsDemo {
    private SpeechSynthesizer mTts;

    public TtsDemo(Context context) {
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        mTts.setParameter("voice_name", "xiaoyan");
    }

    public void say(String text) {
        mTts.startSpeaking(text, null);
    }
}
