/*
 * Hosts the React Native component "Granite" as the activity's screen and keeps the display awake
 * while this window is shown.
 */
package com.pellero;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered in JavaScript, or nothing renders.
        return "Granite";
    }
 @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
