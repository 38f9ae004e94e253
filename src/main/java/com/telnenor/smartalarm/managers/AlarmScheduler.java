package com.telnenor.smartalarm.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.activities.MainActivity;
import com.telnenor.smartalarm.activities.RingerActivity;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.receivers.AlarmReceiver;
import com.telnenor.smartalarm.receivers.WeatherUpdateReceiver;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.SharedPrefUtils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Schedules one alarm's next system trigger and keeps the alarm's stored intent and time in step
 * with what was handed to AlarmManager.
 */
public class AlarmScheduler {
    public static final int SCHEDULE_TYPE_SCHEDULED = 1;
    public static final int SCHEDULE_TYPE_IS_PAST = 2;
    public static final int SCHEDULE_TYPE_ERROR_OCCURRED = 3;

    private final AlarmRepository mAlarmRepository;
    private final SharedPrefUtils mSharedPrefUtils;
    private final Context mAppContext;
    private final Alarm mAlarm;

    private boolean mPerformDbUpdate = true;

    /**
     * The constructor that takes an alarm to schedule
     * @param context the context used to access the system services and storage
     */
    public AlarmScheduler(Context context, Alarm alarm) {
        // Holding the application context keeps this object from pinning an activity or receiver
        // context.
        mAppContext = context.getApplicationContext();
        mAlarm = alarm;
        mAlarmRepository = new AlarmRepository(context);
        mSharedPrefUtils = new SharedPrefUtils(context);
    }

    /**
     * With performDbUpdate false, schedule changes are still written onto the Alarm object but
     * never saved, and the save helpers report success.
     */
    public AlarmScheduler(Context context, Alarm alarm, boolean performDbUpdate) {
        mAppContext = context.getApplicationContext();
        mAlarm = alarm;
        mAlarmRepository = new AlarmRepository(context);
        mSharedPrefUtils = new SharedPrefUtils(context);
        mPerformDbUpdate = performDbUpdate;
    }
	
	//region Static Methods

    /**
     * Iterates through all of the alarms and schedules them if they are enabled, not past,
     * and not already scheduled. Alarms that can't be scheduled are disabled.
     *
     * @param context the context of the activity or receiver
     * @param alarms to schedule next
     */
    public static void scheduleAllNext(Context context, ArrayList<Alarm> alarms) {
        AlarmRepository alarmRepository = new AlarmRepository(context);
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(context);

        for (Alarm alarm : alarms) {
            AlarmScheduler alarmScheduler = new AlarmScheduler(context, alarm);

            // Reset the snooze state if it isn't in an active snooze state
            if (!alarmScheduler.isSnoozeInProgress()) {
                // Clearing the snooze state first means the checks below see an alarm that is not
                // snoozing as simply scheduled or not.
                sharedPrefUtils.resetSnoozeCount(alarm);
                sharedPrefUtils.resetRingerStartTime(alarm);
            }

            // An enabled, future alarm that is already scheduled is left as it is, so calling this
            // repeatedly does not re-arm it.
            if (alarm.isEnabled() && !alarm.isPast()) {
                // If the alarm is not scheduled, schedule it
                if (!alarmScheduler.isScheduled()) {
                    boolean success = alarmScheduler.scheduleNext(false);
                    if (!success) {
                        alarm.disable(true);
                        alarmRepository.update(alarm);
                    }
                }
            }  else {
                // If the alarm isn't in an active snooze state, then disable it in the db because it can't be scheduled
                if (!alarmScheduler.isSnoozeInProgress()) {
                    alarm.disable(true);
                    alarmRepository.update(alarm);
                }
			}
        }
    }

    /**
     * Cancels all of the alarms specified.
     * @param context the context of the activity or receiver
     * @param alarms to cancel
     */
    public static void cancelAll(Context context, ArrayList<Alarm> alarms) {
        for (Alarm alarm : alarms) {
            new AlarmScheduler(context, alarm).cancel();
        }
    }

	//endregion

