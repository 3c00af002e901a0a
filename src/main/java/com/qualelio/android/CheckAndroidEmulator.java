/*
 * Decides whether the app runs in an emulator by lowercasing a set of Build fields and testing
 * them against fixed prefixes and substrings. isEmulator returns true at the first check that
 * matches and returns false only when none of them match. The constructor keeps nothing from the
 * activity it is given.
 */
package com.qualelio.android;

import android.app.Activity;
import android.os.Build;

/**
 * Tells an emulator from a device by the marks that emulator images leave in the Build fields.
 */
public class CheckAndroidEmulator {

    private static final String[] HARDWARE_MARKS = {"goldfish", "ranchu", "vbox86"};

    private static final String[] PRODUCT_MARKS = {"google_sdk", "vbox86p", "emulator", "simulator"};

    public CheckAndroidEmulator(Activity activity) {
    }

    public boolean isEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);

        // The checks run in a fixed order, and any single hit decides the result. For example, a
        // fingerprint that starts with "generic" returns here, before the model, hardware or
        // product is looked at.
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator") || fingerprint.contains("sdk_gphone")) {
            return true;
        }
        if (model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")) {
            return true;
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) {
            return true;
        }
        // Brand and device must both start with "generic". Either one alone does not count.
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            return true;
        }
        for (String mark : HARDWARE_MARKS) {
            if (hardware.contains(mark)) {
                return true;
            }
        }
        // Any product starting with "sdk" matches here, before the PRODUCT_MARKS substrings are
        // tried.
        if (product.startsWith("sdk")) {
            return true;
        }
        for (String mark : PRODUCT_MARKS) {
            if (product.contains(mark)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null field becomes "", so every check above can call startsWith or contains without its
     * own null test. Lowercasing uses the default locale.
     */
    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
