/*
 * Works out how many weather conditions the user may have, from a purchase flag and whether the
 * app has been shared, and checks whether another can be added overall or to a given alarm. Limits
 * come from SharedPrefUtils, and counts come from WeatherConditionRepository. NO_LIMIT (-1) means
 * unlimited, so it must be tested before any count comparison.
 */
package com.telnenor.smartalarm.managers;

import android.content.Context;

import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.WeatherConditionRepository;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

public class RestrictionManager {
    public static final int NO_LIMIT = -1;
    private final Context mContext;
    private final SharedPrefUtils mSharedPrefUtils;
    private final WeatherConditionRepository mWeatherConditionRepository;

    public RestrictionManager(Context context, SharedPrefUtils sharedPrefUtils, WeatherConditionRepository weatherConditionRepository) {
        mContext = context;
        mSharedPrefUtils = sharedPrefUtils;
        mWeatherConditionRepository = weatherConditionRepository;
    }

    public int maxWeatherConditionsAllowed() {
        if (mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")) {
            return NO_LIMIT;
        }

        // Without the purchase the allowance is 1, or 2 once the app has been shared.
        return mSharedPrefUtils.isAppShared() ? 2 : 1;
    }

    public int maxWeatherConditionsForAlarm(Alarm alarm) {
        if (mSharedPrefUtils.hasPurchasedSku("unlimited_weather_conditions")) {
            return NO_LIMIT;
        }

        // The per-alarm budget is the global allowance minus conditions held by other alarms,
        // floored at 0; for example an allowance of 2 with 1 used elsewhere leaves 1 for this
        // alarm.
        return Math.max(0, maxWeatherConditionsAllowed() - mWeatherConditionRepository.getCountNotAlarmId(alarm.getId()));
    }

    public boolean canAddWeatherCondition() {
        int max = maxWeatherConditionsAllowed();
        return max == NO_LIMIT || mWeatherConditionRepository.getCount() < max;
    }

    public boolean canAddWeatherCondition(Alarm alarm) {
        int max = maxWeatherConditionsForAlarm(alarm);
        // Counts the conditions currently on the alarm object rather than in the repository.
        return max == NO_LIMIT || alarm.getWeatherConditions().size() < max;
    }
}
