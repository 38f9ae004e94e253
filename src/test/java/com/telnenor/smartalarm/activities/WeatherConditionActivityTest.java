/*
 * Drives the alarm screens through Robolectric, hopping between activities the way the system
 * would. Each hop takes the intent the current activity started for a result, passes it through a
 * Parcel, and builds the target activity from the copy. Results travel back the same way through
 * returnResult. On the condition screen, values are set with choose, which runs the preference's
 * own change listener first, so a refused value is never stored and only its toast is left. The
 * static helpers are shared with WeatherConditionLimitTest in the same package, and every test
 * starts from the Application that prepare sets up.
 */
package com.telnenor.smartalarm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather conditions on an alarm: added in WeatherConditionActivity from a preset or custom
 * fields, validated, edited, switched, deleted, and saved and loaded with the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherConditionActivityTest {
    /**
     * Rebuilt by setUp before every test.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = prepare();
    }

    /**
     * Terms accepted, and the device's default alarm sound known to the media player.
     */
    static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPrefUtils(app).setTermsAcceptedTime(System.currentTimeMillis());
        // ShadowMediaPlayer plays only data sources it has media info for; this gives the default
        // alarm URI a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    @Test
    public void addsAConditionFromPresetsAndFieldsAndSavesItWithTheAlarm() {
        // Granted before MainActivity is built, so the storage permission is already held when the
        // new alarm screen opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The floating button starts AlarmActivity for a result, and open picks up that started
        // intent.
        main.findViewById(R.id.floatingActionButton).performClick();
        AlarmActivity alarm = open(main, AlarmActivity.class);

        // Location is not granted yet, so the add button requests fine location instead of opening
        // the condition screen; the assertion reads the first permission of that request.
        alarm.findViewById(R.id.buttonAddWeatherCondition).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(alarm).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric delivers no answer to the request, so the grant goes on the shadow
        // application and the callback is invoked by hand with the activity's own request code;
        // only after that is WeatherConditionActivity started.
        alarm.onRequestPermissionsResult(AlarmActivity.REQUEST_PERMISSION_ACCESS_FINE_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        WeatherConditionActivity condition = open(alarm, WeatherConditionActivity.class);
        // A new condition opens with the wakeUpEarlyRainyRoads preset selected.
        assertEquals("wakeUpEarlyRainyRoads", ((ListPreference) pref(condition, R.string.prefKeyWeatherConditionsPresetPreset)).getValue());

        // The cancel preset turns cancel on and matching to never, and removes the time adjustment
        // and precipitation categories, which is why pref returns null for them.
        choose(condition, R.string.prefKeyWeatherConditionsPresetPreset, "cancelAlarmTooManyClouds");
        assertTrue(((TwoStatePreference) pref(condition, R.string.prefKeyWeatherConditionsAlarmBehaviorCancel)).isChecked());
        assertEquals("never", ((ListPreference) pref(condition, R.string.prefKeyWeatherConditionsWeatherMatching)).getValue());
        assertNull(pref(condition, R.string.prefKeyWeatherConditionsTimeAdjustmentCategory));
        assertNull(pref(condition, R.string.prefKeyWeatherConditionsPrecipitationConditionsCategory));

        // Editing any field by hand switches the preset to custom, and picking rain brings the
        // precipitation category back.
        choose(condition, R.string.prefKeyWeatherConditionsWeatherType, new HashSet<>(Arrays.asList("rain")));
        assertEquals("custom", ((ListPreference) pref(condition, R.string.prefKeyWeatherConditionsPresetPreset)).getValue());
        assertNotNull(pref(condition, R.string.prefKeyWeatherConditionsPrecipitationConditionsCategory));
        // Turning cancel off restores the time adjustment category.
        choose(condition, R.string.prefKeyWeatherConditionsAlarmBehaviorCancel, false);
        assertNotNull(pref(condition, R.string.prefKeyWeatherConditionsTimeAdjustmentCategory));

        // The first committed condition gets the default title, and its description spells out the
        // stored fields.
        commit(condition, alarm);
        assertEquals("Condition 1", text(row(alarm, 0), R.id.weatherConditionTitle));
        assertEquals("Ring 15 minutes earlier if it will never be rain in any amount in the next 5 hours",
                text(row(alarm, 0), R.id.weatherConditionDescription));

        commitAlarm(alarm, main);
        // A fresh MainActivity reads the alarm back from storage, so finding the condition after
        // reopening shows it was saved with the alarm, not just held in memory.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.alarmsContainer)).getChildAt(0).performClick();
        alarm = open(main, AlarmActivity.class);
        assertEquals("Condition 1", text(row(alarm, 0), R.id.weatherConditionTitle));
    }

    @Test
    public void refusesInvalidConditionsWithTheirToastsAndStaysOpen() {
        // Once the app counts as shared, a second condition fits under the free limit.
        new SharedPrefUtils(mApp).setAppShared();
        AlarmActivity alarm = newAlarm();
        commit(addCondition(alarm), alarm);
        // The second condition opens with the same defaults as the committed first.
        WeatherConditionActivity condition = addCondition(alarm);

        // A refused commit shows a toast and keeps the screen open; each later step checks only
        // the newest toast.
        condition.findViewById(R.id.actionCommitWeatherCondition).performClick();
        assertEquals(condition.getString(R.string.textErrorSameAmountAdjustment), ShadowToast.getTextOfLatestToast());
        // The listener accepts an empty weather type set, but the commit then refuses it.
        choose(condition, R.string.prefKeyWeatherConditionsWeatherType, new HashSet<String>());
        condition.findViewById(R.id.actionCommitWeatherCondition).performClick();
        assertEquals(condition.getString(R.string.textErrorMustSelectWeatherCondition), ShadowToast.getTextOfLatestToast());
        // Here the listener itself refuses 0, so choose stores nothing and the amount keeps its
        // earlier value, 20.
        choose(condition, R.string.prefKeyWeatherConditionsTimeAdjustmentAmount, "0");
        assertEquals(condition.getString(R.string.textErrorTimeAdjustmentAmountCannotBeZero), ShadowToast.getTextOfLatestToast());
        assertEquals("20", ((EditTextPreference) pref(condition, R.string.prefKeyWeatherConditionsTimeAdjustmentAmount)).getText());
        // Hours are checked per period: 0 is refused outright, 25 is over the 24 allowed, and 13
        // is accepted but then blocks switching the period to forecast, whose limit is 12.
        choose(condition, R.string.prefKeyWeatherConditionsObservationPeriodHours, "0");
        assertEquals(condition.getString(R.string.textErrorObservationPeriodHoursCannotBeZero), ShadowToast.getTextOfLatestToast());
        choose(condition, R.string.prefKeyWeatherConditionsObservationPeriodHours, "25");
        assertEquals(condition.getString(R.string.textErrorHistoricalCannotBeMoreThan24Hours), ShadowToast.getTextOfLatestToast());
        choose(condition, R.string.prefKeyWeatherConditionsObservationPeriodHours, "13");
        choose(condition, R.string.prefKeyWeatherConditionsObservationPeriodPeriod, "forecast");
        assertEquals(condition.getString(R.string.textErrorForecastCannotBeMoreThan12Hours), ShadowToast.getTextOfLatestToast());
        // None of the refusals finished the activity.
        assertFalse(condition.isFinishing());
    }

    @Test
    public void clearedPrecipitationAmountCommitsAsAnyAmount() {
        AlarmActivity alarm = newAlarm();
        WeatherConditionActivity condition = addCondition(alarm);
        // The amount listener accepts an empty string, and the commit stores it as no limit on the
        // amount.
        choose(condition, R.string.prefKeyWeatherConditionsPrecipitationConditionsAmount, "");
        commit(condition, alarm);
        assertTrue(text(row(alarm, 0), R.id.weatherConditionDescription).contains("in any amount"));
    }

    @Test
    public void editsSwitchesAndDeletesConditionsInPlace() {
        new SharedPrefUtils(mApp).setAppShared();
        AlarmActivity alarm = newAlarm();
        commit(addCondition(alarm), alarm);
        WeatherConditionActivity condition = addCondition(alarm);
        choose(condition, R.string.prefKeyWeatherConditionsPresetPreset, "wakeUpEarlySnowyNight");
        commit(condition, alarm);

        // Clicking row 1 reopens the second condition for editing, titled with its 1-based number.
        row(alarm, 1).performClick();
        condition = open(alarm, WeatherConditionActivity.class);
        assertEquals("Edit weather condition 2", condition.getSupportActionBar().getTitle());
        assertEquals("wakeUpEarlySnowyNight", ((ListPreference) pref(condition, R.string.prefKeyWeatherConditionsPresetPreset)).getValue());
        // A hand-edited amount turns the preset to custom, and the commit replaces row 1 in place,
        // so the count stays 2.
        choose(condition, R.string.prefKeyWeatherConditionsTimeAdjustmentAmount, "25");
        commit(condition, alarm);
        assertEquals(2, ((RecyclerView) alarm.findViewById(R.id.weatherConditionContainer)).getAdapter().getItemCount());
        assertTrue(text(row(alarm, 1), R.id.weatherConditionDescription).startsWith("Ring 25 minutes earlier"));
        row(alarm, 1).performClick();
        assertEquals("custom", ((ListPreference) pref(open(alarm, WeatherConditionActivity.class), R.string.prefKeyWeatherConditionsPresetPreset)).getValue());

        // Disable hides itself, shows enable and greys out the title; enable swaps the buttons
        // back.
        row(alarm, 0).findViewById(R.id.weatherConditionDisable).performClick();
        assertEquals(View.VISIBLE, row(alarm, 0).findViewById(R.id.weatherConditionEnable).getVisibility());
        assertFalse(row(alarm, 0).findViewById(R.id.weatherConditionTitle).isEnabled());
        row(alarm, 0).findViewById(R.id.weatherConditionEnable).performClick();
        assertEquals(View.VISIBLE, row(alarm, 0).findViewById(R.id.weatherConditionDisable).getVisibility());

        // Delete asks through an AlertDialog naming the condition's 1-based number.
        row(alarm, 0).findViewById(R.id.weatherConditionDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Weather condition 1 will be deleted.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive click lets the list update run; the former
        // second condition then sits at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) alarm.findViewById(R.id.weatherConditionContainer)).getAdapter().getItemCount());
        assertTrue(text(row(alarm, 0), R.id.weatherConditionDescription).startsWith("Ring 25 minutes earlier"));
    }

    @Test
    public void backWithChangedConditionsAsksToDiscardThem() {
        AlarmActivity alarm = newAlarm();
        commit(addCondition(alarm), alarm);

        // Back after an unsaved condition change shows a discard dialog instead of finishing.
        alarm.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(alarm.getString(R.string.dialogTitleDiscardChanges), shadowOf(dialog).getTitle().toString());
        assertFalse(alarm.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarm.isFinishing());
        // Confirming finishes with RESULT_CANCELED, so the caller gets nothing to save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alarm).getResultCode());
    }

    private AlarmActivity newAlarm() {
        // Location is granted up front, so the add button opens the condition screen directly,
        // without the permission round the first test goes through.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built straight from the new-alarm intent with no MainActivity behind it, so its own
        // result goes nowhere.
        return Robolectric.buildActivity(AlarmActivity.class, AlarmActivity.getStartIntent(mApp)).setup().get();
    }

    static WeatherConditionActivity addCondition(AlarmActivity alarm) {
        alarm.findViewById(R.id.buttonAddWeatherCondition).performClick();
        return open(alarm, WeatherConditionActivity.class);
    }

    /**
     * Opens the activity that the given one started for a result, as the system would.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so each started
        // activity is opened once; the class check stops a test from opening the wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity sees only what survives writing and reading a Parcel; idling afterwards
        // runs work posted during setup.
        T activity = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Hands the result of a finished activity back to the one that started it.
     */
    static void returnResult(Activity from, Activity to) {
        // Only a finished activity has a result to hand back.
        assertTrue(from.isFinishing());
        // The result intent is parcelled as well, just as the outgoing intent was in open.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Commits the alarm two hours ahead, clear of the default time, which may pass in a second.
     */
    static void commitAlarm(AlarmActivity alarm, MainActivity main) {
        TimePicker picker = alarm.findViewById(R.id.timePicker);
        // The hour wraps past midnight: 23 becomes 1 and 22 becomes 0.
        picker.setHour((picker.getHour() + 2) % 24);
        alarm.findViewById(R.id.actionCommitAlarm).performClick();
        returnResult(alarm, main);
    }

    static void commit(WeatherConditionActivity condition, AlarmActivity alarm) {
        condition.findViewById(R.id.actionCommitWeatherCondition).performClick();
        returnResult(condition, alarm);
    }

    /**
     * Intents between activities travel as parcels on a phone.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound before reading
        // the copy.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer depends on the parcel, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    static View row(AlarmActivity alarm, int position) {
        RecyclerView list = alarm.findViewById(R.id.weatherConditionContainer);
        // An unlaid-out RecyclerView has no child views, so getChildAt would return null. The
        // width is fixed at 1000 px and the height is left unbounded so all rows are laid out. A
        // child index then matches the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Preference pref(WeatherConditionActivity condition, int keyId) {
        // Preferences live in the PreferenceFragment inside the activity; a preference removed
        // from the screen looks up as null.
        PreferenceFragment fragment = (PreferenceFragment) condition.getFragmentManager().findFragmentById(R.id.preferenceFragmentWeatherConditions);
        return fragment.findPreference(condition.getString(keyId));
    }

    /**
     * Sets a preference as its dialog or switch does: stored only when the change listener accepts it.
     */
    @SuppressWarnings("unchecked")
    static void choose(WeatherConditionActivity condition, int keyId, Object value) {
        Preference preference = pref(condition, keyId);
        // Calls the listener as the preference's own dialog or switch would; the validation toasts
        // come from here.
        if (!preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            return;
        }
        // The value's type must match the preference: String for list and text, Set<String> for
        // multi-select, Boolean for a switch; any other type fails the cast.
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        } else if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).setText((String) value);
        } else if (preference instanceof MultiSelectListPreference) {
            ((MultiSelectListPreference) preference).setValues((Set<String>) value);
        } else {
            ((TwoStatePreference) preference).setChecked((Boolean) value);
        }
    }
}
