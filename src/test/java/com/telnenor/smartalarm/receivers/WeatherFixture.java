package com.telnenor.smartalarm.receivers;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.accuweather.standin.AccuweatherServer;
import com.telnenor.smartalarm.activities.WeatherConditionActivity;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherCondition;

import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the weather jobs: the AccuWeather stand-in on 127.0.0.1 with the app pointed at
 * it, a device fix near Oslo, an alarm stored with conditions from the app's presets, and a
 * bounded wait on the main looper.
 */
public final class WeatherFixture {
    /** Every hour rains 2 mm at 100% (icon 18). */
    static final String RAIN = "src/test/resources/accuweather-rain.json";
    /** Every hour is cloudy and dry (icon 7). */
    static final String DRY = "src/test/resources/accuweather-dry.json";
    /** Only Kolkata, whose zone is GMT+5:30, nearest to any fix; every hour is cloudy and dry. */
    static final String KOLKATA = "src/test/resources/accuweather-kolkata.json";

    private WeatherFixture() {
    }

    static AccuweatherServer startServer(String dataPath) throws IOException {
        AccuweatherServer server = AccuweatherServer.start(0, dataPath);
        System.setProperty("accuweather.url", server.getBaseUrl());
        return server;
    }

    /**
     * Grants the location permission; with fixNow the device already has a fresh fix, else the
     * fix comes when simulateFix is called.
     */
    static void allowLocation(Application app, boolean fixNow) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fixNow) {
            simulateFix(app);
        }
    }

    static void simulateFix(Application app) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.92);
        fix.setLongitude(10.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * A condition set up by one of WeatherConditionActivity's presets, enabled.
     */
    public static WeatherCondition preset(String preset) {
        WeatherCondition weatherCondition = new WeatherCondition();
        new WeatherConditionActivity().applyPresetToWeatherCondition(preset, weatherCondition);
        weatherCondition.setIsEnabled(true);
        return weatherCondition;
    }

    /**
     * Stores an enabled alarm at the given time (every day, or once on that date) with its
     * conditions.
     */
    static Alarm storeAlarm(Application app, Calendar at, boolean everyday, WeatherCondition... weatherConditions) {
        Alarm alarm = new Alarm();
        alarm.setYear(at.get(Calendar.YEAR));
        alarm.setMonth(at.get(Calendar.MONTH) + 1);
        alarm.setDay(at.get(Calendar.DAY_OF_MONTH));
        alarm.setHour(at.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(at.get(Calendar.MINUTE));
        if (everyday) {
            alarm.setRepeatEveryday();
        }
        alarm.enable();
        new AlarmRepository(app).insert(alarm);
        alarm.setWeatherConditions(new ArrayList<>(Arrays.asList(weatherConditions)));
        alarm.saveWeatherConditions(app);
        return alarm;
    }

    /**
     * The broadcast set in AlarmManager that goes to the given receiver.
     */
    static ShadowAlarmManager.ScheduledAlarm scheduled(Application app, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return scheduled;
            }
        }
        return null;
    }

    /**
     * Idles the main looper, where the app's HTTP callbacks arrive, until done is true.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
