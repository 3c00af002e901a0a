package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the SDK that runs inside SdkProxyHostActivity, the one activity the SDK declares in
 * the manifest. The host creates the proxy registered under the name it was started with and
 * forwards its lifecycle to it.
 */
public class SdkProxyActivity {
    static final String EXTRA_PROXY_NAME = "welvaren_proxy_name";
    private static final Map<String, Class<? extends SdkProxyActivity>> sProxies = new HashMap<>();

    static {
        sProxies.put("welvarenWebViewActivity", WelvarenWebViewActivity.class);
    }

    public SdkProxyActivity(Activity host) {
    }

    public static void openSdkActivity(Context context, Intent intent, String name) {
        intent.setClass(context, SdkProxyHostActivity.class);
        intent.putExtra(EXTRA_PROXY_NAME, name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static SdkProxyActivity create(String name, Activity host) {
        Class<? extends SdkProxyActivity> cls = sProxies.get(name);
        if (cls == null) {
            Ut.logBaseE("no sdk proxy activity named " + name);
            return null;
        }
        try {
            return cls.getConstructor(Activity.class).newInstance(host);
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns true when the proxy handled the back key; otherwise the host does its default.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
