/*
 * Covers AlarmReceiver's two analyses with weather fetched from a local AccuweatherServer. Each
 * test stores an alarm with one condition from WeatherFixture, and where weather is needed it runs
 * WeatherUpdateReceiver until both weather repositories hold data. It then calls
 * AlarmReceiver.onReceive directly with an analysis action. The outcome is checked as a started
 * RingerActivity, a notification title, or the next entry set in ShadowAlarmManager. mServer keeps
 * the last server started and is stopped after each test.
 */
package com.telnenor.smartalarm.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.accuweather.standin.AccuweatherServer;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.activities.RingerActivity;
import com.telnenor.smartalarm.models.AccuweatherCurrentConditionsRepository;
import com.telnenor.smartalarm.models.AccuweatherForecastRepository;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analyses that AlarmReceiver runs on the weather that the weather update stored from the
 * stand-in server: the earlier analysis rings early or schedules the next trigger; at the alarm
 * time the cancel/postpone analysis cancels, postpones or rings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverAnalysisTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that fetch weather, and left null otherwise; tearDown checks for that.
     */
    private AccuweatherServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void earlierAnalysisRingsWhenItRainedInThePastHours() throws Exception {
        WeatherCondition rainyRoads = WeatherFixture.preset("wakeUpEarlyRainyRoads");
        // A single alarm, not repeating, ten minutes ahead.
        Alarm alarm = alarmWithWeather(WeatherFixture.RAIN, inTenMinutes(), false, rainyRoads);

        // The earlier analysis is given the one condition to check along with the alarm.
        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_EARLIER, alarm, rainyRoads));

        assertEquals(RingerActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earlierAnalysisOnDryWeatherSchedulesTheRingerAtTheAlarmTime() throws Exception {
        WeatherCondition rainyRoads = WeatherFixture.preset("wakeUpEarlyRainyRoads");
        Calendar at = inTenMinutes();
        Alarm alarm = alarmWithWeather(WeatherFixture.DRY, at, false, rainyRoads);

        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_EARLIER, alarm, rainyRoads));

        // Dry weather starts no ringer; instead the ringer broadcast is set for the alarm minute.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertScheduled(at, AlarmReceiver.ACTION_RINGER);
    }

    @Test
    public void earlierAnalysisOfADisabledConditionSchedulesTheRingerAtTheAlarmTime() {
        WeatherCondition rainyRoads = WeatherFixture.preset("wakeUpEarlyRainyRoads");
        // Disabled and with no weather fetched, the analysis notifies that something went wrong
        // and still sets the ringer at the alarm time.
        rainyRoads.setIsEnabled(false);
        Calendar at = inTenMinutes();
        Alarm alarm = WeatherFixture.storeAlarm(mApp, at, false, rainyRoads);

        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_EARLIER, alarm, rainyRoads));

        assertNotified(R.string.notificationRingerSomethingWentWrongTitle);
        assertScheduled(at, AlarmReceiver.ACTION_RINGER);
    }

    @Test
    public void cancelAnalysisNotifiesAndSchedulesTheNextOccurrence() throws Exception {
        Calendar now = Calendar.getInstance();
        // A repeating alarm due now, with a cancel preset meant to match the rain data.
        Alarm alarm = alarmWithWeather(WeatherFixture.RAIN, now, true, WeatherFixture.preset("cancelAlarmTooMuchRain"));

        // The cancel/postpone action is sent without a single condition.
        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_CANCEL_POSTPONE, alarm, null));

        assertNotified(R.string.notificationRingerCancelledAlarmTitle);
        // After a cancel, the next analysis is set for the same minute tomorrow.
        now.add(Calendar.DATE, 1);
        assertScheduled(now, AlarmReceiver.ACTION_ANALYZE_CANCEL_POSTPONE);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void postponeAnalysisNotifiesAndSchedulesTheRingerLater() throws Exception {
        Calendar now = Calendar.getInstance();
        Alarm alarm = alarmWithWeather(WeatherFixture.DRY, now, true, WeatherFixture.preset("wakeUpLateGloomyDayAhead"));

        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_CANCEL_POSTPONE, alarm, null));

        assertNotified(R.string.notificationRingerPostponedAlarmTitle);
        // This preset postpones by 45 minutes, so an alarm at 07:00 rings at 07:45.
        now.add(Calendar.MINUTE, 45);
        assertScheduled(now, AlarmReceiver.ACTION_RINGER);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void cancelPostponeAnalysisRingsWhenNoConditionIsMet() throws Exception {
        // Dry weather does not meet the rain cancel preset, so the ringer starts at once.
        Alarm alarm = alarmWithWeather(WeatherFixture.DRY, Calendar.getInstance(), true, WeatherFixture.preset("cancelAlarmTooMuchRain"));

        new AlarmReceiver().onReceive(mApp, AlarmReceiver.getStartIntent(mApp, AlarmReceiver.ACTION_ANALYZE_CANCEL_POSTPONE, alarm, null));

        assertEquals(RingerActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    private static Calendar inTenMinutes() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 10);
        return at;
    }

    /**
     * Stores the alarm, then lets its weather update fetch the current conditions and forecast
     * from the stand-in serving the given data.
     */
    private Alarm alarmWithWeather(String data, Calendar at, boolean everyday, WeatherCondition weatherCondition) throws Exception {
        mServer = WeatherFixture.startServer(data);
        WeatherFixture.allowLocation(mApp, true);
        Alarm alarm = WeatherFixture.storeAlarm(mApp, at, everyday, weatherCondition);
        new WeatherUpdateReceiver().onReceive(mApp, WeatherUpdateReceiver.getStartIntent(mApp, WeatherUpdateReceiver.ACTION_UPDATE_BOTH, alarm));
        // The update finishes asynchronously; idleUntil keeps idling until both repositories have
        // a most recent entry.
        WeatherFixture.idleUntil(() -> new AccuweatherCurrentConditionsRepository(mApp).getMostRecent() != null
                && new AccuweatherForecastRepository(mApp).getMostRecent() != null);
        return alarm;
    }

    /**
     * The alarm's broadcast is set in AlarmManager for that minute with that action.
     */
    private void assertScheduled(Calendar at, String action) {
        // Reads the AlarmManager entry whose broadcast targets AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm scheduled = WeatherFixture.scheduled(mApp, AlarmReceiver.class);
        assertEquals(action, Alarm.getActionFromIntent(shadowOf(scheduled.operation).getSavedIntent()));
        // Triggers fall on whole minutes, so seconds and milliseconds are zeroed before comparing:
        // 07:10:37.512 becomes 07:10:00.000.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), scheduled.triggerAtTime);
    }

    private void assertNotified(int titleId) {
        NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification posted and compares its title.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(mApp.getString(titleId), notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
