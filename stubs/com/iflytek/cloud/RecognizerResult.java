// Stand-in for iFlytek MSC's RecognizerResult: one dictation result as iFlytek JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) { this.json = json; }

    public String getResultString() { return json; }
}
