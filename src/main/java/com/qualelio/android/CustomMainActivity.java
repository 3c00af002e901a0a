/*
 * Runs a Unity game activity on top of the SDK's FNUnityActivity, adding public helpers that
 * return device facts (screen size, volume, country, clipboard text, SIM carrier, manufacturer,
 * emulator and notch checks, free memory) and a screenshot export. onCreate fills the shared
 * fields _context, _packageName and _audio, which the helpers read, so they assume it has run.
 * Messages back to Unity go through SendMessage and reach a receiver only after
 * SetUnityReceiverName has set a non-empty name. Most lifecycle and window callbacks run the base
 * class first, then are forwarded to FNSDK by name, but only when FNSDK.isSupport reports that
 * name.
 */
package com.qualelio.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;
import com.ssjj.fnsdk.unity.sdk.FNUnityActivity;
import com.qualelio.android.utils.Tools;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

public class CustomMainActivity extends FNUnityActivity {

    /**
     * Music-stream controller set in onCreate; onKeyDown checks it for null, but GetStreamVolume
     * and GetStreamMaxVolume read it directly, so they need onCreate to have run.
     */
    private AudioManager _audio;

    private String _packageName;

    /**
     * Name of the Unity object that receives messages; while it is null or empty, both SendMessage
     * overloads return without sending.
     */
    private String _unityReceiverName;

    private int _channelID;

    /**
     * Created on the first IsEmulator call and reused by later calls.
     */
    private CheckAndroidEmulator _checkAndroidEmulator;

