package com.telnenor.smartalarm.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.managers.MediaPlayerManager;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.preferences.VibrationPreference;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;

import java.util.Calendar;

/**
 * Rings an alarm until it is snoozed, turned off or missed. The weather condition is null for a
 * plain alarm and set when a condition moved the alarm.
 */
public class RingerActivity extends BaseActivity {
    public static final String EXTRA_KEY_ALARM = "alarm";
    public static final String EXTRA_KEY_WEATHER_CONDITION = "weatherCondition";
    /**
     * An alarm left ringing this long is missed and turns itself off. A gradual volume reaches its
     * high value at the end of this time.
     */
    public static final long RINGING_TIME_MILLIS = 10 * 60 * 1000;
    /**
     * The alarm's volumes are values of the VolumeRangePreference in pref_alarm, whose maxValue
     * is 100.
     */
    private static final float VOLUME_MAX_VALUE = 100f;
    private static final long VOLUME_STEP_MILLIS = 1000;

    private Alarm mAlarm;
    @Nullable
    private WeatherCondition mWeatherCondition;
    /**
     * The stored start time on the handler's clock (SystemClock.uptimeMillis).
     */
    private long mRingerStartUptime;
    private MediaPlayerManager mMediaPlayerManager;
    private Float mSystemAlarmVolume;
    private Vibrator mVibrator;
    private final Handler mHandler = new Handler();
    /**
     * Runs when playback starts, then again every step while the volume still rises.
     */
    private final Runnable mVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            float progress = Math.min(1f, (float) (SystemClock.uptimeMillis() - mRingerStartUptime) / RINGING_TIME_MILLIS);
            mMediaPlayerManager.setVolume((mAlarm.getVolumeLow() + (mAlarm.getVolumeHigh() - mAlarm.getVolumeLow()) * progress) / VOLUME_MAX_VALUE);

