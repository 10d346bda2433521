/*
 * Full-screen alarm screen: it displays the record passed in the launching Intent, wakes and
 * unlocks the display, and talks to AlarmTimerTimeoutService through Messengers. onCreate wires
 * the views, touch listeners and a reply Messenger, then binds without auto-create, so it connects
 * only while the service is already running. Touch helpers receive this activity and can use its
 * package-private methods to animate the snooze dial, send commands, show the snoozed image or
 * close. isServiceBound and serviceMessenger are the connection state that unbindFromService
 * clears once.
 */
package com.galberia.app.alarmtimer;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AlarmTimerTimeoutActivity extends android.support.v7.app.AppCompatActivity {
    private AlarmTimerRecord alarmRecord; // a copy of the AlarmTimerRecord passed via the intent object when activity starts
    /**
     * Length in milliseconds of the dismiss-hint fade started in onCreate.
     */
    static final int PERIOD_ANIMATION = 10000;

    ImageView whiteCircleImage;
    private ImageView dismissImage;
    ImageView snoozeImage;
    ImageView snoozedImage;

    ImageView dismissHintImage;
    Animation scaleAnimation;

    private TextView memoText;

    Messenger serviceMessenger;
    private ServiceConnection serviceConnection;
    private boolean isServiceBound;
    Messenger replyMessenger; // required by the service to reply to the activity

    private Toolbar toolbar;
    AdView adView;

    /**
     * Sends a bare message with only what set; serviceMessenger must already be non-null or this
     * throws. A RemoteException is only logged, so the caller never learns the message was lost.
     */
    void sendMessageToService(int what) {
        Message message;
        message = Message.obtain();
        message.what = what;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the snooze image about its centre; fill-after keeps it at toDegrees once the
     * animation ends instead of snapping back.
     */
    void rotateSnoozeImage(double fromDegrees, double toDegrees, long duration) {
        RotateAnimation rotateAnimation = new RotateAnimation((float) fromDegrees, (float) toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        snoozeImage.startAnimation(rotateAnimation);
    }

    /**
     * success chooses whether the service is first sent the unregister message, which carries
     * replyMessenger as replyTo. The binding is released either way, and clearing isServiceBound
     * turns a later call into a no-op, so unbindService is never called twice for one bind.
     */
    final void unbindFromService(boolean success) {
        if (isServiceBound) {
            if ((serviceMessenger != null) && (success)) {
                try {
                    Message msg = Message.obtain(null, AlarmTimerTimeoutService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            unbindService(serviceConnection);
            isServiceBound = false;
            serviceMessenger = null;
        }
    }

    /**
     * Runs from onCreate and again after onNewIntent swaps the record, so everything here is reset
     * from the current alarmRecord.
     */
    private void refreshView() {
        toolbar.setTitle(alarmRecord.title.getValue());
        this.setSupportActionBar(toolbar);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        String string = alarmRecord.getSettingsSummary(false);
        string += "\n";
        memoText.setText(string);
        if (alarmRecord.isSnoozeAvailable()) { // the snooze button is shown only while snoozing is possible
            snoozeImage.setVisibility(View.VISIBLE);
        } else {
            snoozeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unbinds without the unregister message, then finishes; onDestroy later sees isServiceBound
     * false and does not unbind again.
     */
    void closeActivity() {
        unbindFromService(false);
        finish();
    }

    /**
     * Stops the pulsing circle, sends what=3 to the service and fades the snoozed image in over
     * 2.5 s; the attached listener handles the end of the fade.
     */
    void showSnoozedImage() {
        whiteCircleImage.clearAnimation();
        sendMessageToService(3);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2500);
        alphaAnimation.setAnimationListener(new DismissAnimationListener(this));
        snoozedImage.bringToFront();
        snoozedImage.startAnimation(alphaAnimation);
        snoozedImage.setVisibility(View.VISIBLE);
    }

    void startScaleAnimation() {
        whiteCircleImage.startAnimation(scaleAnimation);
    }

    @Override
    public void onBackPressed() {
        // disable BACK button
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_timer_timeout);

        adView = (AdView)findViewById(R.id.adView);

        alarmRecord = intent.getParcelableExtra("AlarmTimerRecord");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        memoText = (TextView)findViewById(R.id.textViewMemo);

        whiteCircleImage = (ImageView)findViewById(R.id.imageViewWhiteCircle);

        dismissImage = (ImageView)findViewById(R.id.imageViewDismiss);
        snoozeImage = (ImageView)findViewById(R.id.imageViewSnooze);
        snoozedImage = (ImageView)findViewById(R.id.imageViewSnoozed);

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);

        dismissHintImage = (ImageView)findViewById(R.id.imageViewDismissHint);

        // Starts from a known state: no running animations, the snoozed image hidden, and the
        // dismiss image drawn above the others.
        whiteCircleImage.clearAnimation();
        snoozedImage.clearAnimation();
        snoozedImage.setVisibility(View.INVISIBLE);
        dismissImage.bringToFront();

        // Replies from the service arrive on this Messenger; it must exist before binding because
        // unbindFromService sends it as replyTo.
        replyMessenger = new Messenger(new TimeoutMessageHandler(this));

        serviceConnection = new MessengerServiceConnection(this);

        AlarmTimerGestureListener gestureListener = new AlarmTimerGestureListener(this);
        GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        dismissImage.setOnTouchListener(new GestureTouchListener(this, gestureDetector));

        snoozeImage.setOnTouchListener(new DialRotationTouchListener(this));

        // Needs alarmRecord and every view assigned above.
        refreshView();

        intent =  new Intent(this, AlarmTimerTimeoutService.class);
        // Flags 0 means no BIND_AUTO_CREATE, so the connection is made only if the service was
        // started elsewhere. isServiceBound is set right after so that onDestroy or closeActivity
        // will unbind.
        bindService(intent, serviceConnection, 0);
        isServiceBound = true;

        Window win = getWindow();
        // Lets the screen appear over the lock screen, dismiss a non-secure keyguard, turn the
        // display on and keep it on while shown.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Volume keys adjust the alarm stream while this screen is up; onDestroy restores the
        // default.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        // Fades the dismiss hint from opaque to invisible over PERIOD_ANIMATION ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(PERIOD_ANIMATION);
        alphaAnimation.setAnimationListener(new ViewHideAnimationListener(this));
        dismissHintImage.clearAnimation();
        dismissHintImage.startAnimation(alphaAnimation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whether or not the service messenger is known yet.
        if (isServiceBound)
            unbindFromService(true);

        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A record with the same id as the one shown is ignored; a different id replaces it and
        // redraws the screen.
        AlarmTimerRecord alarmRecordFromIntent = intent.getParcelableExtra("AlarmTimerRecord");

        if (alarmRecordFromIntent.recordId.getValue() != alarmRecord.recordId.getValue()) {
            alarmRecord = alarmRecordFromIntent;
            refreshView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