    private Context _context;
    /**
     * Public and not final; ShowLog writes every message under this tag at error level, whatever
     * its content.
     */
    public static String TAG = "Studio_Unity===>>>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also acts as the marker that onKeyDown checks to know onCreate has run.
        _context = this;
        _packageName = getPackageName();
        ShowLog("包名====>>>" + _packageName);
        _audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }




    public void SetUnityReceiverName(String name) {
        _unityReceiverName = name;
    }

    public void SetChannelID(int id) {
        _channelID = id;
    }

    /**
     * Delivers data to method func on the receiver; an empty func, data or receiver name drops the
     * call with no error.
     */
    public void SendMessage(String func, String data) {
        if (TextUtils.isEmpty(func) || TextUtils.isEmpty(data) || TextUtils.isEmpty(_unityReceiverName)) {
            return;
        }
        UnityPlayer.UnitySendMessage(_unityReceiverName, func, data);
    }

    /**
     * Uses data as the Unity method name and sends an empty string as its argument, e.g.
     * SendMessage("OnReady") calls OnReady("") once a receiver name is set.
     */
    public void SendMessage(String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(_unityReceiverName)) {
            return;
        }
        UnityPlayer.UnitySendMessage(_unityReceiverName, data, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before onCreate sets _context, every key is reported unhandled.
        if (_context == null) {
            return false;
        }

        // Volume keys change the music stream and show the system volume UI with a click sound;
        // they return true even when _audio is null, so the key is consumed either way. Other keys
        // fall through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (_audio != null) {
                    _audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (_audio != null) {
                    _audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the default display's pixel size as width, "x", height, e.g. a 1080 by 2340 display
     * gives "1080x2340".
     */
    public String GetScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Current music volume as an index from 0 up to GetStreamMaxVolume.
     */
    public int GetStreamVolume() {
        return _audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int GetStreamMaxVolume() {
        return _audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public String GetCountryCode() {
        // Country of the default locale, which is an empty string when the locale has none.
        String sCountry = Locale.getDefault().getCountry();

        ShowLog("get country code: " + sCountry);

        return sCountry;
    }

    /**
     * Reads only the first clip item's text. Returns "" when there is no clipboard service, no
     * clip, no item or no text in it.
     */
    public String GetClipBoardContent() {
        ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (null != clip && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (null != item) {
                    CharSequence itemChars = item.getText();
                    return itemChars == null ? "" : itemChars.toString();
                }
            }
        }

        return "";
    }

    /**
     * Returns 1 for an emulator and 0 otherwise, and also sends the result text to Unity.
     */
    public int IsEmulator() {
        if (_checkAndroidEmulator == null) {
            _checkAndroidEmulator = new CheckAndroidEmulator(this);
        }

        boolean ret = _checkAndroidEmulator.isEmulator();

        // Goes through the one-argument SendMessage, so this sentence itself is used as the Unity
        // method name with an empty argument.
        SendMessage("当前设置" + (ret ? "是" : "不是") + "模拟器");

        if (ret) return 1;

        return 0;
    }

    public boolean HasLightSensorManager() {
        // Any exception here, including a missing sensor service, yields false, as does a device
        // with no light sensor.
        try {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                return false;
            }

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Maps the SIM operator code to one of three carrier names; two codes share the first name,
     * and a null or unlisted code gives an empty string.
     */
    public String getSIM() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();

        if (operator != null) {

            if (operator.equals("46000") || operator.equals("46002")) {
                return "中国移动";
            } else if (operator.equals("46001")) {
                return "中国联通";
            } else if (operator.equals("46003")) {
                return "中国电信";
            }
        }

        return "";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Starts whatever app handles the URI, with no action set and in a new task; if no activity
     * matches, it only logs and returns.
     */
    public void OpenOtherAppByUrl(String url) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowLog("no app for " + url);
        }
    }

    /**
     * Converts a PNG saved by the app into a full-quality JPEG in the camera folder and asks the
     * media scanner to index it, e.g. path "shot1" reads
     * .../Android/data/<package>/files/shot1.png and writes .../DCIM/Camera/shot1.jpg. The work is
     * posted to the UI thread and the method returns at once, so callers get no result; a missing
     * source only logs.
     */
    public void SavePng(final String path) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //读取Android/data/包名/files里的png
                String filePath = Environment.getExternalStorageDirectory() + "/Android/data/" + _packageName + "/files/" + path + ".png";
                //另存为jpg到DCIM/Camera里
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                // Declared outside the try so the flush and close steps below can reach it.
                FileOutputStream fout = null;
                if (bitmap != null) {
                    String sdCard = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
                    File file = new File(sdCard, path + ".jpg");

                    try {
                        fout = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        ShowLog("save：" + e.getMessage());
                        // Frees the decoded pixels before returning, since the later recycle is
                        // skipped on this path.
                        bitmap.recycle();
                        return;
                    }
                    // Quality 100 is the highest JPEG setting; the return value is not checked, so
                    // the steps below run whether or not compress succeeded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    try {
                        fout.flush();
                    } catch (IOException e) {
                        ShowLog("save：" + e.getMessage());
                    }
                    try {
                        fout.close();
                    } catch (IOException e) {
                        ShowLog("save：" + e.getMessage());
                    }
                    // Recycled only after compress and close are done; the bitmap must not be used
                    // after this.
                    bitmap.recycle();
                    //发广播通知系统图库刷新文件夹
                    _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sdCard + "/" + path + ".jpg")));

                } else {
                    ShowLog("保存图片找不到：" + filePath);
                }
            }
        });


    }

    public void ShowLog(String message) {
        Log.e(TAG, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded only when FNSDK.isSupport recognizes the event name; the same name is used for
        // invoke, with the configuration under the key "configuration".
        if (FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            param.putObj("configuration", newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (FNSDK.isSupport("onAttachedToWindow")) {

            FNSDK.invoke("onAttachedToWindow");
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // Unlike the other callbacks, no base method runs here: the request code and arrays reach
        // only FNSDK, and nothing handles them when it does not support this event name.
        if (FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            param.putObj("requestCode", requestCode);
            param.putObj("permissions", permissions);
            param.putObj("grantResults", grantResults);

            FNSDK.invoke("onRequestPermissionsResult", param);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            param.putObj("hasFocus", hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs before the SDK is told about the back press.
        super.onBackPressed();

        if (FNSDK.isSupport("onBackPressed")) {

            FNSDK.invoke("onBackPressed");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }


    //刘海屏检测api
    public boolean hasNotchInScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the decor view's root insets decide; getRootWindowInsets is null
            // until the view is attached to a window, so this needs the window attached.
            return getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
        }
        // 通过其他方式判断是否全面屏数据
        String manufacturer = Build.MANUFACTURER;
        // Below API 28 the check is chosen by manufacturer string, compared case-insensitively; an
        // empty or unlisted manufacturer means no notch.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasNotchHw(this);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasNotchXiaoMi(this);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasNotchOPPO(this);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasNotchVIVO(this);
        } else {
            return false;
        }
    }

    /**
     * Calls a vendor feature query by reflection with a fixed flag; the class object is passed as
     * receiver, which a static method ignores. Any failure prints the stack trace and returns
     * false.
     */
    private boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class<?> clz = Class.forName("android.util.FtFeature");
            Method get = clz.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(clz, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private boolean hasNotchOPPO(Activity activity) {
        // Reports a notch when the package manager lists this vendor system feature.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Reads a system property through the hidden SystemProperties.getInt by reflection, defaulting
     * to 0; only a value of exactly 1 counts as a notch, and any failure gives false.
     */
    private boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("getInt", String.class, int.class);
            int isNotch = (int) get.invoke(clz, "ro.miui.notch", 0);
            ret = (1 == isNotch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads the vendor helper class through the activity's class loader and calls its static
     * check; any exception returns false without logging.
     */
    private boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    /**
     * Serializes an AvailMemory through Tools.toJson and returns it as a JSON string, or an empty
     * string when serialization fails or yields null. Without an ActivityManager the object keeps
     * its defaults, ret false and availMem 0.
     */
    private String getAvailMemory() {
        AvailMemory retInfo = new AvailMemory();
        ActivityManager am = null;
        // The typed getSystemService(Class) exists from API 23; older versions look the service up
        // by name and cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am = getSystemService(ActivityManager.class);
        } else {
            am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }

        if (am == null) {
            Log.w("getAvailMemory", "获取ActivityManager失败");
            JSONObject jsonRet = null;
            try {
                jsonRet = Tools.toJson(AvailMemory.class, retInfo);
            } catch (Exception e) {
            }
            if (jsonRet != null) {
                return jsonRet.toString();
            } else {
                return "";
            }
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Bytes divided by 10^6, so the value is in decimal megabytes: 3,000,000,000 bytes become
        // 3000.0.
        retInfo.availMem = ((double) mi.availMem / 1000000);
        // Set only on this path, so ret true means availMem came from the system.
        retInfo.ret = true;
        Log.w("getAvailMemory", "获取ActivityManager成功 " + retInfo.availMem);

        JSONObject jsonRet = null;
        try {
            jsonRet = Tools.toJson(AvailMemory.class, retInfo);
        } catch (Exception e) {
            Log.e("getAvailMemory", "Exception:\n " + e.getMessage());
        }
        if (jsonRet != null) {
            return jsonRet.toString();
        } else {
            return "";
        }
    }

}
