package com.welvaren.third.amazon;

import com.welvaren.third.base.ThirdSdkEntry;

/**
 * Amazon's switches from the thirdSdkConfig key "amazon".
 */
public class AmazonSdkInfo extends ThirdSdkEntry.SdkInfo {
    public boolean usePurchase;
}
