/*
 * Prints progress instead of asserting, so the run fails only on an exception, whether or not a
 * dialog appears. The local server's URL is written into WelvarenPlatLocalConfig.domainName before
 * the activity is built, and the server is stopped in finally. After login, the main looper is run
 * in a loop until a dialog is showing or ten seconds pass, and then the dialog's visible texts are
 * walked and printed.
 */
package com.qualelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program: the stand-in server, then the app from its manifest (CustomApplication,
 * CustomMainActivity), then the platform's part (SDK init and login), and prints what the login
 * dialog shows. Run it with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Assigned before buildActivity so that startup already sees the local URL.
            WelvarenPlatLocalConfig.domainName = server.url();
            Activity activity = Robolectric.buildActivity(CustomMainActivity.class).setup().get();
            System.out.println("Started " + activity.getClass().getName() + " in " + activity.getPackageName()
                    + ", server " + server.url());

            SdkManager.getInstance().init(activity);
            // The listener only prints the code and message the game would receive.
            SdkManager.getInstance().login(new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                    System.out.println("Game told: " + code + " " + msg);
                }
            });

            Dialog dialog = null;
            // The deadline is wall-clock time. Each pass runs the tasks queued on the main looper,
            // then sleeps 50 ms so work from other threads can post more.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // The latest dialog may be an older one that is no longer showing, so isShowing is
                // checked too.
                dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    break;
                }
                Thread.sleep(50);
            }
            if (dialog == null || !dialog.isShowing()) {
                System.out.println("No login dialog was shown.");
                return;
            }
            // One more idle runs anything the dialog posted before its views are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("The login dialog shows:");
            printTexts(dialog.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first and skips a view that is not shown, together with its whole
     * subtree. A TextView prints its text, tagged [button] for a Button, or its hint tagged
     * [input] when the text is empty, so text wins over hint.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println((view instanceof Button ? "  [button] " : "  ") + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [input] " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
