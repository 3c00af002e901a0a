// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer): only the static
// message call that the game's Java side uses to reach a Unity object.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Every message sent, as {object, method, arg}, in order, for a run to read. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("UnityPlayer", "UnitySendMessage " + obj + "." + method + "(" + arg + ")");
        messages.add(new String[]{obj, method, arg});
    }
}
