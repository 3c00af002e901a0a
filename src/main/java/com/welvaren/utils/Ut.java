/*
 * Static helpers for the SDK, with no shared state beyond three fixed log tags. The log methods
 * send a message to Log under one of those tags. getStaticField backs the typed static-field
 * readers, and getMetaData backs every manifest reader. encodeUrl turns a request's params into
 * the query or form body that HttpHelper sends. Debug-only behaviour depends on isOpenLog, which
 * reads the system loggable setting of the base tag.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welvaren.utils.http.core.model.HttpRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's helpers: logging, reflection, manifest and resource reads, JSON, encoding, toasts and
 * preferences.
 */
public class Ut {

    private static final String TAG_BASE = "welvaren_base";
    private static final String TAG_COMMON = "welvaren_common";
    private static final String TAG_ASSISTANT = "welvaren_assistant";

    public static void logBaseI(String msg) {
        logBaseI(TAG_BASE, msg);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null to Log.
     */
    public static void logBaseI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logBaseE(String msg) {
        logBaseE(TAG_BASE, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logBaseException(Throwable e) {
        logBaseException(TAG_BASE, e);
    }

    public static void logBaseException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /**
     * Common and assistant logs keep their own fixed tag and put the caller's tag at the start of
     * the message, e.g. ("Pay", "ok") logs "Pay: ok" under welvaren_common.
     */
    public static void logCommonI(String tag, String msg) {
        Log.i(TAG_COMMON, tag + ": " + msg);
    }

    public static void logCommonException(Throwable e) {
        Log.e(TAG_COMMON, String.valueOf(e), e);
    }

    public static void logAssistantI(String tag, String msg) {
        Log.i(TAG_ASSISTANT, tag + ": " + msg);
    }

    /**
     * Debug output (WebView debugging, developer toasts) is on when the base log tag is loggable
     * at DEBUG; logs go to Log either way.
     */
    public static boolean isOpenLog() {
        return Log.isLoggable(TAG_BASE, Log.DEBUG);
    }

    /**
     * Whitespace counts as empty: "  " is empty here, while StringUtils.isEmpty says it is not.
     */
    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A static field's value by reflection, or the default on any failure.
     */
    public static Object getStaticField(String className, String fieldName, Object defaultValue) {
        // A missing class, a missing field or a non-static field each lands in the catch and gives
        // the default.
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            // Lets private fields be read as well.
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String getStaticStringField(String className, String fieldName, String defaultValue) {
        // A field holding null or a value of another type also gives the default, because the
        // instanceof check fails; e.g. an Integer field read as a string yields defaultValue.
        Object value = getStaticField(className, fieldName, defaultValue);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean getStaticBooleanField(String className, String fieldName, boolean defaultValue) {
        Object value = getStaticField(className, fieldName, defaultValue);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getStaticIntegerField(String className, String fieldName, int defaultValue) {
        Object value = getStaticField(className, fieldName, defaultValue);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * Null when the package lookup fails or the manifest declares no meta-data.
     */
    private static Bundle getMetaData(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The meta-data value as text, or null when the manifest has no such entry.
     */
    public static String getMetaDataString(Context ctx, String key) {
        Bundle metaData = getMetaData(ctx);
        // Non-string values that Android parsed from the manifest, such as numbers or booleans,
        // are turned into text, e.g. 12 becomes "12".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getMetaDataString(Context ctx, String key, String defaultValue) {
        String value = getMetaDataString(ctx, key);
        return value == null ? defaultValue : value;
    }

    public static boolean getMetaDataBoolean(Context ctx, String key, boolean defaultValue) {
        String value = getMetaDataString(ctx, key);
        // Boolean.parseBoolean is true only for "true" in any letter case; any other present
        // value, such as "1" or "yes", gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * A string resource by name, or "" when there is none.
     */
    public static String getResString(Context ctx, String name) {
        // getIdentifier returns 0 when no string resource has that name.
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }

    public static boolean getJsonBoolean(JSONObject obj, String key, boolean defaultValue) {
        return obj == null ? defaultValue : obj.optBoolean(key, defaultValue);
    }

    public static String getJsonString(JSONObject obj, String key, String defaultValue) {
        // isNull is true both for a missing key and for JSON null, so either gives the default; a
        // non-string value is returned as its text.
        return obj == null || obj.isNull(key) ? defaultValue : obj.optString(key, defaultValue);
    }

    public static String decodeBase64ToString(String s) {
        try {
            // Malformed Base64 and a null input both end in the catch and give "".
            return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The params as URL-encoded k=v pairs joined by &amp;.
     */
    public static String encodeUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            // Null params and an empty map both give "".
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty value, e.g. {a=null, b="x y"} gives "a=&b=x+y".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding failure the text built so far is returned.
            logBaseException(e);
        }
        return sb.toString();
    }

    public static String encodeUrl(HttpRequest request) {
        // Params keep insertion order, so the encoded string lists them in the order they were
        // added.
        return encodeUrl(request.getParams().getMap());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void toastMsg(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastCenterRoundRectMsg(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A toast for developers, shown only when debug output is on; always logged.
     */
    public static void showLogToast(Context ctx, String msg) {
        // Logged at error level under the base tag whether or not the toast shows.
        logBaseE(msg);
        if (isOpenLog()) {
            toastMsg(ctx, msg);
        }
    }

    public static boolean getBooleanParam(Context ctx, String file, String key, boolean defaultValue) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBooleanParam(Context ctx, String file, String key, boolean value) {
        // apply writes to disk in the background; a read right after sees the new value in memory
        // even if the write has not finished.
        SharedPreferences.Editor editor = ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).apply();
    }

    public static boolean isScreenLandscape(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Deletes a file: URI's file, or a content: URI through the content resolver.
     */
    public static void delete(Context ctx, Uri uri) {
        try {
            // A content: URI, or any other non-file scheme, is handed to the content resolver;
            // failures are logged, not thrown.
            if ("file".equals(uri.getScheme())) {
                new File(uri.getPath()).delete();
            } else {
                ctx.getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            logBaseException(e);
        }
    }

    public static String getExStorageRootPath(Context ctx) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
