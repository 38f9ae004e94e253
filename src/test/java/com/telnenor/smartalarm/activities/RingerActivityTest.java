/*
 * Drives the ringing flow end to end under Robolectric. Each test stores an alarm one minute ahead
 * with storeAlarm and schedules it through AlarmScheduler. fireNextAlarm then fires the earliest
 * AlarmManager entry and builds the RingerActivity that its broadcast starts. setUp registers the
 * default alarm sound with ShadowMediaPlayer and captures each created player into mMediaPlayer
 * and mPlayer, so assertions see the player of the latest ring. Time is advanced with the main
 * looper's idleFor to check the volume ramp and the missed-alarm timeout. Button clicks check the
 * snooze and turn-off effects on the repository, preferences, AlarmManager and the last Answers
 * event.
 */
package com.telnenor.smartalarm.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.preferences.VibrationPreference;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

import static com.telnenor.smartalarm.activities.ShareTest.lastEvent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ring: a scheduled alarm fires through AlarmReceiver and RingerActivity rings it until it is
 * snoozed, turned off or missed.
 */
@RunWith(RobolectricTestRunner.class)
public class RingerActivityTest {
    /**
     * Application context used for system services, repositories and preferences in every test.
     */
    private Application mApp;
    private AlarmManager mAlarmManager;
    private Vibrator mVibrator;
    /**
     * The player most recently created by the code under test, and below it its shadow, both set
     * by the create listener in setUp; each ring creates its own player, so these follow the
     * latest ring.
     */
    private MediaPlayer mMediaPlayer;
    private ShadowMediaPlayer mPlayer;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mAlarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        mVibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        // The device's alarm sound, an hour long: ShadowMediaPlayer spins when it loops a sound
        // inside idleFor, and an hour outlasts the ringing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0));
        // Runs for each MediaPlayer created while the test runs, so a later ring replaces the
        // captured pair; before the first ring both fields are still null.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mMediaPlayer = player;
                mPlayer = shadow;
            }
        });
    }

    @Test
    public void scheduledAlarmOpensTheRingerWhichPlaysRisingAndVibrates() {
        Alarm alarm = storeAlarm(false);
        assertTrue(new AlarmScheduler(mApp, alarm).scheduleNext(false));

        RingerActivity ringer = fireNextAlarm();
        TextView time = ringer.findViewById(R.id.ringerTime);
        // The shown time must equal the alarm's own formatting of its time; storeAlarm gives the
        // alarm no weather conditions, and the weather condition view is expected hidden.
        assertEquals(alarm.getTime(mApp), time.getText().toString());
        assertEquals("Work", ((TextView) ringer.findViewById(R.id.ringerName)).getText().toString());
        assertEquals(View.GONE, ringer.findViewById(R.id.ringerWeatherCondition).getVisibility());

        // Started, looping and routed as alarm audio; the left volume starts at the alarm's low
        // volume, 20 of 100, so 0.2.
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
        assertTrue(mMediaPlayer.isLooping());
        assertEquals(AudioAttributes.USAGE_ALARM, mPlayer.getAudioAttributes().getUsage());
        assertEquals(0.2f, mPlayer.getLeftVolume(), 0.01f);
        // A repeat index of 0 makes the vibrator restart the pattern from its first element
        // instead of playing it once, which -1 would mean.
        assertTrue(shadowOf(mVibrator).isVibrating());
        assertArrayEquals(VibrationPreference.getVibrationPattern("heartbeat"), shadowOf(mVibrator).getPattern());
        assertEquals(0, shadowOf(mVibrator).getRepeat());

        // Halfway through the ringing time the volume has risen halfway from low to high: 20 + (80
        // - 20) / 2 = 50, so 0.5, and the sound is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RingerActivity.RINGING_TIME_MILLIS / 2));
        assertEquals(0.5f, mPlayer.getLeftVolume(), 0.01f);
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayer.getState());
    }

    @Test
    public void snoozeRingsAgainAfterTheIntervalUntilTheRepeatCountIsReached() {
        Alarm alarm = storeAlarm(false);
        assertTrue(new AlarmScheduler(mApp, alarm).scheduleNext(false));

        // Snoozes 1 to 3 each fire a ring, tap snooze and check its effects; SNOOZE_REPEAT_3_TIMES
        // allows exactly these three.
        for (int snoozes = 1; snoozes <= 3; snoozes++) {
            RingerActivity ringer = fireNextAlarm();
            assertEquals(View.VISIBLE, ringer.findViewById(R.id.ringerSnooze).getVisibility());
            // Taken just before the tap, so the next ring can be checked at 5 * 60 * 1000 = 300000
            // ms later, with 2000 ms of slack for time spent in between.
            long now = System.currentTimeMillis();
            ringer.findViewById(R.id.ringerSnooze).performClick();

            assertTrue(ringer.isFinishing());
            assertEquals(ShadowMediaPlayer.State.END, mPlayer.getState());
            assertFalse(shadowOf(mVibrator).isVibrating());
            // The count stored in preferences grows by one per snooze, matching the loop variable.
            assertEquals(snoozes, new SharedPrefUtils(mApp).getSnoozeCount(alarm));
            assertEquals(now + 5 * 60 * 1000, mAlarmManager.getNextAlarmClock().getTriggerTime(), 2000);
            // A fresh scheduler over the alarm reloaded from the repository, so the snooze state
            // checked is what was stored, not the in-memory object.
            assertTrue(new AlarmScheduler(mApp, new AlarmRepository(mApp).get(alarm.getId())).isSnoozeInProgress());
            assertEquals("snooze", lastEvent().getAttributes().get("Turned Off By"));
        }

        // The fourth ring, after the three allowed snoozes, hides the snooze button.
        assertEquals(View.GONE, fireNextAlarm().findViewById(R.id.ringerSnooze).getVisibility());
    }

    @Test
    public void snoozeButtonTakenByAScrollIsReleasedWithoutSnoozing() {
        assertTrue(new AlarmScheduler(mApp, storeAlarm(false)).scheduleNext(false));
        RingerActivity ringer = fireNextAlarm();
        View snooze = ringer.findViewById(R.id.ringerSnooze);
        // MotionEvent times are on the uptimeMillis clock; both events use the same time, so the
        // cancel belongs to the same gesture as the press.
        long now = SystemClock.uptimeMillis();
        // A press starts the button's fill; after 100 ms ACTION_CANCEL arrives as it does when a
        // scrolling parent takes the gesture, and one more second lets the release animation
        // finish.
        snooze.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        snooze.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The press fill, drawn last inside the outline, has shrunk away.
        Canvas canvas = new Canvas();
        snooze.draw(canvas);
        ShadowCanvas.RoundRectPaintHistoryEvent fill = shadowOf(canvas).getLastDrawnRoundRect();
        assertEquals(0f, fill.right - fill.left, 0f);
        // A zero-width fill with the activity still open shows the cancelled press neither left
        // the fill drawn nor counted as a snooze tap.
        assertFalse(ringer.isFinishing());
    }

    @Test
    public void turnOffSchedulesARepeatingAlarmForItsNextDayAndDisablesAOneShotAlarm() {
        Alarm repeating = storeAlarm(true);
        assertTrue(new AlarmScheduler(mApp, repeating).scheduleNext(false));
        // Turn off on the first ring of the repeating alarm.
        fireNextAlarm().findViewById(R.id.ringerTurnOff).performClick();

        // The next ring must be tomorrow at the same hour; both days come from Calendar, whose add
        // rolls over month and year ends, so the day-of-year comparison holds on those dates too.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(mAlarmManager.getNextAlarmClock().getTriggerTime());
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), tomorrow.get(Calendar.DAY_OF_YEAR));
        assertEquals(repeating.getHour(), tomorrow.get(Calendar.HOUR_OF_DAY));
        // A repeating alarm stays enabled after turn-off.
        assertTrue(new AlarmRepository(mApp).get(repeating.getId()).isEnabled());
        // Leaves the one-shot alarm below alone in AlarmManager.
        shadowOf(mAlarmManager).getNextScheduledAlarm();

        // The one-shot alarm is snoozed once before it is turned off, so the check below can see
        // turn-off reset the snooze count to 0.
        Alarm oneShot = storeAlarm(false);
        assertTrue(new AlarmScheduler(mApp, oneShot).scheduleNext(false));
        fireNextAlarm().findViewById(R.id.ringerSnooze).performClick();
        RingerActivity ringer = fireNextAlarm();
        ringer.findViewById(R.id.ringerTurnOff).performClick();

        assertTrue(ringer.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, mPlayer.getState());
        assertFalse(shadowOf(mVibrator).isVibrating());
        assertFalse(new AlarmRepository(mApp).get(oneShot.getId()).isEnabled());
        assertEquals(0, new SharedPrefUtils(mApp).getSnoozeCount(oneShot));
        // Nothing remains scheduled once the disabled one-shot alarm is turned off.
        assertNull(shadowOf(mAlarmManager).peekNextScheduledAlarm());
        assertEquals("turned off", lastEvent().getAttributes().get("Turned Off By"));
    }

    @Test
    public void unansweredAlarmIsMissedAndStopsByItself() {
        Alarm alarm = storeAlarm(false);
        assertTrue(new AlarmScheduler(mApp, alarm).scheduleNext(false));
        RingerActivity ringer = fireNextAlarm();

        // One second before RINGING_TIME_MILLIS the ringer is still open; the last second crosses
        // the limit, which places the timeout at the full ringing time and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RingerActivity.RINGING_TIME_MILLIS - 1000));
        assertFalse(ringer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(ringer.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, mPlayer.getState());
        assertFalse(shadowOf(mVibrator).isVibrating());
        // A missed one-shot alarm ends disabled, as after turn-off, but is logged as missed.
        assertFalse(new AlarmRepository(mApp).get(alarm.getId()).isEnabled());
        assertEquals("automatic (missed)", lastEvent().getAttributes().get("Turned Off By"));
    }

    /**
     * An alarm one minute from now with a sound, a rising volume, vibration and three snoozes of
     * five minutes, stored as the alarm screen stores it.
     */
    private Alarm storeAlarm(boolean repeating) {
        // One minute ahead of now; year, month and day are read from the same Calendar after add,
        // so a time past midnight also carries the next date.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        Alarm alarm = new Alarm();
        alarm.enable();
        alarm.setYear(at.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0; the +1 gives the alarm months 1 to 12.
        alarm.setMonth(at.get(Calendar.MONTH) + 1);
        alarm.setDay(at.get(Calendar.DAY_OF_MONTH));
        alarm.setHour(at.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(at.get(Calendar.MINUTE));
        if (repeating) {
            alarm.setRepeatEveryday();
        }
        alarm.setName("Work");
        // The same URI that setUp registered with ShadowMediaPlayer, so the player can prepare
        // this sound.
        alarm.setRingtonePath(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        // Volumes on a 0 to 100 scale; the tests read them back as player volumes of 0.2 at the
        // start and 0.5 halfway.
        alarm.setVolumeLow(20);
        alarm.setVolumeHigh(80);
        alarm.setVibrationPattern(VibrationPreference.PATTERN_VALUE_HEARTBEAT);
        alarm.setSnoozeEnabled(true);
        alarm.setSnoozeInterval(Alarm.SNOOZE_INTERVAL_5_MINUTES);
        alarm.setSnoozeRepeat(Alarm.SNOOZE_REPEAT_3_TIMES);
        new AlarmRepository(mApp).insert(alarm);
        return alarm;
    }

    /**
     * Fires the next alarm that AlarmManager holds, as the system does at its time, and opens the
     * activity that its broadcast starts.
     */
    private RingerActivity fireNextAlarm() {
        // Fails the test when nothing is scheduled; idle after fireAlarm lets the broadcast
        // receiver run and start the activity.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(mAlarmManager).peekNextScheduledAlarm();
        assertNotNull(scheduled);
        shadowOf(mAlarmManager).fireAlarm(scheduled);
        shadowOf(Looper.getMainLooper()).idle();

        // The activity start is only recorded on the application, so the activity is built here
        // from that same intent; the second idle runs the work posted during creation before the
        // test inspects the ringer.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(RingerActivity.class.getName(), started.getComponent().getClassName());
        RingerActivity ringer = Robolectric.buildActivity(RingerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ringer;
    }
}
