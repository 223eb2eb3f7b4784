// Stand-in for the Baidu OCR SDK's IDCardResult: the ID-card fields read from the words_result JSON.
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

/**
 * Fields are plain strings with no getters here, while the SDK's result exposes each field as a
 * Word object.
 */
public class IDCardResult {
    private String idCardSide;
    private String name, gender, ethnic, birthday, address, idNumber;

    public static IDCardResult parse(String side, JSONObject words) {
        IDCardResult r = new IDCardResult();
        r.idCardSide = side;
        r.name = word(words, "姓名");
        r.gender = word(words, "性别");
        r.ethnic = word(words, "民族");
        r.birthday = word(words, "出生");
        r.address = word(words, "住址");
        r.idNumber = word(words, "公民身份号码");
        return r;
    }

    private static String word(JSONObject words, String key) {
        JSONObject o = words.optJSONObject(key);
        return o == null ? "" : o.optString("words");
    }

    @Override
    public String toString() {
        return "IDCardResult " + idCardSide + "{name=" + name + ", gender=" + gender + ", ethnic=" + ethnic
                + ", birthday=" + birthday + ", address=" + address + ", idNumber=" + idNumber + "}";
    }
}
