// Stand-in for the FN platform SDK's application class (com.ssjj.fnsdk.platform.FNApplication),
// which the game's application extends; the platform's own start work is not part of this project.
package com.ssjj.fnsdk.platform;

import android.app.Application;

public class FNApplication extends Application {
}
