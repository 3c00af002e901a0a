/*
 * Creates the proxy in onCreate and finishes at once if the named proxy cannot be made. After
 * that, each callback runs the host's default and then the proxy's, when a proxy exists. The back
 * key is the exception: the proxy is asked first, and the default runs only when it returns false.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;

/**
 * The SDK's activity in the manifest: it shows the SdkProxyActivity named in its intent and hands
 * permission answers to PermissionRequester before the proxy.
 */
public class SdkProxyHostActivity extends Activity {
    /**
     * Null when creation failed, so each callback checks it before use.
     */
    private SdkProxyActivity proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy = SdkProxyActivity.create(getIntent().getStringExtra(SdkProxyActivity.EXTRA_PROXY_NAME), this);
        if (proxy == null) {
            finish();
            return;
        }
        proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (proxy == null || !proxy.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequester receives every result before the proxy does.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (proxy != null) {
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The proxy is torn down before the activity's own onDestroy runs.
        if (proxy != null) {
            proxy.onDestroy();
        }
        super.onDestroy();
    }
}
