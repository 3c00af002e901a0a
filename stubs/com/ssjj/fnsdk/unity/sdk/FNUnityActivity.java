// Stand-in for the FN platform SDK's Unity host activity (com.ssjj.fnsdk.unity.sdk.FNUnityActivity):
// shows a plain view where the Unity player would be.
package com.ssjj.fnsdk.unity.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FNUnityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView unityView = new TextView(this);
        unityView.setText("Unity player");
        setContentView(unityView);
    }
}
