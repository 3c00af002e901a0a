/*
 * Stand-in for the FN platform's backup-route (BGP) helper, which this project does not hold.
 * The backup host is a setting of the stand-in: none by default, so no URL has a backup route.
 */
package com.ssjj.common.bgp;

import java.net.URI;

public class SsjjBgp {

    public static String VERSION = "2.0.0";

    /** Base of the backup route, e.g. "http://localhost:8091"; null for none. */
    public static String backupHost = null;

    /**
     * The URL with its scheme, host and port moved to the backup route, or null without one.
     */
    public String getBackupUrl(String url) {
        if (backupHost == null || url == null) {
            return null;
        }
        try {
            URI uri = new URI(url);
            String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            return backupHost + rest;
        } catch (Exception e) {
            return null;
        }
    }
}