    public boolean scheduleNext(boolean atTime) {
        // Disabled or past alarms return false without touching the snooze state or the stored
        // schedule.
        if (mAlarm.isEnabled() && !mAlarm.isPast()) {
            // Reset any snooze states because we are starting fresh
            mSharedPrefUtils.resetSnoozeCount(mAlarm);
            mSharedPrefUtils.resetRingerStartTime(mAlarm);

            // Get the next trigger
            HashMap<String, Object> nextTrigger = mAlarm.getNextTrigger(atTime ? Helper.Time.getLastSecondOfToday() : null);
            String triggerType = (String) nextTrigger.get("triggerType");
            Calendar triggerCalendar = (Calendar) nextTrigger.get("triggerCalendar");
            WeatherCondition triggerWeatherCondition = (WeatherCondition) nextTrigger.get("triggerWeatherCondition");

            // Schedule the next trigger
            switch (triggerType) {
                case "earlierWeatherCondition":
                    return scheduleAnalyzeEarlier(triggerCalendar, triggerWeatherCondition);
                case "laterWeatherCondition":
                    // A later weather condition is not expected here; it is logged and falls
                    // through to return false, as does any unknown trigger type.
                    Crashlytics.logException(new RuntimeException("Received a later weather condition from getNextTrigger"));
                    break;
                case "alarm":
                    // With cancel or later conditions, the alarm time first runs an analysis step
                    // instead of ringing directly.
                    boolean analyzeCancelPostpone = mAlarm.hasEnabledCancelWeatherConditions() || mAlarm.hasEnabledLaterWeatherConditions();
                    if (analyzeCancelPostpone) {
                        return scheduleAnalyzeCancelPostpone(triggerCalendar);
                    } else {
                        return scheduleRinger(triggerCalendar, null);
                    }
            }
        }

        return false;
    }

    public boolean tryScheduleLatestFulfilledWeatherCondition() {
        // Returns false unless a latest fulfilled later condition exists and is enabled.
        HashMap<String, Object> latestFulfilled = mAlarm.getLatestUsableWeatherConditionForToday(mAppContext);
        WeatherCondition weatherCondition = (WeatherCondition) latestFulfilled.get("latestFulfilledLaterWeatherCondition");
        if (weatherCondition != null) {
            if (weatherCondition.isEnabled()) {
                Calendar scheduleAt = (Calendar) latestFulfilled.get("latestFulfilledLaterWeatherConditionCalendar");
                return scheduleRinger(scheduleAt, weatherCondition);
            }
        }

        return false;
    }

    /**
     * Schedules the analysis of an earlier weather condition.
     *
     * @param scheduleAt the time at which the analysis runs
     * @param weatherCondition the weather condition if this is an analyzeEarlier alarm
     */
    public boolean scheduleAnalyzeEarlier(Calendar scheduleAt, @NonNull WeatherCondition weatherCondition) {
        Intent alarmIntent = AlarmReceiver.getStartIntent(mAppContext, "analyzeEarlier", mAlarm, weatherCondition);
        // The request code is the alarm id, and extras are not part of PendingIntent matching. An
        // existing broadcast for this alarm with a matching action, data and component is updated
        // in place rather than duplicated.
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            Crashlytics.logException(new RuntimeException("AlarmManager is null"));
            return false;
        }

        // Store the schedule in the database
        boolean success = updateAlarmScheduleInDb(alarmIntent, scheduleAt);
        if (!success) {
            Crashlytics.logException(new RuntimeException("Could not update the weather update schedule in the database"));
            return false;
        }

        // Also, schedule a weather update for a minute before the analyze earlier time
        scheduleWeatherUpdate(scheduleAt, weatherCondition);

