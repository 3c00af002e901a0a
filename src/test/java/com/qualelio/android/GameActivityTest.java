/*
 * Runs CustomMainActivity under Robolectric and checks its bridge methods: messages to Unity,
 * volume keys, device facts, SIM operator names, notch and emulator detection, clipboard text,
 * opening URLs, saving screenshots to the camera folder, and forwarding lifecycle events to FNSDK.
 * setUp empties the static UnityPlayer.messages, FNSDK.calls and FNSDK.unsupported collections and
 * then builds a fresh activity, so each test reads only what it caused itself. Tests that change
 * the default Locale or Build.VERSION.SDK_INT put the old value back in a finally block.
 */
package com.qualelio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ssjj.fnsdk.lib.sdk.FNSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Kept after setup so tests can drive window focus and instance-state saving and restoring
     * later.
     */
    private ActivityController<CustomMainActivity> controller;
    private CustomMainActivity activity;

    @Before
    public void setUp() {
        // These collections are static and outlive a test, so they are cleared before the new
        // activity adds anything to them.
        UnityPlayer.messages.clear();
        FNSDK.calls.clear();
        FNSDK.unsupported.clear();
        // setup() takes the activity through create, start and resume, so create-time fields are
        // already set.
        controller = Robolectric.buildActivity(CustomMainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the newest message as receiver, method and value, and throws if nothing was sent
     * since setUp.
     */
    private String[] lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * A key-down event only; callers pass the same key code as onKeyDown's first argument.
     */
    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    /**
     * Walks every call and keeps the latest one with a matching name, so a repeated event yields
     * its newest parameters. Fails the test if none matched.
     */
    private FNSDK.Call lastCall(String name) {
        FNSDK.Call found = null;
        for (FNSDK.Call call : FNSDK.calls) {
            if (call.name.equals(name)) found = call;
        }
        assertNotNull(name + " not forwarded", found);
        return found;
    }

    @Test
    public void startsFromTheManifestAndShowsTheUnityView() {
        // The activity is built from the manifest, so the application is CustomApplication and
        // create has read the package name and audio service.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        assertEquals("com.qualelio.molenew", ReflectionHelpers.getField(activity, "_packageName"));
        assertNotNull(ReflectionHelpers.getField(activity, "_audio"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame must be a TextView that is actually shown.
        assertTrue(content.getChildAt(0) instanceof TextView);
        assertTrue(content.getChildAt(0).isShown());
    }

    @Test
    public void sendMessageReachesUnityAndDropsEmptyValues() {
        // The receiver name is stored once and paired with each method and value; the one-argument
        // form sends an empty value.
        activity.SetUnityReceiverName("GameRoot");
        activity.SendMessage("OnPay", "ok");
        assertArrayEquals(new String[]{"GameRoot", "OnPay", "ok"}, lastMessage());
        activity.SendMessage("Ping");
        assertArrayEquals(new String[]{"GameRoot", "Ping", ""}, lastMessage());

        int sent = UnityPlayer.messages.size();
        // Strings that come from Unity are not interned literals.
        String empty = new String("");
        // new String gives a distinct instance, so only a check by content, not by identity, can
        // catch it. An empty method, value or receiver blocks the send, and once the receiver name
        // is empty even a full message adds nothing, so the count stays at sent.
        activity.SendMessage(empty, "ok");
        activity.SendMessage("OnPay", empty);
        activity.SendMessage(empty);
        activity.SetUnityReceiverName(empty);
        activity.SendMessage("OnPay", "ok");
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void volumeKeysChangeTheMusicStreamOnlyAfterCreate() {
        // Only constructed, never created, so this activity does not handle the volume key and
        // returns false.
        CustomMainActivity notCreated = Robolectric.buildActivity(CustomMainActivity.class).get();
        assertFalse(notCreated.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.KEYCODE_VOLUME_UP)));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one press up gives 6 and two presses down give 4, so each press moves
        // the level by one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, activity.GetStreamVolume());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, key(KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, key(KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, activity.GetStreamVolume());
        // Keys other than volume are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
    }

    @Test
    public void deviceFacts() throws Exception {
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The result is the pixel size as width x height, for example 320 and 470 give "320x470",
        // not a density value.
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, activity.GetScreenDensity());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Both getters read the music stream, so a max of 20 and a level of 7 come straight back.
        shadowOf(audio).setStreamMaxVolume(20);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(7, activity.GetStreamVolume());
        assertEquals(20, activity.GetStreamMaxVolume());

        Locale before = Locale.getDefault();
        // The country code follows the default Locale, so JAPAN gives "JP".
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("JP", activity.GetCountryCode());
        } finally {
            Locale.setDefault(before);
        }

        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("Xiaomi", activity.getManufacturer());

        // There is no light sensor until one is added to the shadow SensorManager.
        assertFalse(activity.HasLightSensorManager());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertTrue(activity.HasLightSensorManager());

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 3,500,000,000 bytes come back as 3500.0, so AvailMem is the byte count divided by
        // 1,000,000. Ret is true on success, and the private method is reached by reflection.
        mi.availMem = 3500000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        JSONObject memory = new JSONObject((String) ReflectionHelpers.callInstanceMethod(activity, "getAvailMemory"));
        assertTrue(memory.getBoolean("Ret"));
        assertEquals(3500.0, memory.getDouble("AvailMem"), 0);
    }

    @Test
    public void simOperatorCodesMapToNames() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String[][] cases = {{"46000", "中国移动"}, {"46002", "中国移动"}, {"46001", "中国联通"},
                {"46003", "中国电信"}, {"46011", ""}, {"31026", ""}, {"", ""}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            assertEquals(c[0], c[1], activity.getSIM());
        }
    }

    @Test
    public void notchOnSdk35ComesFromTheDisplayCutout() {
        // Robolectric's window has no display cutout, so even with this manufacturer the answer is
        // false at the default SDK level.
        ShadowBuild.setManufacturer("HUAWEI");
        assertFalse(activity.hasNotchInScreen());
    }

    @Test
    public void notchBeforeSdk28ComesFromTheManufacturer() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is written by reflection to take the pre-28 path and is restored in finally, so
        // later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // An empty manufacturer, HUAWEI, vivo and samsung all give false in this environment.
            ShadowBuild.setManufacturer("");
            assertFalse(activity.hasNotchInScreen());
            ShadowBuild.setManufacturer("HUAWEI");
            assertFalse(activity.hasNotchInScreen());
            ShadowBuild.setManufacturer("vivo");
            assertFalse(activity.hasNotchInScreen());
            ShadowBuild.setManufacturer("samsung");
            assertFalse(activity.hasNotchInScreen());

            ShadowBuild.setManufacturer("Xiaomi");
            // Xiaomi counts only once the system property ro.miui.notch is "1".
            assertFalse(activity.hasNotchInScreen());
            ShadowSystemProperties.override("ro.miui.notch", "1");
            assertTrue(activity.hasNotchInScreen());

            ShadowBuild.setManufacturer("OPPO");
            // OPPO counts only once the package manager reports the heteromorphism system feature.
            assertFalse(activity.hasNotchInScreen());
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertTrue(activity.hasNotchInScreen());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void clipboardGivesTheFirstClipText() {
        // An empty clipboard gives "". A clip with two items gives the first item's text only, and
        // a URI-only clip has no text, so it gives "" again.
        assertEquals("", activity.GetClipBoardContent());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", "GIFT-42");
        clip.addItem(new ClipData.Item("second"));
        clipboard.setPrimaryClip(clip);
        assertEquals("GIFT-42", activity.GetClipBoardContent());
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://gift/42")));
        assertEquals("", activity.GetClipBoardContent());
    }

    /**
     * Sets all seven Build fields that the emulator rows below touch to one handset's values, so
     * each row starts from a phone and differs only in the fields it sets.
     */
    private static void phone() {
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A.240205.004/11269751:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
    }

    @Test
    public void isEmulatorTellsEmulatorsFromPhones() {
        activity.SetUnityReceiverName("GameRoot");
        phone();
        // A phone gives 0 and also sends the receiver a not-an-emulator notice as the method, with
        // an empty value.
        assertEquals(0, activity.IsEmulator());
        assertArrayEquals(new String[]{"GameRoot", "当前设置不是模拟器", ""}, lastMessage());

        // Each row holds field/value pairs applied over phone(). Every row alone must make
        // IsEmulator return 1, and the last row sets BRAND and DEVICE together.
        String[][] marks = {{"FINGERPRINT", "generic/sdk_gphone_x86/generic_x86:9/PSR1.180720.075:user/release-keys"},
                {"FINGERPRINT", "unknown/vbox86p/vbox86p:8.0.0"}, {"MODEL", "Android SDK built for x86"},
                {"MODEL", "Emulator"}, {"MANUFACTURER", "Genymotion"}, {"HARDWARE", "goldfish"},
                {"HARDWARE", "ranchu"}, {"HARDWARE", "vbox86"}, {"PRODUCT", "sdk_gphone64_arm64"},
                {"PRODUCT", "google_sdk"}, {"BRAND", "generic_x86", "DEVICE", "generic_x86"}};
        for (String[] mark : marks) {
            phone();
            for (int i = 0; i < mark.length; i += 2) {
                // Build fields are static finals, so they are changed by reflection.
                ReflectionHelpers.setStaticField(Build.class, mark[i], mark[i + 1]);
            }
            assertEquals(mark[1], 1, activity.IsEmulator());
        }
        // After the emulator rows, the last message is the is-an-emulator notice.
        assertArrayEquals(new String[]{"GameRoot", "当前设置是模拟器", ""}, lastMessage());
    }

    @Test
    public void openOtherAppByUrlStartsTheUriInANewTask() {
        // The started intent carries the URL as its data and has FLAG_ACTIVITY_NEW_TASK set.
        activity.OpenOtherAppByUrl("market://details?id=com.example.game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A URL that no installed app takes only logs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves, so this passes
        // only if OpenOtherAppByUrl catches the failure.
        activity.OpenOtherAppByUrl("nosuchapp://open");
    }

    @Test
    public void savePngWritesAJpegIntoTheCameraFolderAndScansIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File png = new File(root, "Android/data/com.qualelio.molenew/files/shot1.png");
        // Creates the source folder under the app's external files path and the DCIM/Camera target
        // folder in Robolectric's storage.
        png.getParentFile().mkdirs();
        new File(root, "DCIM/Camera").mkdirs();
        // A 4x3 bitmap is stored as shot1.png, and SavePng is given only the name without
        // extension.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.SavePng("shot1");

        File jpg = new File(root, "DCIM/Camera/shot1.jpg");
        assertTrue(jpg.exists());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + jpg.getPath(), scan.getData().toString());
    }

    @Test
    public void savePngWithoutThePngOnlyLogs() {
        // As on a device: a file that is not there decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // A missing source must lead to no JPEG and no scan broadcast.
        activity.SavePng("missing");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/missing.jpg").exists());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
        }
    }

    @Test
    public void lifecycleEventsReachThePlatform() {
        // onAttachedToWindow was already forwarded during setup.
        lastCall("onAttachedToWindow");
        controller.windowFocusChanged(true);
        // Each forwarded event carries its arguments in param under fixed keys: hasFocus,
        // configuration, requestCode, permissions, grantResults and bundle.
        assertEquals(Boolean.TRUE, lastCall("onWindowFocusChanged").param.getObj("hasFocus"));

        Configuration config = new Configuration(activity.getResources().getConfiguration());
        activity.onConfigurationChanged(config);
        // The same instances the activity received reach FNSDK, as assertSame shows.
        assertSame(config, lastCall("onConfigurationChanged").param.getObj("configuration"));

        String[] permissions = {"android.permission.CAMERA"};
        int[] grants = {0};
        activity.onRequestPermissionsResult(7, permissions, grants);
        FNSDK.Call result = lastCall("onRequestPermissionsResult");
        // The request code is stored boxed, so it equals Integer 7.
        assertEquals(7, result.param.getObj("requestCode"));
        assertSame(permissions, result.param.getObj("permissions"));
        assertSame(grants, result.param.getObj("grantResults"));

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertSame(state, lastCall("onSaveInstanceState").param.getObj("bundle"));
        controller.restoreInstanceState(state);
        assertSame(state, lastCall("onRestoreInstanceState").param.getObj("bundle"));

        activity.onBackPressed();
        // Only the name of the latest call is checked for onBackPressed.
        assertEquals("onBackPressed", FNSDK.calls.get(FNSDK.calls.size() - 1).name);

        // Naming an event in FNSDK.unsupported stops it being forwarded; calls is cleared first so
        // any forwarded call would show.
        FNSDK.unsupported.add("onRequestPermissionsResult");
        FNSDK.calls.clear();
        activity.onRequestPermissionsResult(7, permissions, grants);
        assertTrue("only supported events are forwarded", FNSDK.calls.isEmpty());
    }
}
