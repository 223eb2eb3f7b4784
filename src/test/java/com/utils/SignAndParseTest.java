/*
 * Checks the client-side request signature and the two reply parsers against literal inputs. The
 * first test sets the signature's contract: parameter order does not matter, but the secret, the
 * path and each value do, and the result is 32 uppercase hex characters. The other two tests feed
 * JSON to ResponseParse, which reads code/message/data replies into typed objects, and to
 * JsonParser, which turns resultCode-style replies into a SimpleArrayMap keyed by field name.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.SimpleArrayMap;

import com.bean.CarHealthBean;
import com.bean.User;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The request signature and the two reply envelopes that every job's requests rest on. */
public class SignAndParseTest {

    @Test
    public void signatureIgnoresParameterOrderButCoversValuesPathAndSecret() {
        // a and b hold the same pairs inserted in opposite order, and LinkedHashMap keeps that
        // order, so an equal sign shows getSign does not depend on insertion order.
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("token", "t1");
        a.put("account", "13800138000");
        Map<String, String> b = new LinkedHashMap<String, String>();
        b.put("account", "13800138000");
        b.put("token", "t1");
        String sign = GenerateSign.getSign(a, "secret", "/ac-login?");
        assertEquals(sign, GenerateSign.getSign(b, "secret", "/ac-login?"));
        assertTrue(sign.matches("[0-9A-F]{32}"));
        assertNotEquals(sign, GenerateSign.getSign(a, "other", "/ac-login?"));
        assertNotEquals(sign, GenerateSign.getSign(a, "secret", "/ac-reg?"));
        // Changing one value after the equality check shows that values are covered, not only key
        // names.
        b.put("token", "t2");
        assertNotEquals(sign, GenerateSign.getSign(b, "secret", "/ac-login?"));
    }

    @Test
    public void newEnvelopeReadsCodeMessageAndObjectOrArrayData() {
        ResponseParse<User> ok = ResponseParse.fromJson(
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"account\":\"13800138000\",\"token\":\"t\"}}", User.class);
        assertEquals(200, ok.getCode());
        assertEquals("13800138000", ok.getData().getAccount());
        // A JSON array in data leaves getData null and fills getDataList in array order instead,
        // so callers must use the getter that matches the reply's shape.
        ResponseParse<User> list = ResponseParse.fromJson("{\"code\":200,\"data\":[{\"account\":\"a\"},{\"account\":\"b\"}]}", User.class);
        assertNull(list.getData());
        assertEquals("b", list.getDataList().get(1).getAccount());
        // A reply with no data still parses, and its message comes back through getErrorMsg.
        ResponseParse<User> refused = ResponseParse.fromJson("{\"code\":401,\"message\":\"refreshtoken失效，请重新登录！\"}", User.class);
        assertEquals(401, refused.getCode());
        assertTrue(refused.getErrorMsg().contains("refreshtoken失效"));
    }

    @Test
    public void legacyEnvelopeReadsResultCodeAndTypedFields() throws Exception {
        // JsonParser returns raw map entries: resultCode stays a string, and list holds typed
        // CarHealthBean objects that the caller must cast.
        SimpleArrayMap<String, Object> map = JsonParser.getCarHealthTestMessage(
                "{\"resultCode\":\"00\",\"errorMsg\":\"\",\"list\":[{\"system\":\"发动机\",\"event\":\"正常\",\"type\":1,\"score\":-1}]}");
        assertEquals("00", map.get("resultCode"));
        @SuppressWarnings("unchecked")
        List<CarHealthBean> items = (List<CarHealthBean>) map.get("list");
        assertEquals("发动机", items.get(0).getSystem());
        // A key absent from the JSON, here history, gives null rather than an empty value.
        assertNull(map.get("history"));
        SimpleArrayMap<String, Object> habits = JsonParser.getDriveHabitsMessage("{\"resultCode\":\"1000\",\"errorMsg\":\"错误\",\"hasNext\":true}");
        assertEquals(Boolean.TRUE, habits.get("hasNext"));
        assertEquals("错误", habits.get("errorMsg"));
        // An absent list in the habits reply comes back as an empty list, not null, so this parser
        // handles a missing array differently from the health one.
        assertTrue(((List<?>) habits.get("list")).isEmpty());
    }
}