        // setAlarmClock shows the system alarm icon, and tapping it opens MainActivity. setExact
        // fires at the same time without the icon.
        if (!mSharedPrefUtils.showSystemAlarmIcon()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduleAt.getTimeInMillis(), pi);
        } else {
            Intent intent = MainActivity.getStartIntent(mAppContext);
            PendingIntent senderActivity = PendingIntent.getActivity(mAppContext, mAlarm.getId(), intent, 0);
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(scheduleAt.getTimeInMillis(), senderActivity);
            alarmManager.setAlarmClock(alarmClockInfo, pi);
        }

        return true;
    }

    public boolean scheduleAnalyzeCancelPostpone(Calendar scheduleAt) {
        Intent alarmIntent = AlarmReceiver.getStartIntent(mAppContext, "analyzeCancelPostpone", mAlarm, null);
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            Crashlytics.logException(new RuntimeException("AlarmManager is null"));
            return false;
        }

        // Store the schedule in the database
        boolean success = updateAlarmScheduleInDb(alarmIntent, scheduleAt);
        if (!success) {
            Crashlytics.logException(new RuntimeException("Could not update the weather update schedule in the database"));
            return false;
        }

        // Also, schedule a weather update for a minute before the analyze cancel/postpone time
        if (mAlarm.hasEnabledCancelWeatherConditions() || mAlarm.hasEnabledLaterWeatherConditions()) {
            scheduleWeatherUpdate(scheduleAt, null);
        }

        if (!mSharedPrefUtils.showSystemAlarmIcon()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduleAt.getTimeInMillis(), pi);
        } else {
            Intent intent = MainActivity.getStartIntent(mAppContext);
            PendingIntent senderActivity = PendingIntent.getActivity(mAppContext, mAlarm.getId(), intent, 0);
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(scheduleAt.getTimeInMillis(), senderActivity);
            alarmManager.setAlarmClock(alarmClockInfo, pi);
        }

        return true;
    }

    /**
     * Starts the ringer now from the application context, without going through AlarmManager.
     */
    public void startRinger(@Nullable WeatherCondition weatherCondition) {
        Intent ringerActivityIntent = RingerActivity.getStartIntent(mAppContext, mAlarm, weatherCondition);
        mAppContext.startActivity(ringerActivityIntent);
    }

    /**
     * Schedules the ringer for an alarm at the given time.
     */
    public boolean scheduleRinger(Calendar scheduleAt, @Nullable WeatherCondition weatherCondition) {
        Intent alarmIntent = AlarmReceiver.getStartIntent(mAppContext, "ringer", mAlarm, weatherCondition);
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            Crashlytics.logException(new RuntimeException("AlarmManager is null"));
            return false;
        }

        // Store the schedule in the database
        boolean success = updateAlarmScheduleInDb(alarmIntent, scheduleAt);
        if (!success) {
            Crashlytics.logException(new RuntimeException("Could not update the weather update schedule in the database"));
            return false;
        }

        if (!mSharedPrefUtils.showSystemAlarmIcon()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduleAt.getTimeInMillis(), pi);
        } else {
            Intent intent = MainActivity.getStartIntent(mAppContext);
            PendingIntent senderActivity = PendingIntent.getActivity(mAppContext, mAlarm.getId(), intent, 0);
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(scheduleAt.getTimeInMillis(), senderActivity);
            alarmManager.setAlarmClock(alarmClockInfo, pi);
        }

        return true;
    }

    /**
     * Cancels a scheduled alarm and its weather update, and clears the schedule in the database.
     *
     * @return true if the scheduler was canceled, else false
     */
    public boolean cancel() {
        // No stored intent means nothing was scheduled. The weather update fields and the snooze
        // state are left untouched.
        if (mAlarm.getAlarmIntent() == null) {
            return true;
        }

        // The stored time is in the past or the system no longer holds the intent, so only the
        // stored alarm fields are cleared. The weather update and the snooze state stay as they
        // are.
        if (!isScheduled()) {
            // Clear the stored schedule
            updateAlarmScheduleInDb(null, null);
            return true;
        }

        // Cancel the schedule
        AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Crashlytics.logException(new RuntimeException("AlarmManager is null"));
            return false;
        }
        // The stored intent is rebuilt with the same request code so that it matches, and cancels,
        // the PendingIntent that was set.
        PendingIntent existingAlarmPi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), mAlarm.getAlarmIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(existingAlarmPi);

        // Save the new task scheduled states in the database
        boolean success = updateAlarmScheduleInDb(null, null);
        // If this save fails, the system alarm is already cancelled, but the weather update and
        // the snooze state remain.
        if (!success) {
            return false;
        }

        // Also cancels an outstanding weather update
        if (mAlarm.getWeatherUpdateIntent() != null) {
            PendingIntent existingWeatherUpdatePi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), mAlarm.getWeatherUpdateIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling the PendingIntent itself makes a later FLAG_NO_CREATE lookup return null.
            existingWeatherUpdatePi.cancel();

            // Update the database
            success = updateWeatherUpdateScheduleInDb(null, null);
            if (!success) {
                Crashlytics.logException(new RuntimeException("Could not update the weather update schedule in the database"));
                return false;
            }
        }

        mSharedPrefUtils.resetSnoozeCount(mAlarm);
        mSharedPrefUtils.resetRingerStartTime(mAlarm);
        return true;
    }

    /**
     * Returns whether or not the alarm is in a scheduled state.
     *
     * We check both the Calendar object and the PendingIntent to make sure that
     * they are set and that the pending intent is actually still in the system.
     *
     * @return if the alarm is scheduled.
     */
    public boolean isScheduled() {
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        // A stored time that is not in the future counts as unscheduled, even if the system still
        // holds the intent.
        boolean whenFilled = mAlarm.getAlarmIntent() != null
                && mAlarm.getAlarmWhen() != null
                && mAlarm.getAlarmWhen().getTimeInMillis() > nowMillis;  // also make sure the alarm has a date in the future
        if (!whenFilled) {
            return false;
        }

        // Check that the pending intent still exists in the system
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), mAlarm.getAlarmIntent(), PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * Returns whether or not the weather update is scheduled.
     *
     * We check both the weatherUpdate field and the PendingIntent to make sure that
     * they are set and that the pending intent is actually still in the system.
     *
     * @return true if it is both set and scheduled with the system
     */
    public boolean isWeatherUpdateScheduled() {
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        // Same rule as isScheduled, applied to the weather update fields.
        boolean whenFilled = mAlarm.getWeatherUpdateIntent() != null
                && mAlarm.getWeatherUpdateWhen() != null
                && mAlarm.getWeatherUpdateWhen().getTimeInMillis() > nowMillis;  // also make sure the alarm has a date in the future
        if (!whenFilled) {
            return false;
        }

        // Check that the pending intent still exists in the system
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), mAlarm.getWeatherUpdateIntent(), PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * A snooze is in progress when the alarm has been snoozed at least once and is still scheduled.
     *
     * @return true if a snooze is in progress
     */
    public boolean isSnoozeInProgress() {
        // Both conditions are required. A positive snooze count whose alarm time has passed is not
        // an active snooze.
        return mSharedPrefUtils.getSnoozeCount(mAlarm) > 0 && isScheduled();
    }

    /**
     * Updates the current alarm with only the alarm intent and alarm time and saves it in the database.
     *
     * @param pendingTaskIntent to store
     * @param pendingTaskScheduledAt to store
     * @return true if saved successfully or if database updates are disabled
     */
    private boolean updateAlarmScheduleInDb(Intent pendingTaskIntent, Calendar pendingTaskScheduledAt) {
        // The Alarm object is changed before the save, so it holds the new values even when the
        // save fails.
        mAlarm.setAlarmIntent(pendingTaskIntent);
        mAlarm.setAlarmWhen(pendingTaskScheduledAt);
        // update is expected to return the number of rows changed. Zero is treated as failure.
        return !mPerformDbUpdate || mAlarmRepository.update(mAlarm) > 0;
    }

    private boolean updateWeatherUpdateScheduleInDb(Intent weatherUpdateIntent, Calendar weatherUpdateScheduledAt) {
        mAlarm.setWeatherUpdateIntent(weatherUpdateIntent);
        mAlarm.setWeatherUpdateWhen(weatherUpdateScheduledAt);
        return !mPerformDbUpdate || mAlarmRepository.update(mAlarm) > 0;
    }

    /**
     * Schedules a weather update for a minute before the given time.
     */
    public boolean scheduleWeatherUpdate(Calendar from, @Nullable WeatherCondition weatherCondition) {
        // A copy is made so that the caller's Calendar is not shifted. For example, 07:00:00 gives
        // 06:59:00, and 00:00:30 rolls back to 23:59:30 on the previous day.
        Calendar weatherUpdateAt = Calendar.getInstance();
        weatherUpdateAt.setTimeInMillis(from.getTimeInMillis());
        weatherUpdateAt.add(Calendar.MINUTE, -1);

        String weatherUpdateAction = null;
        // A given condition picks historical or forecast by its observation period. Without one,
        // the alarm's enabled cancel/postpone checks decide, and both kinds together give
        // updateBoth.
        if (weatherCondition != null) {
            if (weatherCondition.getObservationPeriodPeriod().equals("historical")) {
                weatherUpdateAction = "updateHistorical";
            } else {
                weatherUpdateAction = "updateForecast";
            }
        } else {
            boolean hasHistorical = mAlarm.hasEnabledCancelPostponeHistoricalWeatherCheckConditions();
            boolean hasForecast = mAlarm.hasEnabledCancelPostponeForecastWeatherCheckConditions();
            if (hasHistorical && hasForecast) {
                weatherUpdateAction = "updateBoth";
            } else if (hasHistorical) {
                weatherUpdateAction = "updateHistorical";
            } else if (hasForecast) {
                weatherUpdateAction = "updateForecast";
            }
        }

        // No historical or forecast checks means there is nothing to fetch, so no update is
        // scheduled.
        if (weatherUpdateAction == null) {
            Crashlytics.logException(new RuntimeException("Unable to find a proper action for scheduling a weather update"));
            return false;
        }

        Intent weatherUpdateIntent = WeatherUpdateReceiver.getStartIntent(mAppContext, weatherUpdateAction, mAlarm);
        // This shares the alarm id as request code with the alarm broadcast. The two stay separate
        // PendingIntents only while their intents differ in action, data or component.
        PendingIntent pi = PendingIntent.getBroadcast(mAppContext, mAlarm.getId(), weatherUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            Crashlytics.logException(new RuntimeException("AlarmManager is null"));
            return false;
        }

        // Store the schedule in the database
        boolean success = updateWeatherUpdateScheduleInDb(weatherUpdateIntent, weatherUpdateAt);
        if (!success) {
            Crashlytics.logException(new RuntimeException("Could not update the weather update schedule in the database"));
            return false;
        }

        // The weather update always uses setExact and never shows the system alarm icon.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, weatherUpdateAt.getTimeInMillis(), pi);
        return true;
    }
}
