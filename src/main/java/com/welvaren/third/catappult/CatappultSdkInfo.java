package com.welvaren.third.catappult;

import com.welvaren.third.base.ThirdSdkEntry;

/**
 * Catappult's switches from the thirdSdkConfig key "catappult".
 */
public class CatappultSdkInfo extends ThirdSdkEntry.SdkInfo {
    public boolean usePurchase;
}
