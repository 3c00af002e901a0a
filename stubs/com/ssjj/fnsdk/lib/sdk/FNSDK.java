// Stand-in for the FN platform SDK's entry (com.ssjj.fnsdk.lib.sdk.FNSDK): answers which events the
// platform supports (a setting here) and records each event the game forwards, so a run can read them.
package com.ssjj.fnsdk.lib.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FNSDK {

    /** A forwarded event: its name and its params (null for invoke(String)). */
    public static class Call {
        public final String name;
        public final FNParam param;

        Call(String name, FNParam param) {
            this.name = name;
            this.param = param;
        }
    }

    /** The setting: events the platform does not support (none by default). */
    public static final Set<String> unsupported = new HashSet<String>();

    public static final List<Call> calls = new ArrayList<Call>();

    public static boolean isSupport(String name) {
        return !unsupported.contains(name);
    }

    public static void invoke(String name) {
        invoke(name, null);
    }

    public static void invoke(String name, FNParam param) {
        Log.i("FNSDK", "invoke " + name);
        calls.add(new Call(name, param));
    }
}
