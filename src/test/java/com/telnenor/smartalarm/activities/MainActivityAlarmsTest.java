/*
 * Exercises MainActivity and AlarmActivity under Robolectric, against the app's AlarmRepository
 * database and the shadow of AlarmManager. Tests seed alarms with storeAlarm and start the list
 * with startMain. They then hand the screens over to each other themselves. The intent that
 * MainActivity starts for a result is used to build AlarmActivity, and commit presses save and
 * returns the result intent. receiveResult followed by resume then delivers that intent back to
 * MainActivity. Each check reads the stored rows back from the repository and the scheduled alarms
 * back from the AlarmManager shadow.
 */
package com.telnenor.smartalarm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.preferences.VibrationPreference;
import com.telnenor.smartalarm.utils.PreferenceUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;
import com.telnenor.smartalarm.views.AnimatedCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static com.telnenor.smartalarm.activities.WeatherConditionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm list of MainActivity and the jobs started from it: add and edit through AlarmActivity,
 * the on/off switch of a row and delete mode, checked in the database and in AlarmManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAlarmsTest {

    private Application mApp;
    private AlarmRepository mRepository;
    /**
     * The shadow keeps what has been set and not cancelled, so getScheduledAlarms gives what is
     * scheduled at that moment.
     */
    private ShadowAlarmManager mAlarmManager;

    @Before
    public void setUp() {
        mApp = WeatherConditionActivityTest.prepare();
        // Storage reading is granted by default. The add test denies it again to reach the
        // permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mRepository = new AlarmRepository(mApp);
        mAlarmManager = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void listShowsStoredAlarmsSortedAndTheMinuteRefreshDisablesPastOnes() {
        // Four alarms for tomorrow: 06:00 disabled, 22:30 unnamed, 07:15 also repeating on
        // Mondays, and 23:00.
        storeAlarm(6, 0, 1, false, "Off");
        Alarm later = storeAlarm(22, 30, 1, true, "");
        Alarm repeating = storeAlarm(7, 15, 1, true, "Gym");
        repeating.setRepeatMonday(true);
        mRepository.update(repeating);
        Alarm snoozed = storeAlarm(23, 0, 1, true, "Snoozed");

        ActivityController<MainActivity> main = startMain();
        RecyclerView list = main.get().findViewById(R.id.alarmsContainer);
        assertEquals(4, list.getAdapter().getItemCount());
        // The enabled alarms are expected by time of day, 07:15, 22:30 and 23:00. The disabled
        // 06:00 comes last, even though its time is the earliest.
        assertEquals("Gym", text(row(list, 0), R.id.alarmName));
        // A repeating row shows weekdays instead of a date. The disabled one-shot row further down
        // shows its date but no next-trigger text.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.alarmRepeatContainer).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.alarmDateContainer).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.alarmName).getVisibility());
        // Tomorrow's 22:30 is about a day away, so the text names days or hours.
        assertTrue(text(row(list, 1), R.id.alarmNextTrigger).matches(".*(day|hour).*"));
        assertEquals("Snoozed", text(row(list, 2), R.id.alarmName));
        assertEquals("Off", text(row(list, 3), R.id.alarmName));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.alarmDateContainer).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.alarmNextTriggerContainer).getVisibility());
        assertEquals(mApp.getString(R.string.formatTextNoEnabledWeatherConditions), text(row(list, 3), R.id.alarmNumWeatherConditions));
        // One schedule for each of the three enabled alarms and none for the disabled one.
        assertEquals(3, mAlarmManager.getScheduledAlarms().size());

        // Both one-shot alarms pass their time; only the one without a snooze in progress is
        // disabled when the minute turns.
        moveToYesterday(later.getId());
        moveToYesterday(snoozed.getId());
        // Counting one snooze for this alarm marks a snooze in progress, which must keep it
        // enabled.
        new SharedPrefUtils(mApp).incrementSnoozeCount(snoozed);
        // Running the looper 62 seconds ahead crosses at least one minute boundary, whatever the
        // current second, so the minute refresh runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(62));

        assertFalse(mRepository.get(later.getId()).isEnabled());
        assertTrue(mRepository.get(snoozed.getId()).isEnabled());
        // Only the disabled past alarm loses its schedule, so 3 minus 1 leaves 2.
        assertEquals(2, mAlarmManager.getScheduledAlarms().size());
    }

    @Test
    public void addAlarmStoresSchedulesAndListsIt() {
        // With storage reading denied, the add button has to ask for it before AlarmActivity can
        // open.
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.floatingActionButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Only the system's permission dialog is started, not yet AlarmActivity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand with the activity's own request code. Only then does
        // MainActivity start AlarmActivity for REQUEST_ADD_ALARM.
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_ADD_ALARM, started.requestCode);

        // The default time is rounded up to the next multiple of 5 minutes.
        int before = roundedUpMinuteOfDay();
        // MainActivity is paused as it would be under the new screen, and it is resumed only after
        // the result arrives.
        main.pause();
        AlarmActivity add = Robolectric.buildActivity(AlarmActivity.class, started.intent).setup().get();
        TimePicker picker = add.findViewById(R.id.timePicker);
        int shown = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
        // The shown default may match the rounding read before or after building the screen, so a
        // minute that turns over in between still passes.
        assertTrue(shown == before || shown == roundedUpMinuteOfDay());

        // The seconds are zeroed, so the alarm is between 149 and 150 minutes ahead. That is why
        // the toast may say 30 or 29 minutes.
        Calendar at = minuteFromNow(150);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        nameField(add).setText("Work");
        Intent result = commit(add);

        // receiveResult passes the committed alarm to the paused MainActivity's onActivityResult,
        // and resume then refreshes the list.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        main.resume();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm is set for 2 hours and (30|29) minutes from now\\."));
        ArrayList<Alarm> stored = mRepository.get();
        assertEquals(1, stored.size());
        assertEquals("Work", stored.get(0).getName());
        assertTrue(stored.get(0).isEnabled());
        // The untouched sound and snooze are saved as the device's alarm sound and a 5 minute
        // interval.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), stored.get(0).getRingtonePath());
        assertEquals(Alarm.SNOOZE_INTERVAL_5_MINUTES, stored.get(0).getSnoozeInterval());
        ShadowAlarmManager.ScheduledAlarm scheduled = mAlarmManager.getNextScheduledAlarm();
        // The alarm is scheduled at exactly the chosen minute, and with AlarmClockInfo attached.
        assertEquals(at.getTimeInMillis(), scheduled.getTriggerAtMs());
        assertNotNull(scheduled.getAlarmClockInfo());
        RecyclerView list = main.get().findViewById(R.id.alarmsContainer);
        assertEquals("Work", text(row(list, 0), R.id.alarmName));
    }

    @Test
    public void addRefusesATimeThatHasPassed() {
        // The default zone is replaced below, so it is kept here and restored in finally for the
        // other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            AlarmActivity add = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
            Calendar at = minuteFromNow(1);
            TimePicker picker = add.findViewById(R.id.timePicker);
            // The minute goes first: from the default of the next hour, setting the hour first
            // would pass through a past time, which moves the date to tomorrow.
            picker.setCurrentMinute(at.get(Calendar.MINUTE));
            picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
            // An hour passes while the screen is open: the clock's zone moves one hour ahead.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3600000, "Later"));
            add.findViewById(R.id.actionCommitAlarm).performClick();

            assertEquals(mApp.getString(R.string.textErrorAlarmIsAlreadyPassed), ShadowToast.getTextOfLatestToast());
            // A refused commit leaves the screen open for another time.
            assertFalse(add.isFinishing());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void editAlarmUpdatesStorageAndReschedules() {
        // With the system alarm icon off, the edit must schedule a plain RTC_WAKEUP alarm without
        // AlarmClockInfo, unlike the add test.
        new SharedPrefUtils(mApp).setShowSystemAlarmIcon(false);
        Alarm alarm = storeAlarm(8, 0, 1, true, "Old");
        ActivityController<MainActivity> main = startMain();
        RecyclerView list = main.get().findViewById(R.id.alarmsContainer);
        assertEquals(1, mAlarmManager.getScheduledAlarms().size());

        // A plain click on a row, outside delete mode, opens it for editing.
        row(list, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_EDIT_ALARM, started.requestCode);
        main.pause();
        AlarmActivity edit = Robolectric.buildActivity(AlarmActivity.class, started.intent).setup().get();
        TimePicker picker = edit.findViewById(R.id.timePicker);
        assertEquals(8, (int) picker.getCurrentHour());
        assertEquals("Old", nameField(edit).getText());
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        // Monday and Wednesday are switched on and Friday stays off, as checked below.
        tap(edit.findViewById(R.id.checkboxRepeatMonday));
        tap(edit.findViewById(R.id.checkboxRepeatWednesday));
        Intent result = commit(edit);

        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        main.resume();
        Alarm stored = mRepository.get(alarm.getId());
        assertEquals(9, stored.getHour());
        assertEquals(30, stored.getMinute());
        assertTrue(stored.isRepeatMonday() && stored.isRepeatWednesday() && !stored.isRepeatFriday());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = mAlarmManager.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertNull(scheduled.get(0).getAlarmClockInfo());
        // The trigger must equal the alarm's own next-trigger computation. With Monday and
        // Wednesday set, that falls on one of those days at 09:00.
        assertEquals(stored.getNextAlarmTriggerDate(null).getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        assertEquals(9, trigger.get(Calendar.HOUR_OF_DAY));
        int day = trigger.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
        list = main.get().findViewById(R.id.alarmsContainer);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.alarmRepeatContainer).getVisibility());
    }

    @Test
    public void switchDisablesAndEnablesAnAlarmMovingAPastOneForward() {
        // The alarm is disabled and set two days ago, at the time it was an hour ago, so nothing
        // is scheduled for it.
        Calendar at = minuteFromNow(-60);
        Alarm alarm = storeAlarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), -2, false, "");
        ActivityController<MainActivity> main = startMain();
        RecyclerView list = main.get().findViewById(R.id.alarmsContainer);
        assertTrue(mAlarmManager.getScheduledAlarms().isEmpty());

        row(list, 0).findViewById(R.id.alarmSwitch).performClick();
        // Switching on moves a past one-shot alarm to the next time its clock time comes round.
        // That is today's hour-ago time plus one day.
        at.add(Calendar.DATE, 1);
        Alarm stored = mRepository.get(alarm.getId());
        assertTrue(stored.isEnabled());
        assertEquals(at.get(Calendar.DAY_OF_MONTH), stored.getDay());
        assertEquals(at.getTimeInMillis(), mAlarmManager.getNextScheduledAlarm().getTriggerAtMs());
        // Tomorrow at that time is 23 hours ahead minus the seconds already past, so the toast may
        // read 23 hours or 22 hours and 59 minutes.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm is set for (23 hours|22 hours and 59 minutes) from now\\."));

        shadowOf(getMainLooper()).idle();
        row(list, 0).findViewById(R.id.alarmSwitch).performClick();
        assertFalse(mRepository.get(alarm.getId()).isEnabled());
        // Switching off cancels the schedule but keeps the alarm stored, as disabled.
        assertTrue(mAlarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteModeDeletesTheSelectedAlarms() {
        Alarm kept = storeAlarm(7, 0, 1, true, "A");
        storeAlarm(8, 0, 1, true, "B");
        // The three alarms sort as A, B, C, so rows 1 and 2 are B and C.
        storeAlarm(9, 0, 1, true, "C");
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        RecyclerView list = activity.findViewById(R.id.alarmsContainer);
        View deleteButton = activity.findViewById(R.id.actionDeleteAlarms);
        // The list is told of each removal at the row it takes, so the right rows go.
        List<Integer> removedRows = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedRows.add(positionStart);
            }
        });

        // The long click starts delete mode with row 1 selected. The plain click on row 2 then
        // adds it to the selection.
        row(list, 1).performLongClick();
        shadowOf(getMainLooper()).idle();
        row(list, 2).performClick();
        assertEquals("2 selected", activity.getSupportActionBar().getTitle().toString());
        deleteButton.performClick();
        shadowOf(getMainLooper()).idle();

        // B goes first at row 1, which moves C up to row 1, so both notices report position 1.
        // Reporting C at its old row 2 would point past the shortened list.
        assertEquals(Arrays.asList(1, 1), removedRows);
        assertEquals("2 alarms deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mRepository.getCount());
        assertEquals(kept.getId(), mRepository.get().get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the kept alarm stays scheduled, 3 minus the 2 deleted.
        assertEquals(1, mAlarmManager.getScheduledAlarms().size());
        assertEquals(View.GONE, deleteButton.getVisibility());

        // An empty selection keeps delete mode on; back leaves it.
        row(list, 0).performLongClick();
        shadowOf(getMainLooper()).idle();
        // The long click selects row 0 and this click deselects it, leaving an empty selection.
        row(list, 0).performClick();
        deleteButton.performClick();
        assertEquals(mApp.getString(R.string.textNoAlarmsToDelete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        // Back leaves delete mode, and neither finishes the activity nor deletes anything.
        activity.onBackPressed();
        assertEquals(View.GONE, deleteButton.getVisibility());
        assertEquals(mApp.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.isFinishing());
        assertEquals(1, mRepository.getCount());
    }

    @Test
    public void addKeepsTheTypedNameWhenRecreated() {
        ActivityController<AlarmActivity> add = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup();
        nameField(add.get()).setText("Work");
        // recreate runs the destroy and create of a configuration change with saved state, so the
        // typed name must survive it.
        add.recreate();
        Alarm alarm = commit(add.get()).getParcelableExtra(AlarmActivity.EXTRA_KEY_ALARM);
        assertEquals("Work", alarm.getName());
    }

    @Test
    public void addKeepsTheConfirmedSoundAndVibrationWhenTheirDialogsAreCancelledLater() {
        AlarmActivity add = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
        // The sound list starts with "none", then the device's alarm sound. "none" is confirmed,
        // then the alarm sound is picked and cancelled.
        AlertDialog sound = openDialog(add, R.string.prefKeyAlarmAlarmSound);
        // Position 0 is "none". The choice counts only once OK is pressed.
        sound.getListView().performItemClick(null, 0, 0);
        press(sound, DialogInterface.BUTTON_POSITIVE);
        sound = openDialog(add, R.string.prefKeyAlarmAlarmSound);
        // Picking position 1 and then cancelling must not replace the confirmed choice, so the
        // reopened list still checks position 0.
        sound.getListView().performItemClick(null, 1, 1);
        press(sound, DialogInterface.BUTTON_NEGATIVE);
        sound = openDialog(add, R.string.prefKeyAlarmAlarmSound);
        assertEquals(0, sound.getListView().getCheckedItemPosition());
        press(sound, DialogInterface.BUTTON_POSITIVE);

        AlertDialog vibration = openDialog(add, R.string.prefKeyAlarmAlarmVibration);
        // Position 2 is confirmed as the heartbeat pattern, and cancelling a later opening must
        // leave it in place.
        vibration.getListView().performItemClick(null, 2, 2);
        press(vibration, DialogInterface.BUTTON_POSITIVE);
        press(openDialog(add, R.string.prefKeyAlarmAlarmVibration), DialogInterface.BUTTON_NEGATIVE);

        Alarm alarm = commit(add).getParcelableExtra(AlarmActivity.EXTRA_KEY_ALARM);
        assertEquals(mApp.getString(R.string.ringtonePrefNoneValue), alarm.getRingtonePath());
        assertEquals(VibrationPreference.PATTERN_VALUE_HEARTBEAT, alarm.getVibrationPattern());
    }

    @Test
    public void addLeavesARepeatDayUncheckedWhenAScrollCancelsItsTouch() {
        AlarmActivity add = Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
        AnimatedCheckBox monday = add.findViewById(R.id.checkboxRepeatMonday);
        // A DOWN followed by CANCEL is what a box gets when a scrolling parent takes over the
        // touch.
        touch(monday, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);

        assertFalse(monday.isChecked());
        Alarm alarm = commit(add).getParcelableExtra(AlarmActivity.EXTRA_KEY_ALARM);
        assertFalse(alarm.isRepeatMonday());
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartIntent(mApp)).setup();
        // The looper runs once after setup, so work posted during creation has run before any row
        // is read.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Stores an alarm at the given time, daysFromToday days from today, with the defaults of a new
     * alarm.
     */
    private Alarm storeAlarm(int hour, int minute, int daysFromToday, boolean enabled, String name) {
        Calendar date = Calendar.getInstance();
        // daysFromToday may be negative to store a past date, and Calendar.add carries across the
        // ends of months and years.
        date.add(Calendar.DATE, daysFromToday);
        Alarm alarm = new Alarm();
        alarm.setYear(date.get(Calendar.YEAR));
        // The alarm is given Calendar.MONTH plus one, the same way moveToYesterday sets it.
        alarm.setMonth(date.get(Calendar.MONTH) + 1);
        alarm.setDay(date.get(Calendar.DAY_OF_MONTH));
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setName(name);
        alarm.setRingtonePath(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        alarm.setVolumeLow(10);
        alarm.setVolumeHigh(50);
        alarm.setVibrationPattern("none");
        alarm.setSnoozeEnabled(true);
        alarm.setSnoozeInterval(Alarm.SNOOZE_INTERVAL_5_MINUTES);
        alarm.setSnoozeRepeat(Alarm.SNOOZE_REPEAT_3_TIMES);
        if (enabled) {
            alarm.enable();
        }
        // Tests read the returned alarm's id after this insert, so the id has to be set by the
        // time it returns.
        mRepository.insert(alarm);
        return alarm;
    }

    /**
     * Moves only the date to yesterday and keeps the clock time, which puts a one-shot alarm in
     * the past.
     */
    private void moveToYesterday(int id) {
        Alarm alarm = mRepository.get(id);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        alarm.setDay(yesterday.get(Calendar.DAY_OF_MONTH));
        alarm.setMonth(yesterday.get(Calendar.MONTH) + 1);
        alarm.setYear(yesterday.get(Calendar.YEAR));
        mRepository.update(alarm);
    }

    /**
     * The current minute moved by the given number of minutes, at second 0.
     */
    private static Calendar minuteFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Zeroing seconds and milliseconds before adding puts the result on a whole minute, the
        // precision of an alarm's hour and minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 480 by 1600 pixels before each lookup, so
        // rows exist even after the data has changed. findViewHolderForAdapterPosition finds only
        // rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int roundedUpMinuteOfDay() {
        Calendar calendar = Calendar.getInstance();
        // Adds 5 minus the minute mod 5, so a minute already on a multiple moves a full 5 on. For
        // example, 10:07 becomes 10:10 and 10:10 becomes 10:15, with Calendar carrying into the
        // next hour.
        calendar.add(Calendar.MINUTE, 5 - calendar.get(Calendar.MINUTE) % 5);
        // Minute of the day, so 10:10 gives 610. A rounding that crosses midnight gives a small
        // number.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static PreferenceFragment preferences(AlarmActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.preferenceFragmentAlarm);
    }

    private static EditTextPreference nameField(AlarmActivity activity) {
        return (EditTextPreference) preferences(activity).findPreference(activity.getString(R.string.prefKeyAlarmAlarmName));
    }

    /**
     * Taps the row of the preference with the given key in the alarm screen's list and returns the
     * dialog that it opens.
     */
    private static AlertDialog openDialog(AlarmActivity activity, int keyId) {
        PreferenceFragment fragment = preferences(activity);
        DialogPreference preference = (DialogPreference) fragment.findPreference(activity.getString(keyId));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The preference is clicked through its list row, at the adapter position PreferenceUtils
        // computes within the screen, and that click opens its dialog.
        list.performItemClick(null, PreferenceUtils.getAdapterPosition(fragment.getPreferenceScreen(), preference), 0);
        return (AlertDialog) preference.getDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The looper runs after each press, so work posted by the button is done before the test
        // reads the state.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A finger tap, which is what AnimatedCheckBox reacts to.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int... actions) {
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            // Every event shares one down time and lands at (1, 1), inside the view.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }

    /**
     * Presses the commit button and returns the result that AlarmActivity finishes with.
     */
    private static Intent commit(AlarmActivity activity) {
        activity.findViewById(R.id.actionCommitAlarm).performClick();
        // The activity must finish with RESULT_OK. Its result intent then carries the committed
        // alarm under EXTRA_KEY_ALARM.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
