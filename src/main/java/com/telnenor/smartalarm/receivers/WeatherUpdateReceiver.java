/*
 * Runs a scheduled weather download for an alarm. It loads the alarm named in the intent and
 * clears its stored weather-update intent and time. Then, when a ConnectivityManager exists and
 * SharedPrefUtils.canDownloadWeather allows it, it fetches current conditions, the forecast, or
 * both, depending on the action. The outcomes are only logged through CrashlyticsUtils, and a
 * failed request also posts a notification. processWeatherUpdate and notifyUpdateError rely on the
 * fields set in onReceive.
 */
package com.telnenor.smartalarm.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.activities.MainActivity;
import com.telnenor.smartalarm.managers.AccuweatherCurrentConditionsManager;
import com.telnenor.smartalarm.managers.AccuweatherForecastManager;
import com.telnenor.smartalarm.models.AccuweatherCurrentConditions;
import com.telnenor.smartalarm.models.AccuweatherForecast;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.NotificationUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;
import com.crashlytics.android.Crashlytics;

public class WeatherUpdateReceiver extends BaseReceiver {
    public static final String ACTION_UPDATE_HISTORICAL = "updateHistorical";
    public static final String ACTION_UPDATE_FORECAST = "updateForecast";
    public static final String ACTION_UPDATE_BOTH = "updateBoth";

    private Context mContext;

    private String mAction;
    private Alarm mAlarm;

    private AlarmRepository mAlarmRepository;

    public static Intent getStartIntent(Context context, String action, Alarm alarm) {
        return Alarm.buildWeatherUpdateIntent(context, action, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        mContext = context;
        mAction = Alarm.getActionFromIntent(intent);

        // A missing action or an unknown alarm id ends the broadcast without touching the
        // database.
        if (mAction == null) {
            return;
        }

        mAlarmRepository = new AlarmRepository(mContext);
        mAlarm = mAlarmRepository.get(Alarm.getAlarmIdFromIntent(intent));

        if (mAlarm == null) {
            return;
        }

        // The alarm's weather conditions are loaded before the record is updated below.
        mAlarm.fetchWeatherConditions(context);

        // The stored update data is cleared even when the connectivity check below prevents any
        // download.
        removeWeatherUpdateDataFromDb();

        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is only logged, so no download is tried.
        if (cm != null) {
            if (sharedPrefUtils.canDownloadWeather(cm)) {
                processWeatherUpdate();
            }

        } else {
            Crashlytics.logException(new RuntimeException("ConnectivityManager is null"));
        }
    }

    private void processWeatherUpdate() {
        // With updateBoth, both requests below start one after another without waiting, and each
        // listener reports on its own.
        if (mAction.equals(ACTION_UPDATE_HISTORICAL) || mAction.equals(ACTION_UPDATE_BOTH)) {
            new AccuweatherCurrentConditionsManager(mContext).get(new AccuweatherCurrentConditionsManager.OnRetrieveListener() {
                @Override
                public void onRetrieve(AccuweatherCurrentConditions accuweatherModel) {
                    // Logged under the historical action name even when the request came from
                    // updateBoth.
                    CrashlyticsUtils.logWeatherUpdate(true, ACTION_UPDATE_HISTORICAL);
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    // Each failed request calls this, so with updateBoth a double failure posts it
                    // twice.
                    notifyUpdateError();

                    CrashlyticsUtils.logWeatherUpdate(false, ACTION_UPDATE_HISTORICAL);
                }
            });
        }

        if (mAction.equals(ACTION_UPDATE_FORECAST) || mAction.equals(ACTION_UPDATE_BOTH)) {
            new AccuweatherForecastManager(mContext).get(new AccuweatherForecastManager.OnRetrieveListener() {
                @Override
                public void onRetrieve(AccuweatherForecast forecast) {
                    // As with current conditions, success is only logged and triggers nothing else
                    // here.
                    CrashlyticsUtils.logWeatherUpdate(true, ACTION_UPDATE_FORECAST);
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    notifyUpdateError();

                    CrashlyticsUtils.logWeatherUpdate(false, ACTION_UPDATE_FORECAST);
                }
            });
        }
    }

    /**
     * Returns true when the update changed at least one row; onReceive ignores the result.
     */
    private boolean removeWeatherUpdateDataFromDb() {
        mAlarm.setWeatherUpdateIntent(null);
        mAlarm.setWeatherUpdateWhen(null);
        return mAlarmRepository.update(mAlarm) > 0;
    }

    /**
     * The notice is posted under the alarm's id, opens MainActivity, and its text includes the
     * alarm's time in the locale BaseReceiver chose.
     */
    private void notifyUpdateError() {
        NotificationUtils.notifyMain(
                mContext.getApplicationContext(),
                mAlarm.getId(),
                System.currentTimeMillis(),
                MainActivity.getStartIntent(mContext),
                mResources.getString(R.string.notificationWeatherUpdateErrorTitle),
                String.format(mResources.getString(R.string.notificationWeatherUpdateErrorText), mAlarm.getTime(mContext)));
    }
}
