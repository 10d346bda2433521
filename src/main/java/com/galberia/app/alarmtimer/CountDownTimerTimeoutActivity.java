/*
 * Alert screen for a countdown record: it shows over the lock screen, then plays sound, vibrates
 * or both according to the record's alert mode while the stop button pulses. The record comes from
 * the Intent extra CountDownTimerRecord, both on creation and when a new Intent reaches the
 * running activity. audioEnabled and vibrateEnabled remember what startAlarm turned on so
 * stopAlarm turns off just those, which is why stopAlarm must run before the record and flags
 * change.
 */
package com.galberia.app.alarmtimer;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CountDownTimerTimeoutActivity extends android.support.v7.app.AppCompatActivity {

    AlarmPlayer timeoutAlarm;
    ImageView stopButton;
    AdView adView;
    TextView titleView;
    CountDownTimerRecord timerRecord;
    Vibrator vibrator;

    /**
     * Set by startAlarm from alertMode; a mode outside 0 to 2 leaves both at their previous
     * values, false on the first run.
     */
    boolean audioEnabled = false;
    boolean vibrateEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        timeoutAlarm = new AlarmPlayer(this);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        setContentView(R.layout.activity_count_down_timer_timeout);
        stopButton = (ImageView) findViewById(R.id.imageViewCountDownActionStop);
        titleView = (TextView) findViewById(R.id.textViewCountDownTimerTitle);
        adView = (AdView) findViewById(R.id.adViewCountDownTimer);
        timerRecord = intent.getParcelableExtra("CountDownTimerRecord");

        stopButton.setOnClickListener(new TimeoutDismissListener(this));

        // These flags let the activity appear over the lock screen, turn the screen on and keep it
        // on while the alert is displayed.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hardware volume keys adjust the alarm stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        startAlarm();
    }

    private void startAlarm() {
        String audioFilename;
        int audioVolume;
        long playDuration = Integer.MAX_VALUE;
        long interval = 500;
        long vibrate = 1000;
        // Vibrator patterns alternate off and on durations in ms: wait 500, buzz 100, wait 1000,
        // buzz 200; repeat index 0 below loops it until vibrator.cancel().
        long[] pattern = {interval, 100, vibrate, 200};

        // A new ad request is made each time startAlarm runs, including after onNewIntent.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        titleView.setText(timerRecord.title.value);
        audioFilename = timerRecord.audioFilename.value;
        audioVolume = timerRecord.audioVolume.value;
        switch (timerRecord.alertMode.value) {
            case 0:
                audioEnabled = true;
                vibrateEnabled = true;
                break;
            case 1:
                vibrateEnabled = false;
                audioEnabled = true;
                break;
            case 2:
                audioEnabled = false;
                vibrateEnabled = true;
                break;
            default:
                break;
        }

        if (audioEnabled)
            timeoutAlarm.playAlarm(audioFilename, true, playDuration, audioVolume);

        if (vibrateEnabled)
            vibrator.vibrate(pattern, 0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        // INFINITE repeats forever. With REVERSE the button fades from 1.0 to 0.1 and back every 4 s.
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // Clearing first lets a second startAlarm, after onNewIntent, restart the fade from full
        // opacity.
        stopButton.clearAnimation();
        stopButton.startAnimation(alphaAnimation);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Stops the current alert using the old flags before the new record replaces it and
        // startAlarm sets the flags again.
        stopAlarm();
        timerRecord = intent.getParcelableExtra("CountDownTimerRecord");
        startAlarm();
    }

    final void stopAlarm() {
        stopButton.clearAnimation();
        if (audioEnabled)
            AlarmPlayer.resetPlayback();
        if (vibrateEnabled)
            vibrator.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAlarm();
        finish();
    }
}
