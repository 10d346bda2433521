/*
 * Copies the Wi-Fi control flags out of a boolean config when constructed, so later changes to
 * that config are not seen here. It also looks up the system WifiManager from the given context.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.net.wifi.WifiManager;

final class WifiAlarmSettings {
    final boolean controlEnabled;
    final boolean wifiEnabled;

    final WifiManager wifiManager;

    private final Context context;

    public WifiAlarmSettings(final SimpleBooleanConfig wifiControlSetting,
                             final Context context) {
        this.context = context;
        this.controlEnabled = wifiControlSetting.firstFlag.value;
        this.wifiEnabled = wifiControlSetting.secondFlag.value;

        this.wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
    }
}
