/*
 * Gates HTTP debug logging on a marker file: init enables it when a file named by a Base64-encoded
 * string exists under the external storage root. Until then, or with a null context, logInfo and
 * logError print nothing; init always returns true.
 */
package com.welvaren.utils.http.support;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils;

import java.io.File;

public class HttpDebugLog {

    private static boolean enabled = false;

    /**
     * 初始化
     */
    public static boolean init(Context context) {
        if(context != null){
            enabled = FileUtils.isFileExist(Ut.getExStorageRootPath(context) + File.separator
                    + Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc="));
        }
        return true;
    }

    public static void logInfo(String msg){
        if(enabled){
            Log.i("ssjj_http", msg);
        }
    }

    public static void logError(String msg){
        if(enabled){
            Log.e("ssjj_http", msg);
        }
    }

}
