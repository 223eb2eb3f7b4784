package com.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: the path, then the parameters sorted by key as key=value joined by "&",
 * then the secret, hashed with MD5 and upper-cased.
 */
public class GenerateSign {

    public static String getSign(Map<String, String> params, String secret, String path) {
        StringBuilder sb = new StringBuilder(path);
        boolean first = true;
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!first) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        sb.append(secret);
        return new MD5Util().encode(sb.toString()).toUpperCase();
    }
}
