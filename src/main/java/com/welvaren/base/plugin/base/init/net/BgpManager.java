package com.welvaren.base.plugin.base.init.net;

import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.utils.http.support.BgpUtils;

/**
 * The SDK's backup route. BgpUtils reaches getSsjjBgp by reflection.
 */
public class BgpManager {

    private static final SsjjBgp sSsjjBgp = new SsjjBgp();

    public static SsjjBgp getSsjjBgp() {
        return sSsjjBgp;
    }

    /**
     * The URL on the backup route, or the URL unchanged when there is none.
     */
    public static String transformBgpUrl(String url) {
        SsjjBgp bgp = BgpUtils.getBgp();
        String backupUrl = bgp == null ? null : bgp.getBackupUrl(url);
        return backupUrl == null ? url : backupUrl;
    }
}
