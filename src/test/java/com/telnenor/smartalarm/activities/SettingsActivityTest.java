/*
 * Checks the Settings screen by changing each preference through its PreferenceFragment, as a tap
 * would, and then checking the effect. setUp builds SettingsActivity from its start intent and
 * runs it through setup into mController. findPreference looks preferences up in the current
 * activity's fragment by their key string resource. After preferences that recreate the screen,
 * the main looper is idled and mController.get() returns the new instance. triggers turns
 * AlarmManager's scheduled broadcasts into action@time strings, so schedules before and after a
 * change can be compared.
 */
package com.telnenor.smartalarm.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.receivers.WeatherFixture;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings screen: each preference changed as the user does, through the fragment, then its
 * effect; and the About dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> mController;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.getStartIntent(mApp)).setup();
    }

    /**
     * Reads the fragment from the current activity on each call, so after a recreate it finds the
     * new screen's fragment.
     */
    private Preference findPreference(int keyId) {
        PreferenceFragment fragment = (PreferenceFragment) mController.get().getFragmentManager()
                .findFragmentById(R.id.preferenceFragmentSettings);
        return fragment.findPreference(mApp.getString(keyId));
    }

    @Test
    public void darkThemeRecreatesTheScreenDarkWithTheDarkAboutLogo() {
        SettingsActivity light = mController.get();
        ((ListPreference) findPreference(R.string.prefKeySettingsPreferencesTheme)).setValue("dark");
        // Idling runs the recreation that the theme change posts; mController.get() then returns a
        // new instance.
        shadowOf(getMainLooper()).idle();

        SettingsActivity dark = mController.get();
        assertNotSame(light, dark);
        // The divider attribute is resolved in the new activity's theme, so a screen still in the
        // light theme would give a different value.
        TypedValue divider = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.dividerColor, divider, true);
        assertEquals(0x1FFFFFFF, divider.data);
        // The About dialog opened from the dark screen must use the logo drawable resource
        // expected for the dark theme.
        dark.findViewById(R.id.settingsAboutContainer).performClick();
        ImageView logo = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.aboutAccuWeatherLogo);
        assertEquals(R.drawable.ic_accuweather_logo_orange_white_791dp_121dp,
                shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageRebuildsTheNotificationChannelsAndRecreates() {
        // The qualifier starts the device in French; no notification channels exist before the
        // language change.
        NotificationManager notificationManager = mApp.getSystemService(NotificationManager.class);
        SettingsActivity french = mController.get();
        assertTrue(notificationManager.getNotificationChannels().isEmpty());

        ((ListPreference) findPreference(R.string.prefKeySettingsPreferencesLanguage)).setValue("en");
        // Idling lets the language change build the channels and recreate the activity.
        shadowOf(getMainLooper()).idle();

        // Three channels exist afterwards, and the main channel's name matches the app's own
        // string for it.
        assertEquals(3, notificationManager.getNotificationChannels().size());
        NotificationChannel main = notificationManager.getNotificationChannel("main");
        assertEquals(mApp.getString(R.string.notificationChannelMainName), main.getName().toString());
        assertNotSame(french, mController.get());
        // The recreated activity's configuration now leads with English.
        assertEquals("en", mController.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void systemAlarmIconSwitchReschedulesEveryAlarmWithoutTheIconKeepingItsAnalysis() {
        // A Monday-repeating 7:00 alarm with one weather condition, so scheduling sets more than
        // one broadcast; the entry at index 1 is the weather analysis.
        Alarm alarm = new Alarm();
        alarm.setHour(7);
        alarm.setRepeatMonday(true);
        alarm.enable();
        new AlarmRepository(mApp).insert(alarm);
        WeatherCondition cancelIfRain = WeatherFixture.preset("cancelAlarmTooMuchRain");
        alarm.setWeatherConditions(new ArrayList<>(Collections.singletonList(cancelIfRain)));
        // The conditions are set after the alarm is inserted and stored with their own call.
        alarm.saveWeatherConditions(mApp);
        new AlarmScheduler(mApp, alarm).scheduleNext(false);
        ShadowAlarmManager alarmManager = shadowOf(mApp.getSystemService(AlarmManager.class));
        List<String> triggers = triggers(alarmManager);
        assertTrue(triggers.toString(), triggers.get(1).startsWith("analyzeCancelPostpone@"));
        // Before the change, the analysis broadcast carries AlarmClockInfo, the form in which
        // Android shows the system alarm icon.
        assertNotNull(alarmManager.getScheduledAlarms().get(1).getAlarmClockInfo());

        ((SwitchPreference) findPreference(R.string.prefKeySettingsPreferencesShowSystemAlarmIcon)).setChecked(false);
        // After the switch goes off, the same actions are set at the same times, but none as an
        // alarm clock: the schedule is redone, not dropped.
        shadowOf(getMainLooper()).idle();

        assertEquals(triggers, triggers(alarmManager));
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            assertNull(scheduled.getAlarmClockInfo());
        }
    }

    /**
     * The action and time of each broadcast set in AlarmManager, in order of time.
     */
    private static List<String> triggers(ShadowAlarmManager alarmManager) {
        // The action is read from each entry's saved intent through Alarm.getActionFromIntent;
        // appending triggerAtTime makes a broadcast that moved show up as a different string.
        List<String> triggers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            triggers.add(Alarm.getActionFromIntent(shadowOf(scheduled.operation).getSavedIntent()) + "@" + scheduled.triggerAtTime);
        }
        return triggers;
    }

    @Test
    public void downloadPreferenceDecidesWhetherWeatherIsDownloaded() {
        ConnectivityManager connectivityManager = mApp.getSystemService(ConnectivityManager.class);
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(mApp);
        ListPreference download = (ListPreference) findPreference(R.string.prefKeySettingsConnectionPreferencesDownloadWeather);
        // With the default preference, weather may be downloaded on the test's default
        // connectivity.
        assertTrue(sharedPrefUtils.canDownloadWeather(connectivityManager));

        // With wifiOnly, a Wi-Fi network that is available but disconnected blocks downloads, and
        // a connected one allows them.
        download.setValue("wifiOnly");
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(sharedPrefUtils.canDownloadWeather(connectivityManager));
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(sharedPrefUtils.canDownloadWeather(connectivityManager));

        // With never, downloads are blocked even though Wi-Fi is still connected.
        download.setValue("never");
        assertFalse(sharedPrefUtils.canDownloadWeather(connectivityManager));
    }

    @Test
    public void aboutShowsTheVersionAndClosesOnTap() {
        // Tapping the About row shows an AlertDialog with the version text.
        mController.get().findViewById(R.id.settingsAboutContainer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.aboutVersion)).getText().toString());

        // A tap on the dialog's content container dismisses it.
        dialog.findViewById(R.id.aboutContainer).performClick();
        assertFalse(dialog.isShowing());
    }
}
