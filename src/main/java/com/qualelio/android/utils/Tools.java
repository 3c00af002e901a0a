/*
 * Maps between plain objects and JSONObject by reflection over public methods: formJson creates an
 * instance and feeds each single-argument setter from the JSON, while toJson reads each getter
 * into a new JSONObject. Only int, double, long, boolean and String types are handled; members of
 * any other type are skipped. The JSON key is the method name without its three-letter prefix,
 * kept case-sensitive, so setAge and getAge both use key "Age" and the two methods round-trip.
 */
package com.qualelio.android.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * Needs a public no-argument constructor for newInstance; a key that is present but cannot be
     * coerced to the setter's type makes the JSON getter throw JSONException, aborting the whole
     * conversion.
     */
    public static <T> T formJson(Class<T> c, JSONObject jsonObject) throws JSONException, InstantiationException, IllegalAccessException, InvocationTargetException {
        T t = c.newInstance();
        for (Method method : c.getMethods()) {
            //如果方法名称是set开头则进行属性赋值
            String mName = method.getName();
            // Requiring exactly one parameter keeps the single-argument invoke calls below
            // matching the setter's signature.
            if (mName.startsWith("set") && method.getParameterTypes().length == 1) {
                // For example setUserId gives key "UserId", not "userId".
                String fieldName = mName.substring(3);
                String fieldType = method.getParameterTypes()[0].getName();
                Log.e("===", "formJson " + fieldName + "  " + fieldType);
                method.setAccessible(true);
                if (fieldType.equals("int")) {
                    if (jsonObject.has(fieldName)) {
                        method.invoke(t, jsonObject.getInt(fieldName));
                    } else {
                        // A missing key still calls the setter with a default (0, 0d, 0L, false or
                        // ""), overwriting whatever the constructor had set.
                        method.invoke(t, 0);
                    }
                } else if (fieldType.equals("double")) {
                    if (jsonObject.has(fieldName)) {
                        method.invoke(t, jsonObject.getDouble(fieldName));
                    } else {
                        method.invoke(t, 0d);
                    }

                } else if (fieldType.equals("long")) {
                    if (jsonObject.has(fieldName)) {
                        method.invoke(t, jsonObject.getLong(fieldName));
                    } else {
                        method.invoke(t, 0L);
                    }

                } else if (fieldType.equals("boolean")) {
                    if (jsonObject.has(fieldName)) {
                        method.invoke(t, jsonObject.getBoolean(fieldName));
                    } else {
                        method.invoke(t, false);
                    }

                } else if (fieldType.equals("java.lang.String")) {
                    if (jsonObject.has(fieldName)) {
                        method.invoke(t, jsonObject.getString(fieldName));
                    } else {
                        method.invoke(t, "");
                    }

                }
            }
        }
        return t;
    }

    /**
     * Every handled getter produces a key, so the result has one entry per matching getter even
     * when values are defaults.
     */
    public static <T> JSONObject toJson(Class<T> c, T t) throws JSONException, IllegalAccessException, InvocationTargetException {
        JSONObject jsonObject = new JSONObject();
        for (Method method : c.getMethods()) {
            //如果方法名称是get开头则读取属性值
            String mName = method.getName();
            // Only the get prefix is matched, so boolean accessors named isX are not exported;
            // inherited getClass returns java.lang.Class, matches no branch and is skipped.
            if (mName.startsWith("get")) {
                // Same prefix stripping as formJson, so getAge is written under "Age".
                String fieldName = mName.substring(3);
                String fieldType = method.getReturnType().getName();
                Log.e("===", "to Json " + fieldName + "  " + fieldType);
                method.setAccessible(true);
                if (fieldType.equals("int")) {
                    Object object = method.invoke(t);
                    // For primitive return types invoke yields a boxed value, so the cast unboxes
                    // it directly.
                    if (object != null) {
                        jsonObject.put(fieldName, (int) object);
                    }else{
                        jsonObject.put(fieldName,0);
                    }
                } else if (fieldType.equals("double")) {
                    Object object = method.invoke(t);
                    if (object != null) {
                        jsonObject.put(fieldName, (double) object);
                    }else{
                        jsonObject.put(fieldName, 0d);
                    }
                } else if (fieldType.equals("long")) {
                    Object object = method.invoke(t);
                    if (object != null) {
                        jsonObject.put(fieldName, (long) object);
                    }else{
                        jsonObject.put(fieldName, 0L);
                    }
                } else if (fieldType.equals("boolean")) {
                    Object object = method.invoke(t);
                    if (object != null) {
                        jsonObject.put(fieldName, (boolean) object);
                    }else{
                        jsonObject.put(fieldName, false);
                    }
                } else if (fieldType.equals("java.lang.String")) {
                    Object object = method.invoke(t);
                    // A null String is written as "" so the key is always present in the output.
                    if (object != null) {
                        jsonObject.put(fieldName, (String) object);
                    }else{
                        jsonObject.put(fieldName, "");
                    }
                }
            }
        }
        return jsonObject;
    }
}
