/*
 * Checks two switches. HttpDebugLog writes under tag "ssjj_http" only when init found the marker
 * file in the external storage root. BgpUtils.getBgp returns an SsjjBgp only for a high enough
 * SsjjBgp.VERSION. tearDown deletes the marker, runs init again and sets VERSION back to "2.0.0"
 * so that this static state does not leak into other tests.
 */
package com.welvaren.utils.http.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.utils.Ut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HttpSupportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The marker file, named the way HttpDebugLog names it. */
    private File marker() {
        return new File(Ut.getExStorageRootPath(context) + File.separator
                + Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc="));
    }

    @After
    public void tearDown() {
        marker().delete();
        HttpDebugLog.init(context);
        SsjjBgp.VERSION = "2.0.0";
    }

    @Test
    public void debugLogIsOnOnlyWithItsMarkerFile() throws Exception {
        HttpDebugLog.init(context);
        HttpDebugLog.logInfo("without marker");
        assertTrue(ShadowLog.getLogsForTag("ssjj_http").isEmpty());

        File marker = marker();
        // The storage root directory may not exist yet under Robolectric.
        marker.getParentFile().mkdirs();
        // true also shows that no marker was left over from an earlier run.
        assertTrue(marker.createNewFile());
        HttpDebugLog.init(context);
        HttpDebugLog.logInfo("with marker");
        assertFalse(ShadowLog.getLogsForTag("ssjj_http").isEmpty());

        // a null context keeps the current state
        marker.delete();
        HttpDebugLog.init(null);
        HttpDebugLog.logError("still on");
        // At least two entries: the earlier info line plus this error, logged after init(null)
        // even though the marker is gone.
        assertTrue(ShadowLog.getLogsForTag("ssjj_http").size() >= 2);
    }

    @Test
    public void backupRouteNeedsANewerPlatformVersion() {
        SsjjBgp.VERSION = "2.0.0";
        assertNotNull(BgpUtils.getBgp());
        // "1.0.0" is too low and yields null; a null VERSION also yields null rather than
        // throwing.
        SsjjBgp.VERSION = "1.0.0";
        assertNull(BgpUtils.getBgp());
        SsjjBgp.VERSION = null;
        assertNull(BgpUtils.getBgp());
    }
}
