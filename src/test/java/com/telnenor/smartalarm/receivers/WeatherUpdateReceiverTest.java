package com.telnenor.smartalarm.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.accuweather.standin.AccuweatherServer;
import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.db.DatabaseHelper;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.AccuweatherForecast;
import com.telnenor.smartalarm.models.AccuweatherForecastRepository;
import com.telnenor.smartalarm.models.AccuweatherLocation;
import com.telnenor.smartalarm.models.AccuweatherLocationRepository;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather update: the broadcast that AlarmScheduler sets a minute before an analysis gets a
 * fix, the AccuWeather location and the forecast from the stand-in server, and stores them; a
 * failure posts a notification; the "Wi-Fi only" download preference on a device without Wi-Fi
 * fetches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AccuweatherServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void scheduledUpdateStoresTheLocationAndForecastOfTheFix() throws Exception {
        mServer = WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH);
        WeatherFixture.allowLocation(mApp, false);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        Alarm alarm = WeatherFixture.storeAlarm(mApp, tomorrow, false, WeatherFixture.preset("wakeUpEarlyBeautifulMorning"));
        assertTrue(new AlarmScheduler(mApp, alarm).scheduleNext(false));
        Intent update = shadowOf(WeatherFixture.scheduled(mApp, WeatherUpdateReceiver.class).operation).getSavedIntent();
        assertEquals(WeatherUpdateReceiver.ACTION_UPDATE_FORECAST, Alarm.getActionFromIntent(update));

        new WeatherUpdateReceiver().onReceive(mApp, update);
        WeatherFixture.simulateFix(mApp);
        AccuweatherForecastRepository forecasts = new AccuweatherForecastRepository(mApp);
        WeatherFixture.idleUntil(() -> forecasts.getMostRecent() != null);

        AccuweatherForecast forecast = forecasts.getMostRecent();
        assertEquals("900101", forecast.getLocationKey());
        assertEquals(12, forecast.getForecast().size());
        assertTrue(forecast.getForecast().get(0).getEpochDateTime() * 1000L > System.currentTimeMillis());
        assertEquals("Oslo", new AccuweatherLocationRepository(mApp).get().get(0).getLocation().getLocalizedName());
        assertNull(new AlarmRepository(mApp).get(alarm.getId()).getWeatherUpdateIntent());
    }

    @Test
    public void locationInAHalfHourTimeZoneIsStored() throws Exception {
        mServer = WeatherFixture.startServer(WeatherFixture.KOLKATA);
        WeatherFixture.allowLocation(mApp, true);

        updateForecast(WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true));

        assertEquals(5.5, new AccuweatherLocationRepository(mApp).get().get(0).getLocation().getTimeZone().getGmtOffset(), 0);
    }

    @Test
    public void undeserializableStoredLocationIsLookedUpAgain() throws Exception {
        mServer = WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH);
        WeatherFixture.allowLocation(mApp, true);
        new AccuweatherLocationRepository(mApp).insert(new AccuweatherLocation());
        ContentValues blob = new ContentValues();
        blob.put(AccuweatherLocationRepository.COLUMN_DATA, new byte[]{1, 2, 3});
        new DatabaseHelper(mApp).getWritableDatabase().update(AccuweatherLocationRepository.DATABASE_TABLE, blob, null, null);

        AccuweatherForecast forecast = updateForecast(WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true));

        assertEquals("900101", forecast.getLocationKey());
    }

    @Test
    public void serverDownPostsTheUpdateErrorNotification() throws Exception {
        WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH).stop();
        WeatherFixture.allowLocation(mApp, true);

        assertHistoricalUpdateFails(WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true));
    }

    @Test
    public void errorStatusOfTheLocationLookupPostsTheUpdateErrorNotification() throws Exception {
        mServer = WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH);
        // The stand-in answers HTTP 404 under a path it does not know.
        System.setProperty("accuweather.url", mServer.getBaseUrl() + "unknown/");
        WeatherFixture.allowLocation(mApp, true);

        assertHistoricalUpdateFails(WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true));
    }

    @Test
    public void errorStatusOfTheConditionsOfAStoredLocationPostsTheUpdateErrorNotification() throws Exception {
        mServer = WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH);
        WeatherFixture.allowLocation(mApp, true);
        Alarm alarm = WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true);
        updateForecast(alarm);
        // The stored Oslo location is reused; a stand-in without Oslo answers an HTTP error for
        // its key.
        mServer.stop();
        mServer = WeatherFixture.startServer(WeatherFixture.KOLKATA);

        assertHistoricalUpdateFails(alarm);
    }

    @Test
    public void wifiOnlyWithoutWifiInfoFetchesNothing() throws Exception {
        mServer = WeatherFixture.startServer(AccuweatherServer.DEFAULT_DATA_PATH);
        WeatherFixture.allowLocation(mApp, false);
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(mApp);
        Alarm alarm = WeatherFixture.storeAlarm(mApp, Calendar.getInstance(), true);

        sharedPrefUtils.setDownloadWeatherPreference(SharedPrefUtils.WEATHER_DOWNLOAD_PREFERENCE_WIFI_ONLY);
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        new WeatherUpdateReceiver().onReceive(mApp, WeatherUpdateReceiver.getStartIntent(mApp, WeatherUpdateReceiver.ACTION_UPDATE_BOTH, alarm));

        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertEquals(0, new AccuweatherLocationRepository(mApp).getCount());
    }

    /**
     * Sends the alarm's forecast update and returns the forecast once it is stored.
     */
    private AccuweatherForecast updateForecast(Alarm alarm) throws Exception {
        new WeatherUpdateReceiver().onReceive(mApp, WeatherUpdateReceiver.getStartIntent(mApp, WeatherUpdateReceiver.ACTION_UPDATE_FORECAST, alarm));
        AccuweatherForecastRepository forecasts = new AccuweatherForecastRepository(mApp);
        WeatherFixture.idleUntil(() -> forecasts.getMostRecent() != null);
        return forecasts.getMostRecent();
    }

    /**
     * Sends the alarm's historical update, which must end in the update error notification.
     */
    private void assertHistoricalUpdateFails(Alarm alarm) throws Exception {
        new WeatherUpdateReceiver().onReceive(mApp, WeatherUpdateReceiver.getStartIntent(mApp, WeatherUpdateReceiver.ACTION_UPDATE_HISTORICAL, alarm));
        NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        WeatherFixture.idleUntil(() -> shadowOf(notificationManager).size() == 1);

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(mApp.getString(R.string.notificationWeatherUpdateErrorTitle), notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
