package com.welvaren.third.base;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Base of a third SDK's entry. Its switches (sdkInfo) come from the thirdSdkConfig JSON, e.g.
 * {"amazon":{"enabled":true,"usePurchase":true}}: the key is the entry's name without "Entry" in
 * lower case, and sdkInfo is built as the entry's XxxSdkInfo class (same package) when there is one.
 */
public abstract class ThirdSdkEntry {
    // The third module reads the SDK's config by name, as it imports nothing of the base module.
    private static final String CONFIG_CLASS = "com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig";

    protected SdkInfo sdkInfo;

    protected ThirdSdkEntry() {
        try {
            sdkInfo = (SdkInfo) Class.forName(getClass().getName().replace("Entry", "SdkInfo")).getConstructor().newInstance();
        } catch (Exception e) {
            sdkInfo = new SdkInfo();
        }
        String key = getClass().getSimpleName().replace("Entry", "").toLowerCase();
        String config = Ut.getStaticStringField(CONFIG_CLASS, "sThirdSdkConfig", "");
        try {
            JSONObject json = Ut.isStringEmpty(config) ? null : new JSONObject(config).optJSONObject(key);
            if (json != null) {
                for (Field field : sdkInfo.getClass().getFields()) {
                    if (field.getType() == boolean.class) {
                        field.setBoolean(sdkInfo, json.optBoolean(field.getName(), false));
                    }
                }
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        Ut.logBaseI(key + " enabled: " + sdkInfo.enabled);
    }

    public abstract void init(Context context);

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResultHandler handler);

    public abstract void release();

    public abstract boolean hasLibs();

    public static class SdkInfo {
        public boolean enabled;
    }
}