            if (mAlarm.isGradualVolumeIncrease() && progress < 1f) {
                mHandler.postDelayed(this, VOLUME_STEP_MILLIS);
            }
        }
    };
    private final Runnable mMissedRunnable = new Runnable() {
        @Override
        public void run() {
            CrashlyticsUtils.logRingerMissed();
            turnOff();
        }
    };

    /**
     * Carries FLAG_ACTIVITY_NEW_TASK because it is started from the application context.
     */
    public static Intent getStartIntent(Context context, Alarm alarm, @Nullable WeatherCondition weatherCondition) {
        Intent intent = new Intent(context, RingerActivity.class);
        intent.putExtra(EXTRA_KEY_ALARM, (Parcelable) alarm);
        intent.putExtra(EXTRA_KEY_WEATHER_CONDITION, (Parcelable) weatherCondition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringer);

        mAlarm = getIntent().getParcelableExtra(EXTRA_KEY_ALARM);
        mWeatherCondition = getIntent().getParcelableExtra(EXTRA_KEY_WEATHER_CONDITION);

        // A recreated screen keeps the first start time, so the volume and the missed time go on
        // from where they were.
        if (savedInstanceState == null) {
            mSharedPrefUtils.setRingerStartTime(mAlarm, System.currentTimeMillis());
            CrashlyticsUtils.logAlarmRinger(mWeatherCondition);
            if (mWeatherCondition != null) {
                mSharedPrefUtils.incrementAlarmAdjustmentCount();
            }
        }
        mRingerStartUptime = SystemClock.uptimeMillis() - (System.currentTimeMillis() - mSharedPrefUtils.getRingerStartTime(mAlarm));
        mSharedPrefUtils.setRingerIsActive(true);

        ((TextView) findViewById(R.id.ringerTime)).setText(mAlarm.getTime(this));
        ((TextView) findViewById(R.id.ringerName)).setText(mAlarm.getName());
        TextView weatherConditionView = findViewById(R.id.ringerWeatherCondition);
        if (mWeatherCondition != null) {
            weatherConditionView.setText(mWeatherCondition.getDescription(this));
        } else {
            weatherConditionView.setVisibility(View.GONE);
        }

        View snoozeButton = findViewById(R.id.ringerSnooze);
        boolean canSnooze = mAlarm.isSnoozeEnabled() && (mAlarm.isSnoozeRepeatContinuous()
                || mSharedPrefUtils.getSnoozeCount(mAlarm) < mAlarm.getSnoozeRepeatAsInt());
        snoozeButton.setVisibility(canSnooze ? View.VISIBLE : View.GONE);
        snoozeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze();
            }
        });

        findViewById(R.id.ringerTurnOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashlyticsUtils.logRingerTurnedOff();
                turnOff();
            }
        });

        startRinging();
        mHandler.postAtTime(mMissedRunnable, mRingerStartUptime + RINGING_TIME_MILLIS);
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        super.onDestroy();
    }

    /**
     * The alarm is answered by snoozing or turning it off, not by going back.
     */
    @Override
    public void onBackPressed() {
    }

    private void startRinging() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] vibrationPattern = VibrationPreference.getVibrationPattern(mAlarm.getVibrationPattern());
        if (vibrationPattern != null) {
            mVibrator.vibrate(vibrationPattern, 0);
        }

        if (mAlarm.getRingtonePath().equals(getString(R.string.ringtonePrefNoneValue))) {
            return;
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build();

        mMediaPlayerManager = new MediaPlayerManager(this);
        mMediaPlayerManager.setMediaPath(mAlarm.getRingtonePath());
        mMediaPlayerManager.setAudioAttributes(audioAttributes);
        mMediaPlayerManager.setFocusGainType(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        mMediaPlayerManager.setAcceptsDelayedFocusGain(false);
        mMediaPlayerManager.setWillPauseWhenDucked(false);
        mMediaPlayerManager.setLoopAmount(MediaPlayerManager.LOOP_FOREVER);
        mMediaPlayerManager.setOnStartListener(mVolumeRunnable);
        mMediaPlayerManager.setOnStopListener(new Runnable() {
            @Override
            public void run() {
                mMediaPlayerManager.abandonAudioFocus();
            }
        });

        // As in the alarm's volume preview, the system alarm volume goes to its maximum so that
        // the alarm's own volume sets the level; it is put back when the ringing stops.
        mSystemAlarmVolume = MediaPlayerManager.getStreamVolume(this, AudioManager.STREAM_ALARM);
        MediaPlayerManager.setStreamVolume(this, AudioManager.STREAM_ALARM, 1f);
        mMediaPlayerManager.requestAudioFocus();
        mMediaPlayerManager.play();
    }

    /**
     * Can run more than once: by snooze or turn off, then again when the screen is destroyed.
     */
    private void stopRinging() {
        mHandler.removeCallbacks(mVolumeRunnable);
        mHandler.removeCallbacks(mMissedRunnable);
        mVibrator.cancel();

        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.release();
            mMediaPlayerManager = null;
            MediaPlayerManager.setStreamVolume(this, AudioManager.STREAM_ALARM, mSystemAlarmVolume);
        }
        mSharedPrefUtils.setRingerIsActive(false);
    }

    private void snooze() {
        stopRinging();
        mSharedPrefUtils.incrementSnoozeCount(mAlarm);

        Calendar snoozeAt = Calendar.getInstance();
        snoozeAt.add(Calendar.MINUTE, mAlarm.getSnoozeIntervalAsInt());
        new AlarmScheduler(this, mAlarm).scheduleRinger(snoozeAt, mWeatherCondition);

        CrashlyticsUtils.logRingerSnoozed();
        finish();
    }

    private void turnOff() {
        stopRinging();
        mSharedPrefUtils.resetSnoozeCount(mAlarm);
        mSharedPrefUtils.resetRingerStartTime(mAlarm);

        // A repeating alarm rings next after today. A one-shot alarm, or one that can't be
        // scheduled, is switched off.
        if (!mAlarm.isRepeating() || !new AlarmScheduler(this, mAlarm).scheduleNext(true)) {
            mAlarm.disable(true);
            new AlarmRepository(this).update(mAlarm);
        }

        finish();
    }
}
