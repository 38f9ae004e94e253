/*
 * Handles the broadcasts scheduled for a stored alarm. It reads an action and an alarm id, plus an
 * optional weather condition id, from the intent, loads the alarm, clears its pending analysis
 * data, then branches on the action. An earlier analysis rings when the passed condition is
 * fulfilled now, and otherwise reschedules or disables the alarm. A cancel/postpone analysis
 * cancels with a notice, postpones, or rings, and the ringer action just rings. Each step shares
 * state through fields set in onReceive, so processAlarm and the helpers depend on it having run
 * first.
 */
package com.telnenor.smartalarm.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.activities.MainActivity;
import com.telnenor.smartalarm.managers.AlarmScheduler;
import com.telnenor.smartalarm.models.AccuweatherCurrentConditionsRepository;
import com.telnenor.smartalarm.models.AccuweatherForecastRepository;
import com.telnenor.smartalarm.models.Alarm;
import com.telnenor.smartalarm.models.AlarmRepository;
import com.telnenor.smartalarm.models.WeatherCondition;
import com.telnenor.smartalarm.utils.NotificationUtils;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class AlarmReceiver extends BaseReceiver {
    public static final String ACTION_ANALYZE_EARLIER = "analyzeEarlier";
    public static final String ACTION_ANALYZE_CANCEL_POSTPONE = "analyzeCancelPostpone";
    public static final String ACTION_RINGER = "ringer";

    private Context mContext;

    private String mAction;
    private Alarm mAlarm;
    private WeatherCondition mWeatherCondition;
    private AlarmRepository mAlarmRepository;
    private AlarmScheduler mAlarmScheduler;

    /**
     * Intent building is delegated to Alarm, which also reads the action and ids back in
     * onReceive, so both sides of the extras layout live there.
     */
    public static Intent getStartIntent(Context context, String action, Alarm alarm, @Nullable WeatherCondition weatherCondition) {
        return Alarm.buildAlarmIntent(context, action, alarm, weatherCondition);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        mContext = context;
        // A missing action ends the broadcast before the database is touched.
        mAction = Alarm.getActionFromIntent(intent);

        if (mAction == null) {
            return;
        }

        mAlarmRepository = new AlarmRepository(mContext);
        // An id with no stored alarm also ends here, leaving nothing to clear or schedule.
        mAlarm = mAlarmRepository.get(Alarm.getAlarmIdFromIntent(intent));

        if (mAlarm == null) {
            return;
        }

        // The weather conditions must be loaded into the alarm before the lookup by id below and
        // before any analysis reads them.
        mAlarm.fetchWeatherConditions(context);

        mAlarmScheduler = new AlarmScheduler(context, mAlarm);

        // This can be null when the intent carries no condition id or none matches; only the
        // earlier-analysis branch checks for that, and the other paths pass it on to startRinger
        // as is.
        mWeatherCondition = mAlarm.getWeatherConditionById(Alarm.getWeatherConditionIdFromIntent(intent));

        // The stored intent and time are cleared for every known action, so whatever processAlarm
        // schedules next replaces them rather than this finished broadcast.
        removeAlarmDataFromDb();

        processAlarm();
    }

    /**
     * mAction is non-null here because onReceive returns otherwise; an action matching none of the
     * three constants does nothing more.
     */
    private void processAlarm() {
        // Did the alarm trigger an earlier analysis? or the final one?
        if (mAction.equals(ACTION_ANALYZE_EARLIER)) {
            // Earlier analysis; first make sure that we indeed have a valid weather condition passed
            if (mWeatherCondition == null || !mWeatherCondition.isEnabled()) {
                // The user is told of the problem. The schedule of this broadcast was cleared
                // above, so the alarm is scheduled for its next trigger, or disabled if that fails.
                notifyError();
                // Rescheduling is tried only for an enabled alarm whose time is not past, and a
                // false result from scheduleNext turns the alarm off.
                if (mAlarm.isEnabled() && !mAlarm.isPast() && !mAlarmScheduler.scheduleNext(false)) {
                    disableAlarm();
                }

                // The logged message records which of the two failing checks sent control into
                // this branch.
                if (mWeatherCondition == null) {
                    Crashlytics.logException(new RuntimeException("Did not receive a weather condition for an earlier analysis"));

                } else if (!mWeatherCondition.isEnabled()) {
                    Crashlytics.logException(new RuntimeException("Received a disabled weather condition for an earlier analysis"));

                } else {
                    Crashlytics.logException(new RuntimeException("This exception should never happen; Investigate urgently"));
                }
                return;
            }

            AccuweatherCurrentConditionsRepository accuweatherCurrentConditionsRepository = new AccuweatherCurrentConditionsRepository(mContext);
            AccuweatherForecastRepository accuweatherForecastRepository = new AccuweatherForecastRepository(mContext);
            // The condition is judged against the current moment, using the current-conditions and
            // forecast repositories built just above.
            Calendar todayWhen = Calendar.getInstance();

            if (mWeatherCondition.isFulfilled(todayWhen, accuweatherCurrentConditionsRepository, accuweatherForecastRepository)) {
                // Yes; start ringer
                mAlarmScheduler.startRinger(mWeatherCondition);

            } else if (mAlarm.isEnabled() && !mAlarm.isPast()) {
                // No; we'll reschedule for later if the alarm is currently enabled
                if (!mAlarmScheduler.scheduleNext(false)) {
                    // When scheduling fails, the alarm is cancelled and turned off first, then the
                    // user is told it will not ring.
                    disableAlarm();
                    notifySchedulingError();

                    Crashlytics.logException(new RuntimeException("Scheduling failed while processing an earlier analysis"));
                }

            } else {
                // The alarm is disabled or its time is up while we're in an earlier analysis;
                // keep it enabled while a snooze is in progress
                if (!mAlarmScheduler.isSnoozeInProgress()) {
                    disableAlarm();
                }
            }

        } else if (mAction.equals(ACTION_ANALYZE_CANCEL_POSTPONE)) {
            // Returns a fulfilled cancel condition if the alarm has one, or null, which leads to
            // the postpone check below.
            WeatherCondition weatherCondition = mAlarm.getOneFulfilledCancelWeatherCondition(mContext);

            // Is there a cancel weather condition?
            if (weatherCondition != null) {
                // Yes; cancel the alarm
                notifyCancel(weatherCondition);

                // As in the earlier analysis, only an enabled alarm not yet past is rescheduled,
                // but here scheduleNext is passed true.
                if (mAlarm.isEnabled() && !mAlarm.isPast()) {
                    // Alarm is still enabled; reschedule it
                    if (!mAlarmScheduler.scheduleNext(true)) {
                        disableAlarm();
                        notifySchedulingError();

                        Crashlytics.logException(new RuntimeException("Scheduling failed while processing a cancel/postpone analysis"));
                    }
                } else {
                    // Keep alarm enabled while a snooze is in progress
                    if (!mAlarmScheduler.isSnoozeInProgress()) {
                        disableAlarm();
                    }
                }

            } else {
                // No cancel weather condition; should we postpone it?
                if (mAlarmScheduler.tryScheduleLatestFulfilledWeatherCondition()) {
                    // Yes; notify about the postponement
                    notifyPostponed((WeatherCondition) mAlarm.getLatestUsableWeatherConditionForToday(mContext).get("latestFulfilledLaterWeatherCondition"));

                } else {
                    // No; ring now
                    mAlarmScheduler.startRinger(mWeatherCondition);
                }
            }

        } else if (mAction.equals(ACTION_RINGER)) {
            // The ringer action skips all analysis and rings with whatever condition the intent
            // carried, possibly null.
            mAlarmScheduler.startRinger(mWeatherCondition);
        }
    }

    /**
     * Returns true when the update changed at least one row; the caller ignores the result.
     */
    private boolean removeAlarmDataFromDb() {
        // Unset the analysis intent and when
        mAlarm.setAlarmIntent(null);
        mAlarm.setAlarmWhen(null);
        return mAlarmRepository.update(mAlarm) > 0;
    }

    /**
     * The scheduled broadcast is cancelled before the alarm is marked disabled and saved, so
     * nothing already scheduled still fires for it.
     */
    private boolean disableAlarm() {
        mAlarmScheduler.cancel();
        mAlarm.disable(true);
        return mAlarmRepository.update(mAlarm) > 0;
    }

    /**
     * Each notice is posted under the alarm's id with the current time and opens MainActivity. Its
     * text comes from mResources, which BaseReceiver sets up with the chosen locale.
     */
    private void notifyCancel(WeatherCondition weatherCondition) {
        NotificationUtils.notifyCancelledAlarm(
                mContext.getApplicationContext(),
                mAlarm.getId(),
                System.currentTimeMillis(),
                MainActivity.getStartIntent(mContext),
                mResources.getString(R.string.notificationRingerCancelledAlarmTitle),
                String.format(mResources.getString(R.string.notificationRingerCancelledAlarmText), mAlarm.getTime(mContext), weatherCondition.getDescription(mContext)));
    }

    /**
     * The formatted text takes three values in order: the alarm time, the alarm-when time and the
     * condition description.
     */
    private void notifyPostponed(WeatherCondition weatherCondition) {
        NotificationUtils.notifyPostponedAlarm(
                mContext.getApplicationContext(),
                mAlarm.getId(),
                System.currentTimeMillis(),
                MainActivity.getStartIntent(mContext),
                mResources.getString(R.string.notificationRingerPostponedAlarmTitle),
                String.format(mResources.getString(R.string.notificationRingerPostponedAlarmText), mAlarm.getTime(mContext), mAlarm.getAlarmWhenTime(mContext), weatherCondition.getDescription(mContext)));
    }

    /**
     * Tells the user that scheduling failed, giving the alarm's time.
     */
    private void notifySchedulingError() {
        NotificationUtils.notifyMain(
                mContext.getApplicationContext(),
                mAlarm.getId(),
                System.currentTimeMillis(),
                MainActivity.getStartIntent(mContext),
                mResources.getString(R.string.notificationRingerSchedulingErrorTitle),
                String.format(mResources.getString(R.string.notificationRingerSchedulingErrorText), mAlarm.getTime(mContext)));
    }

    /**
     * A generic failure notice, used when an earlier analysis arrives without a usable weather
     * condition.
     */
    private void notifyError() {
        NotificationUtils.notifyMain(
                mContext.getApplicationContext(),
                mAlarm.getId(),
                System.currentTimeMillis(),
                MainActivity.getStartIntent(mContext),
                mResources.getString(R.string.notificationRingerSomethingWentWrongTitle),
                String.format(mResources.getString(R.string.notificationRingerSomethingWentWrongText), mAlarm.getTime(mContext)));
    }
}
