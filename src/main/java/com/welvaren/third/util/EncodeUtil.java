package com.welvaren.third.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {

    /**
     * Base64 (no line breaks) of the UTF-8 text, the form the order server decodes; null gives "".
     */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
