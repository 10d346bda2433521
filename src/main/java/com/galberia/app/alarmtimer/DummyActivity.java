/*
 * Activity that closes itself right after creation, without setting any content view.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
