/*
 * Shows a web page full-screen inside a host activity, with a title bar and close button, and
 * reports closing and page callbacks to a listener. openWithOptions, reached through openUrl and
 * openWithParams, appends common parameters to the URL and stores the URL, title, orientation and
 * listener in static fields before starting the proxy activity; onCreate reads those fields, so
 * they must be set first. Pages signal back through custom URLs caught by the WebView clients, may
 * open one popup window that temporarily replaces the content view, and may pick an image, which
 * is scaled, saved and returned through one of three static file callbacks. Closing deletes saved
 * images, destroys both WebViews, clears cookies and finishes the host.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.extension.permission.PermissionRequester;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.proxy.SdkProxyActivity;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.image.ImageUtils;
import com.welvaren.utils.common.permission.PermissionGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WelvarenWebViewActivity extends SdkProxyActivity {
    /**
     * The static fields are written by openWithOptions before any instance exists and are read
     * later by onCreate, createTitleBar and the clients; a second open overwrites them for all
     * instances.
     */
    private static View titleBar;
    private static String title = "";
    private static String url = "";
    private static String orientation = "";
    private static SsjjHaiWaiListener listener;
    private WebView mainWebView;
    private LinearLayout rootLayout;
    private WebView popupWebView;
    /**
     * Pending file-chooser answers from the page, one per WebView API generation; each is set to
     * null once answered, so no page callback is answered twice.
     */
    private static ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> uploadMessage;
    private static ValueCallback<Uri> uploadMessageLegacy;
    /**
     * Uris of the scaled copies saved by handleFileChooserResult; closeWebView deletes each one
     * and empties the list.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * The real activity this proxy draws into; set by the constructor and cleared in onDestroy,
     * after which the null checks below skip UI work.
     */
    private Activity hostActivity;

    /**
     * Uses an empty orientation, so onCreate falls back to the configured value, and a null
     * listener, so close and page callbacks go unreported.
     */
    public static void openUrl(Context context, String inputUrl, String inputTitle) {
        openWithOptions(context, inputUrl, inputTitle, "", null);
    }

    /**
     * Reads URL, title and orientation from the params under the hw_param_* keys and passes the
     * listener through unchanged.
     */
    public static void openWithParams(Context context, SsjjHaiWaiParams params,
                                      SsjjHaiWaiListener cb) {
        String inputUrl = params.getStringParam("hw_param_url");
        String inputTitle = params.getStringParam("hw_param_title");
        String orientation = params.getStringParam("hw_param_orientation");
        openWithOptions(context, inputUrl, inputTitle, orientation, cb);
    }

    /**
     * A null context or an empty URL stops here with a log or toast, and the activity is not
     * started.
     */
    public static void openWithOptions(Context context, String inputUrl, String inputTitle, String inputOrientation, SsjjHaiWaiListener cb) {
        if (context == null) {
            Ut.logBaseE("openWelvarenActivityWebView context is null");
            return;
        }
        if (Ut.isStringEmpty(inputUrl)) {
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }
        // The intent carries no extras; the activity's inputs travel only through the static
        // fields set below.
        Intent intent = new Intent();
        Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + inputUrl);
        Map commonParams = AppInfo.getInstance().getCommonParams("");
        String finalUrl;
        if (inputUrl.contains("?")) {
            finalUrl = inputUrl + "&" + Ut.encodeUrl(commonParams);
        } else {
            finalUrl = inputUrl + "?" + Ut.encodeUrl(commonParams);
        }
        url = finalUrl;
        Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + finalUrl);

        // A null or empty title becomes "", so createTitleBar never sets null text.
        if (!Ut.isStringEmpty(inputTitle)) {
            title = inputTitle;
        } else {
            title = "";
        }
        orientation = inputOrientation;
        listener = cb;
        // Started last, so every static field is already in place when onCreate reads it.
        openSdkActivity(context, intent, "welvarenWebViewActivity");
    }

    public WelvarenWebViewActivity(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host or a URL, onCreate returns before setting any content view.
        if (hostActivity == null) {
            return;
        }
        if (Ut.isStringEmpty(url)) {
            return;
        }

        // 0 means sensor, 1 means portrait and 2 means landscape. Any other number leaves the
        // host's orientation untouched. A value that fails to parse keeps the config value,
        // because webOrientation is only reassigned after a parse succeeds.
        int webOrientation = WelvarenLocalConfig.sWebviewOrientation;
        if (!Ut.isStringEmpty(orientation)) {
            try {
                webOrientation = Integer.parseInt(orientation);
                Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + webOrientation);
            } catch (Exception e) {
                Ut.logBaseE("43_welvarenWebActivity", "orientation:" + orientation + " from param is illegal, use orientation from config：" + WelvarenLocalConfig.sWebviewOrientation);
            }
        } else {
            Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + webOrientation);
        }
        if (webOrientation == 0) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (webOrientation == 1) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (webOrientation == 2) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A vertical layout holds the title bar on top and the main WebView filling the rest;
        // showView later swaps between this layout and the popup.
        rootLayout = new LinearLayout(hostActivity);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The close button runs the same teardown as the close URL and the last back press.
        titleBar = createTitleBar(hostActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebView();
            }
        });
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleBar, titleBarParams);

        mainWebView = createWebView(hostActivity);
        LinearLayout.LayoutParams mainWebParams = new LinearLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(mainWebView, mainWebParams);

        hostActivity.setContentView(rootLayout);

        // The sync manager is created before CookieManager is used, as older platform versions
        // need, and cookies are accepted so page sessions work.
        CookieSyncManager.createInstance(hostActivity);
        CookieManager.getInstance().setAcceptCookie(true);

        Ut.logBaseI("43_welvarenWebActivity", "web open url：" + url);
        mainWebView.loadUrl(url);
    }

    /**
     * Builds a dark bar with a square close button pinned right and the current static title
     * centred; the title must already be set by openWithOptions.
     */
    private static View createTitleBar(Context context, View.OnClickListener closeListener) {
        int titleBarHeight = 48;
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(0xFF383838);
        titleBar.setId(100006);
        ImageView backButton = new ImageView(context);
        backButton.setId(5);
        backButton.setImageDrawable(loadStateDrawable("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        backButton.setPadding(DimensionUtils.dpToPx(context, 13), DimensionUtils.dpToPx(context, 13),
                DimensionUtils.dpToPx(context, 13), DimensionUtils.dpToPx(context, 13));
        backButton.setOnClickListener(closeListener);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is 48dp square with 13dp padding on each side, which leaves a 22dp image
        // area.
        backButtonParams.width = DimensionUtils.dpToPx(context, titleBarHeight);
        backButtonParams.height = DimensionUtils.dpToPx(context, titleBarHeight);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleBar.addView(backButton, backButtonParams);

        TextView txtTitle = new TextView(context);
        txtTitle.setTextColor(0xffeeeeee);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 17));
        txtTitle.setText(title);
        txtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleBar.addView(txtTitle, titleParams);
        return titleBar;
    }

    /**
     * Loads both images through ConfigFileLoader and wraps them in one state drawable.
     */
    public static Drawable loadStateDrawable(String defaultFileName, String pressedFileName) {
        Drawable defaultDrawable = ConfigFileLoader.loadDrawable(defaultFileName);
        Drawable pressedDrawable = ConfigFileLoader.loadDrawable(pressedFileName);
        return buildStateDrawable(defaultDrawable, pressedDrawable);
    }

    /**
     * The pressed image is listed first, so it wins while the view is pressed; the default image
     * is keyed to the not-enabled state.
     */
    public static Drawable buildStateDrawable(Drawable defaultDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, defaultDrawable);

        return stateListDrawable;
    }

    /**
     * Clearing the static title bar and listener drops references that would otherwise outlive
     * this instance, since statics are shared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hostActivity = null;
        titleBar = null;
        listener = null;
    }

    /**
     * Every activity result goes to the file-chooser handler, which ignores request codes other
     * than 623.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleFileChooserResult(requestCode, resultCode, data);
    }

    /**
     * Deletes the saved image copies, destroys both WebViews, clears all WebView cookies, finishes
     * the host and then reports code 101 to the listener if one is set.
     */
    private void closeWebView() {
        if (selectedUris != null && !selectedUris.isEmpty()) {
            for (Uri uri : selectedUris) {
                Ut.delete(hostActivity, uri);
            }
            selectedUris.clear();
        }
        // popupWebView may be null when no popup was opened; destroyWebView skips null.
        destroyWebView(mainWebView);
        destroyWebView(popupWebView);
        clearCookies(hostActivity);
        if (hostActivity != null) {
            hostActivity.finish();
        }
        Ut.logBaseI("43_welvarenWebActivity", "关闭webview");
        if (listener != null) {
            listener.onCallback(101, "close webview", new SsjjHaiWaiParams());
        }
    }

    /**
     * Clients are detached before stopping and destroying, so no late page events reach this
     * activity during teardown.
     */
    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
        }
    }

    /**
     * Replaces the host's entire content view, which is how the popup and the main layout take
     * turns on screen.
     */
    private void showView(View view) {
        if (hostActivity != null && view != null) {
            hostActivity.setContentView(view);
        }
    }

    /**
     * Builds the main WebView with JavaScript, DOM storage, file access and multiple windows
     * enabled, and wires the two clients and the back key.
     */
    private WebView createWebView(Context context) {
        WebView wv = new WebView(context);
        // Remote debugging is turned on only when logging is open and the platform is API 19 or
        // higher.
        if (Ut.isOpenLog() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);//开启远程调试功能
        }
        wv.setVerticalScrollBarEnabled(false);
        // Multiple-window support together with automatic window opening makes pages' new windows
        // arrive in onCreateWindow.
        wv.getSettings().setSupportMultipleWindows(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv.getSettings().setNeedInitialFocus(false);
        wv.getSettings().setSavePassword(false);
        wv.getSettings().setSaveFormData(false);

        wv.setWebViewClient(new SsjjWebViewClient());
        wv.setWebChromeClient(new SsjjWebChromeClient());

        // These 500 by 500 params are replaced when onCreate adds the view with its own
        // match-parent params.
        wv.setLayoutParams(new FrameLayout.LayoutParams(500, 500)); // layout's width, height
        // A back key press is sent to onBackPressed, which always consumes it.
        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return onBackPressed();
                } else {
                    return false;
                }
            }
        });
        return wv;
    }

    /**
     * CookieManager is process-wide, so this removes every WebView cookie in the app, not only
     * those of this page.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Handles the image picker result (request code 623): the chosen image is decoded, scaled with
     * the 2048 limit, saved as a new Uri, and that Uri goes to the first pending callback; a
     * cancelled pick or a failed save answers every pending callback with null.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 623) {
            if (resultCode == Activity.RESULT_OK) {
                // With no callback pending, a successful result is dropped and nothing is saved.
                if (filePathCallback != null || uploadMessage != null || uploadMessageLegacy != null) {
                    Uri imageUri = intent.getData();
                    String realPath = ImageUtils.getPathFromUri(hostActivity, imageUri);
                    Bitmap decodedBitmap = ImageUtils.decodeBitmap(realPath);
                    Bitmap scaledBitmap = ImageUtils.scaleBitmap(decodedBitmap, 2048);
                    Uri uri = ImageUtils.saveBitmap(hostActivity, scaledBitmap);
                    // Both bitmaps are recycled once saved, because only the saved Uri is handed
                    // to the page.
                    ImageUtils.recycleBitmap(decodedBitmap);
                    ImageUtils.recycleBitmap(scaledBitmap);
                    // A failed save answers all pending callbacks with null, so the page's chooser
                    // request ends instead of waiting.
                    if (uri == null) {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageLegacy != null) {
                            uploadMessageLegacy.onReceiveValue(null);
                            uploadMessageLegacy = null;
                        }
                        return;
                    }
                    // Recorded so closeWebView can delete the copy later.
                    selectedUris.add(uri);
                    Uri[] results = new Uri[]{uri};
                    // Only one callback receives the image, checked in order: the Uri-array
                    // callback, then uploadMessage, then uploadMessageLegacy; the others stay
                    // pending.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    } else if (uploadMessage != null) {
                        for (Uri result : results)
                            uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    } else if (uploadMessageLegacy != null) {
                        for (Uri result : results)
                            uploadMessageLegacy.onReceiveValue(result);
                        uploadMessageLegacy = null;
                    }
                }
            } else {
                // Any result other than OK, such as a cancelled pick, answers and clears every
                // pending callback with null.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageLegacy != null) {
                    uploadMessageLegacy.onReceiveValue(null);
                    uploadMessageLegacy = null;
                }
            }
        }
    }


    /**
     * Back, from the host or from the page's key listener, goes through page history first and
     * closes the page only when there is none left.
     */
    @Override
    public boolean onBackPressed() {
        if (mainWebView != null && mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            closeWebView();
        }
        return true;
    }

    /**
     * For request code 600, a granted WRITE_EXTERNAL_STORAGE entry re-runs
     * requestStoragePermission, which opens the picker once PermissionRequester reports success;
     * denied entries and other codes do nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 600 && permissions != null && grantResults != null) {
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                String permissionEntry = permissions[i];
                if (permissionEntry.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission(hostActivity);
                    }
                }
            }
        }
    }

    /**
     * The permission request goes through hostActivity while the picker opens on the passed
     * activity; on any non-zero result only filePathCallback is answered with null.
     */
    private void requestStoragePermission(final Activity activity) {
        PermissionRequester.requestPermissions(hostActivity, LocaleStrings.translate("上傳圖片功能需要授予SD卡讀寫許可權"),
                new PermissionGroup[]{PermissionGroup.IMAGE}, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int ret, String msg, SsjjHaiWaiParams params) {
                        if (ret == 0) {
                            ImageUtils.openImagePicker(activity, 623);
                        } else {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                        }
                    }
                });
    }

    /**
     * Handles page alerts, popup windows and file choosing for the main WebView.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An empty message returns false, leaving the alert to the WebView's default handling.
            if (message.length() == 0) {
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(LocaleStrings.translate("提示")).setMessage(message);
            builder.setPositiveButton(LocaleStrings.translate("加载错误"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            // The result is cancelled at once, so the script continues without waiting for the
            // dialog to be dismissed.
            result.cancel();
            return true;
        }

        /**
         * Progress is ignored; no loading indicator is shown.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * A page closing its own main window closes the whole screen, with the same teardown and
         * 101 callback as the close button.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            closeWebView();
        }

        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);
            // Only one popup field exists, so a second popup replaces the reference to the first.
            popupWebView = new WebView(hostActivity);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setUseWideViewPort(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setAllowFileAccess(true);
            popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            popupWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            popupWebView.getSettings().setNeedInitialFocus(false);
            popupWebView.getSettings().setSaveFormData(false);
            popupWebView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Below API 21 the method returns false and the WebView loads the URL itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String requestUrl = "";
                        if (request.getUrl() != null) {
                            requestUrl = request.getUrl().toString();
                        }
                        Ut.logBaseI("43_welvarenWebActivity", "onNewWindow shouldOverrideUrlLoading：" + requestUrl);
                        // The close URL closes the whole screen, not just the popup.
                        if (requestUrl.startsWith("welvaren://close")) {
                            closeWebView();
                            return true;
                        } else if (requestUrl.startsWith("market://details")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(requestUrl));
                            try {
                                hostActivity.startActivity(intent);
                            } catch (Exception e) {

                            }
                            return true;
                        }
                    }
                    return false;
                }

            });
            // When the popup's page closes itself, the main layout is shown again and the popup
            // destroyed.
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    if (popupWebView != null) {
                        showView(rootLayout);
                    }
                    destroyWebView(popupWebView);
                }
            });
            // Back walks the popup's history first; with none left it destroys the popup and
            // returns to the main layout, always consuming the key.
            popupWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (popupWebView != null && popupWebView.canGoBack()) {
                            popupWebView.goBack();
                        } else {
                            destroyWebView(popupWebView);
                            if (rootLayout != null) {
                                showView(rootLayout);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            showView(popupWebView);
            // Without a transport in the message the popup is still shown but receives no content
            // from the opener.
            if (resultMsg.obj != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            filePathCallback = callback;
            requestStoragePermission(hostActivity);
            return true;
        }

        /**
         * The three openFileChooser overloads open the picker directly without a permission
         * request; the one-argument and two-argument forms store into uploadMessageLegacy, the
         * three-argument form into uploadMessage.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessageLegacy = uploadMsg;

            ImageUtils.openImagePicker(hostActivity, 623);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;

            ImageUtils.openImagePicker(hostActivity, 623);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessageLegacy = uploadMsg;

            ImageUtils.openImagePicker(hostActivity, 623);
        }
    }

    /**
     * Intercepts the custom close and callback URLs on the main WebView; all other URLs load
     * normally.
     */
    private class SsjjWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below API 21 nothing is intercepted and every URL loads normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String requestUrl = "";
                if (request.getUrl() != null) {
                    requestUrl = request.getUrl().toString();
                }
                Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" + requestUrl);
                if (requestUrl.startsWith("welvaren://close")) {
                    closeWebView();
                    return true;
                } else if (requestUrl.startsWith("welvaren://callback_")) {
                    Ut.logBaseI("43_welvarenWebActivity", "收到回调");
                    SsjjHaiWaiParams resultParams = new SsjjHaiWaiParams();
                    // Everything after the callback_ prefix is Base64-decoded, so a URL of the
                    // prefix followed by X reports the decoded form of X.
                    String encodedCallback = requestUrl.substring("welvaren://callback_".length());
                    String callbackParam = Ut.decodeBase64ToString(encodedCallback);
                    Ut.logBaseI("43_welvarenWebActivity", "webview callback：" + callbackParam);
                    // The source URL is the static final URL built by openWithOptions, common
                    // parameters included, not the page currently shown; the listener gets code
                    // 102 with both values.
                    resultParams.add("hw_param_source_url", url);
                    resultParams.add("hw_param_webview_callback", callbackParam);
                    if (listener != null) {
                        listener.onCallback(102, "callback", resultParams);
                    }
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    }
}
