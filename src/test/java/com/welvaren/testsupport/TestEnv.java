/*
 * Gives the tests one StubServer per JVM, started on first use, and points
 * WelvarenPlatLocalConfig.domainName at it. startSdk builds CustomMainActivity and initialises
 * SdkManager on it, and waitFor drains the main looper before each check of its condition.
 */
package com.welvaren.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qualelio.android.CustomMainActivity;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.stub.server.StubServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Shared test set-up: the stand-in server, the SDK start, and waiting on the paused main looper. */
public final class TestEnv {

	private static StubServer server;

	private TestEnv() {
	}

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start();
		}
		// Set on every call, not only on first start, so the SDK domain matches the server
		// whenever server() or startSdk() runs.
		WelvarenPlatLocalConfig.domainName = server.url();
		return server;
	}

	public static Activity startSdk() {
		server();
		Activity activity = Robolectric.buildActivity(CustomMainActivity.class).setup().get();
		SdkManager.getInstance().init(activity);
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms with a 5000 ms limit. Because the check comes before the deadline
		// test, the condition gets one last look after the time has passed.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 5 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag before failing.
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}
}
