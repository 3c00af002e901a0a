// Stand-in for the platform's Amazon library (com.ssjj.fnsdk.tool.amazon): empty, it only has to be
// present, because AmazonEntry.hasLibs looks for this class by name.
package com.ssjj.fnsdk.tool.amazon;

public class FNAmazonApplication {
}
