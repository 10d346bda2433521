package com.galberia.app.alarmtimer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

// Holds the Bluetooth alarm flags from the configuration and the default Bluetooth adapter.

final class BluetoothAlarmState {

    private final Context context;

    final boolean firstFlag;
    final boolean secondFlag;
    final BluetoothAdapter bluetoothAdapter;

    // Boolean configuration

    public BluetoothAlarmState(SimpleBooleanConfig boolConfig, Context context) {

        this.context = context;
        // Flag values are copied at construction, so later changes to boolConfig are not seen
        // here.
        firstFlag = boolConfig.firstFlag.value;
        secondFlag = boolConfig.secondFlag.value;
        // The default adapter is null on devices without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
}
