/*
 * Resolves a shared SsjjBgp instance by reflection, gated on the VERSION constant read from
 * SsjjBgp. Each getBgp call repeats the version check, where null, non-string or "1.0.0" counts as
 * invalid, then returns the cache or invokes the static getSsjjBgp on a manager class found by
 * name. A null result or any failure returns null and leaves the cache empty, so the next call
 * tries again.
 */
package com.welvaren.utils.http.support;

import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;

public class BgpUtils {

    private static Object cachedBgp = null;

    public static boolean isBgpVersionValid(){
        Object version = Ut.getStaticField("com.ssjj.common.bgp.SsjjBgp", "VERSION", null);
        if(version == null || !(version instanceof String)){
            return false;
        }
        if("1.0.0".equals(version)){
            Ut.logCommonI("BgpUtils", "旧版蜂鸟底包，不进行bgp重试");
            return false;
        }
        return true;
    }

    public static SsjjBgp getBgp(){
        if(!isBgpVersionValid()){
            return null;
        }
        if(cachedBgp != null){
            return (SsjjBgp)cachedBgp;
        }
        try {
            Class<?> clazz = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager");
            Method method = clazz.getMethod("getSsjjBgp");
            Object object = method.invoke(null);
            cachedBgp = object;
            return (SsjjBgp) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
