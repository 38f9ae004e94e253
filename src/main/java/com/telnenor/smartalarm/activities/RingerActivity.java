package com.telnenor.smartalarm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherCondition;

/**
 * Rings an alarm. The weather condition is null for a plain alarm and set when a condition moved
 * the alarm.
 */
public class RingerActivity extends BaseActivity {
    public static final String EXTRA_KEY_ALARM = "alarm";
    public static final String EXTRA_KEY_WEATHER_CONDITION = "weatherCondition";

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
    }
}
