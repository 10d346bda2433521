/*
 * Links the timeout activity to a bound service through Messengers. On connect it stores the
 * service's Messenger in the activity and sends a message with code 1 whose replyTo is the
 * activity's own Messenger, so the service can answer. On an unexpected disconnect it clears the
 * stored Messenger.
 */
package com.galberia.app.alarmtimer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class MessengerServiceConnection implements ServiceConnection {
    final AlarmTimerTimeoutActivity activity;

    MessengerServiceConnection(final AlarmTimerTimeoutActivity activity) {
        this.activity = activity;
    }

    // Called when the connection with the service is established
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.serviceMessenger = new Messenger(service);
        final Message msg = Message.obtain(null, 1);
        msg.replyTo = this.activity.replyMessenger;
        try {
            this.activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Called when the connection with the service disconnects unexpectedly
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.serviceMessenger = null;
    }
}
