package com.telnenor.smartalarm.models;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.receivers.AlarmReceiver;
import com.telnenor.smartalarm.receivers.WeatherUpdateReceiver;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;
import com.telnenor.smartalarm.utils.Helper;
import com.telnenor.smartalarm.utils.TimeDifferenceUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Alarm class
 *
 * This model carries all alarm data.
 */
public class Alarm implements Parcelable, Serializable {

    public static final String SNOOZE_INTERVAL_3_MINUTES = "3_minutes";
    public static final String SNOOZE_INTERVAL_5_MINUTES = "5_minutes";
    public static final String SNOOZE_INTERVAL_10_MINUTES = "10_minutes";
    public static final String SNOOZE_INTERVAL_15_MINUTES = "15_minutes";
    public static final String SNOOZE_INTERVAL_30_MINUTES = "30_minutes";
    public static final String SNOOZE_REPEAT_3_TIMES = "3_times";
    public static final String SNOOZE_REPEAT_5_TIMES = "5_times";
    public static final String SNOOZE_REPEAT_CONTINUOUSLY = "continuously";

    public static final String INTENT_EXTRA_KEY_ALARM_ID = "alarmId";
    public static final String INTENT_EXTRA_KEY_ACTION = "action";
    public static final String INTENT_EXTRA_KEY_WEATHER_CONDITION_ID = "weatherConditionId";

    public static final String NEXT_TRIGGER_CALENDAR_KEY = "triggerCalendar";
    public static final String NEXT_TRIGGER_WEATHER_CONDITION_KEY = "triggerWeatherCondition";
    public static final String NEXT_TRIGGER_TYPE_KEY = "triggerType";

    public static final String LATEST_FULFILLED_LATER_WEATHER_CONDITION_KEY = "latestFulfilledLaterWeatherCondition";
    public static final String LATEST_FULFILLED_LATER_WEATHER_CONDITION_CALENDAR_KEY = "latestFulfilledLaterWeatherConditionCalendar";

    /**
     * These values are stored under NEXT_TRIGGER_TYPE_KEY in the map returned by getNextTrigger.
     */
    public static final String NEXT_TRIGGER_TYPE_ALARM = "alarm";
    public static final String NEXT_TRIGGER_TYPE_EARLIER_WEATHER_CONDITION = "earlierWeatherCondition";
    public static final String NEXT_TRIGGER_TYPE_LATER_WEATHER_CONDITION = "laterWeatherCondition";

    private int mId;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private String mName;
    private boolean mIsEnabled;
    private boolean mIsRepeatSunday;
    private boolean mIsRepeatMonday;
    private boolean mIsRepeatTuesday;
    private boolean mIsRepeatWednesday;
    private boolean mIsRepeatThursday;
    private boolean mIsRepeatFriday;
    private boolean mIsRepeatSaturday;
    private String mRingtonePath;
    private int mVolumeLow;
    private int mVolumeHigh;
    private String mVibrationPattern;
    private boolean mSnoozeEnabled;
    private String mSnoozeInterval;
    private String mSnoozeRepeat;
    private Calendar mCreatedDate;
    private Calendar mModifiedDate;
    /**
     * The list starts empty rather than null, so the loops over weather conditions run with no
     * check.
     */
    private ArrayList<WeatherCondition> mWeatherConditions = new ArrayList<>();

    /**
     * These four fields hold scheduling state rather than user settings; disable(true) clears them
     * together.
     */
    private Intent mAlarmIntent;
    private Calendar mAlarmWhen;
    private Intent mWeatherUpdateIntent;
    private Calendar mWeatherUpdateWhen;

    /**
     * Parcelable Creator
     *
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Constructor for reconstructing object from parcel.
     *
     * @param parcel
     */
    private Alarm(Parcel parcel) {
        // Fields must be read in exactly the order and with exactly the types that writeToParcel
        // writes them. Any mismatch shifts every later read.
        mId = parcel.readInt();
        mIsEnabled = parcel.readByte() == 1;
        mYear = parcel.readInt();
        mMonth = parcel.readInt();
        mDay = parcel.readInt();
        mHour = parcel.readInt();
        mMinute = parcel.readInt();
        mIsRepeatSunday = parcel.readByte() == 1;
        mIsRepeatMonday = parcel.readByte() == 1;
        mIsRepeatTuesday = parcel.readByte() == 1;
        mIsRepeatWednesday = parcel.readByte() == 1;
        mIsRepeatThursday = parcel.readByte() == 1;
        mIsRepeatFriday = parcel.readByte() == 1;
        mIsRepeatSaturday = parcel.readByte() == 1;
        mName = parcel.readString();
        mRingtonePath = parcel.readString();
        mVolumeLow = parcel.readInt();
        mVolumeHigh = parcel.readInt();
        mVibrationPattern = parcel.readString();
        mSnoozeEnabled = parcel.readByte() == 1;
        mSnoozeInterval = parcel.readString();
        mSnoozeRepeat = parcel.readString();
        // A presence byte comes before each optional Calendar, and a long always follows it. The
        // long is still consumed when the byte is 0 so the next read stays aligned.
        if (parcel.readByte() == 1) {
            mCreatedDate = Calendar.getInstance();
            mCreatedDate.setTimeInMillis(parcel.readLong());
        } else {
            mCreatedDate = null;
            parcel.readLong();
        }
        if (parcel.readByte() == 1) {
            mModifiedDate = Calendar.getInstance();
            mModifiedDate.setTimeInMillis(parcel.readLong());
        } else {
            mModifiedDate = null;
            parcel.readLong();
        }
        mAlarmIntent = parcel.readParcelable(Intent.class.getClassLoader());
        if (parcel.readByte() == 1) {
            mAlarmWhen = Calendar.getInstance();
            mAlarmWhen.setTimeInMillis(parcel.readLong());
        } else {
            mAlarmWhen = null;
            parcel.readLong();
        }
        mWeatherUpdateIntent = parcel.readParcelable(Intent.class.getClassLoader());
        if (parcel.readByte() == 1) {
            mWeatherUpdateWhen = Calendar.getInstance();
            mWeatherUpdateWhen.setTimeInMillis(parcel.readLong());
        } else {
            mWeatherUpdateWhen = null;
            parcel.readLong();
        }
        // readTypedList fills the list already created by the field initializer, which runs before
        // this constructor body.
        parcel.readTypedList(mWeatherConditions, WeatherCondition.CREATOR);
    }

    /**
     * Build up the alarm intent.
     *
     * @param context
     * @param action
     * @param alarm
     * @param weatherCondition
     * @return
     */
    public static Intent buildAlarmIntent(@NonNull Context context, @NonNull String action, @NonNull Alarm alarm, @Nullable WeatherCondition weatherCondition) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(INTENT_EXTRA_KEY_ACTION, action);
        intent.putExtra(INTENT_EXTRA_KEY_ALARM_ID, alarm.getId());
        // With no condition the extra is stored as null, which getWeatherConditionIdFromIntent
        // reads back as 0.
        intent.putExtra(INTENT_EXTRA_KEY_WEATHER_CONDITION_ID, weatherCondition != null ? weatherCondition.getId() : null);
        return intent;
    }

    /**
     * Build up the weather update intent.
     *
     * @param context
     * @param action
     * @param alarm
     * @return
     */
    public static Intent buildWeatherUpdateIntent(@NonNull Context context, @NonNull String action, @NonNull Alarm alarm) {
        Intent intent = new Intent(context, WeatherUpdateReceiver.class);
        intent.putExtra(INTENT_EXTRA_KEY_ACTION, action);
        intent.putExtra(INTENT_EXTRA_KEY_ALARM_ID, alarm.getId());
        return intent;
    }

    /**
     * Get the action string from an intent.
     *
     * @param intent
     * @return
     */
    public static String getActionFromIntent(@Nullable Intent intent) {
        if (intent == null) {
            // Only a null intent yields ""; an intent without the extra yields whatever
            // getStringExtra gives for a missing key.
            return "";
        }
        return intent.getStringExtra(INTENT_EXTRA_KEY_ACTION);
    }

    /**
     * Get the alarm_id from the intent.
     *
     * @param intent
     * @return
     */
    public static int getAlarmIdFromIntent(@Nullable Intent intent) {
        if (intent == null) {
            // 0 stands for "no alarm ID", matching the default used for a missing extra.
            return 0;
        }
        return intent.getIntExtra(INTENT_EXTRA_KEY_ALARM_ID, 0);
    }

    /**
     * Get the weather_condition_id from the intent.
     *
     * @param intent
     * @return
     */
    public static int getWeatherConditionIdFromIntent(@Nullable Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(INTENT_EXTRA_KEY_WEATHER_CONDITION_ID, 0);
    }

    /**
     * Default constructor, no params
     */
    public Alarm() {

    }

    /**
     * Parcelable implementation
     *
     * @return
     */
    @Override
    public int describeContents() {
        // 0 means the parcel content holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable implementation
     *
     * @param parcel
     * @param i
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order in Alarm(Parcel); change both together.
        parcel.writeInt(mId);
        parcel.writeByte((byte) (mIsEnabled ? 1 : 0));
        parcel.writeInt(mYear);
        parcel.writeInt(mMonth);
        parcel.writeInt(mDay);
        parcel.writeInt(mHour);
        parcel.writeInt(mMinute);
        parcel.writeByte((byte) (mIsRepeatSunday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatMonday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatTuesday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatWednesday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatThursday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatFriday ? 1 : 0));
        parcel.writeByte((byte) (mIsRepeatSaturday ? 1 : 0));
        parcel.writeString(mName);
        parcel.writeString(mRingtonePath);
        parcel.writeInt(mVolumeLow);
        parcel.writeInt(mVolumeHigh);
        parcel.writeString(mVibrationPattern);
        parcel.writeByte((byte) (mSnoozeEnabled ? 1 : 0));
        parcel.writeString(mSnoozeInterval);
        parcel.writeString(mSnoozeRepeat);
        parcel.writeByte((byte) (mCreatedDate != null ? 1 : 0));
        // 0 is written as a placeholder when the date is null, so every optional Calendar occupies
        // a byte and a long in the parcel.
        parcel.writeLong(mCreatedDate != null ? mCreatedDate.getTimeInMillis() : 0);
        parcel.writeByte((byte) (mModifiedDate != null ? 1 : 0));
        parcel.writeLong(mModifiedDate != null ? mModifiedDate.getTimeInMillis() : 0);
        parcel.writeParcelable(mAlarmIntent, i);
        parcel.writeByte((byte) (mAlarmWhen != null ? 1 : 0));
        parcel.writeLong(mAlarmWhen != null ? mAlarmWhen.getTimeInMillis() : 0);
        parcel.writeParcelable(mWeatherUpdateIntent, i);
        parcel.writeByte((byte) (mWeatherUpdateWhen != null ? 1 : 0));
        parcel.writeLong(mWeatherUpdateWhen != null ? mWeatherUpdateWhen.getTimeInMillis() : 0);
        parcel.writeTypedList(mWeatherConditions);
    }

    /**
     * Return the alarm ID.
     *
     * @return
     */
    public int getId() {
        return mId;
    }

    /**
     * Set the alarm ID.
     *
     * @param mId
     */
    public void setId(int mId) {
        this.mId = mId;
    }

    /**
     * Return the year.
     *
     * @return
     */
    public int getYear() {
        return mYear;
    }

    /**
     * Set the year.
     *
     * @param mYear
     */
    public void setYear(int mYear) {
        this.mYear = mYear;
    }

    /**
     * Return the month (1-indexed).
     *
     * @return
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * Set the month (1-indexed).
     *
     * @param mMonth
     */
    public void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    /**
     * Return the day.
     *
     * @return
     */
    public int getDay() {
        return mDay;
    }

    /**
     * Set the day.
     *
     * @param mDay
     */
    public void setDay(int mDay) {
        this.mDay = mDay;
    }

    /**
     * Return the hour.
     *
     * @return
     */
    public int getHour() {
        return mHour;
    }

    /**
     * Set the hour.
     *
     * @param mHour
     */
    public void setHour(int mHour) {
        this.mHour = mHour;
    }

    /**
     * Return the minute.
     *
     * @return
     */
    public int getMinute() {
        return mMinute;
    }

    /**
     * Set the minute.
     *
     * @param mMinute
     */
    public void setMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    /**
     * Return if the alarm is enabled or not.
     *
     * @return
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Enable the alarm.
     */
    public void enable() {
        this.mIsEnabled = true;
    }

    /**
     * Disable the alarm.
     *
     * @param clearIntents
     */
    public void disable(boolean clearIntents) {
        // Passing false keeps the scheduled intents and times on this object; true clears all four
        // together.
        this.mIsEnabled = false;
        if (clearIntents) {
            mAlarmIntent = null;
            mAlarmWhen = null;
            mWeatherUpdateIntent = null;
            mWeatherUpdateWhen = null;
        }
    }

    /**
     * Check if Sunday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatSunday() {
        return mIsRepeatSunday;
    }

    /**
     * Set repetition on Sundays.
     *
     * @param mIsRepeatSunday
     */
    public void setRepeatSunday(boolean mIsRepeatSunday) {
        this.mIsRepeatSunday = mIsRepeatSunday;
    }

    /**
     * Check if Monday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatMonday() {
        return mIsRepeatMonday;
    }

    /**
     * Set repetition on Mondays.
     *
     * @param mIsRepeatMonday
     */
    public void setRepeatMonday(boolean mIsRepeatMonday) {
        this.mIsRepeatMonday = mIsRepeatMonday;
    }

    /**
     * Check if Tuesday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatTuesday() {
        return mIsRepeatTuesday;
    }

    /**
     * Set repetition on Tuesdays.
     *
     * @param mIsRepeatTuesday
     */
    public void setRepeatTuesday(boolean mIsRepeatTuesday) {
        this.mIsRepeatTuesday = mIsRepeatTuesday;
    }

    /**
     * Check if Wednesday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatWednesday() {
        return mIsRepeatWednesday;
    }

    /**
     * Set repetition on Wednesdays.
     *
     * @param mIsRepeatWednesday
     */
    public void setRepeatWednesday(boolean mIsRepeatWednesday) {
        this.mIsRepeatWednesday = mIsRepeatWednesday;
    }

    /**
     * Check if Thursday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatThursday() {
        return mIsRepeatThursday;
    }

    /**
     * Set repetition on Thursdays.
     *
     * @param mIsRepeatThursday
     */
    public void setRepeatThursday(boolean mIsRepeatThursday) {
        this.mIsRepeatThursday = mIsRepeatThursday;
    }

    /**
     * Check if Friday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatFriday() {
        return mIsRepeatFriday;
    }

    /**
     * Set repetition on Fridays.
     *
     * @param mIsRepeatFriday
     */
    public void setRepeatFriday(boolean mIsRepeatFriday) {
        this.mIsRepeatFriday = mIsRepeatFriday;
    }

    /**
     * Check if Saturday is selected for repetition.
     *
     * @return
     */
    public boolean isRepeatSaturday() {
        return mIsRepeatSaturday;
    }

    /**
     * Set repetition on Saturdays.
     *
     * @param mIsRepeatSaturday
     */
    public void setRepeatSaturday(boolean mIsRepeatSaturday) {
        this.mIsRepeatSaturday = mIsRepeatSaturday;
    }

    /**
     * Return the name.
     *
     * @return
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the name.
     *
     * @param mName
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Return the ringtone path.
     *
     * @return
     */
    public String getRingtonePath() {
        return mRingtonePath;
    }

    /**
     * Set the ringtone path.
     *
     * @param mRingtonePath
     */
    public void setRingtonePath(String mRingtonePath) {
        this.mRingtonePath = mRingtonePath;
    }

    /**
     * Return the volume low.
     *
     * @return
     */
    public int getVolumeLow() {
        return mVolumeLow;
    }

    /**
     * Set the volume low.
     *
     * @param mVolumeLow
     */
    public void setVolumeLow(int mVolumeLow) {
        this.mVolumeLow = mVolumeLow;
    }

    /**
     * Return the volume high.
     *
     * @return
     */
    public int getVolumeHigh() {
        return mVolumeHigh;
    }

    /**
     * Set the volume high.
     *
     * @param mVolumeHigh
     */
    public void setVolumeHigh(int mVolumeHigh) {
        this.mVolumeHigh = mVolumeHigh;
    }

    /**
     * Check if we have a gradual volume increase.
     *
     * @return
     */
    public boolean isGradualVolumeIncrease() {
        // Equal low and high volumes mean the alarm plays at a constant volume.
        return this.mVolumeLow != this.mVolumeHigh;
    }

    /**
     * Return the vibration pattern.
     *
     * @return
     */
    public String getVibrationPattern() {
        return mVibrationPattern;
    }

    /**
     * Set the vibration pattern.
     *
     * @param vibrationPattern
     */
    public void setVibrationPattern(String vibrationPattern) {
        mVibrationPattern = vibrationPattern;
    }

    /**
     * Check if snooze is enabled.
     *
     * @return
     */
    public boolean isSnoozeEnabled() {
        return mSnoozeEnabled;
    }

    /**
     * Set snooze enabled.
     *
     * @param mSnoozeEnabled
     */
    public void setSnoozeEnabled(boolean mSnoozeEnabled) {
        this.mSnoozeEnabled = mSnoozeEnabled;
    }

    /**
     * Return the snooze interval.
     *
     * @return
     */
    public String getSnoozeInterval() {
        return mSnoozeInterval;
    }

    /**
     * Return the snooze interval as an int.
     *
     * @return
     */
    public int getSnoozeIntervalAsInt() {

        // Unknown values give 0. The interval must not be null, because a switch on a null String
        // throws NullPointerException.
        switch (getSnoozeInterval()) {

            case SNOOZE_INTERVAL_3_MINUTES:
                return 3;

            case SNOOZE_INTERVAL_5_MINUTES:
                return 5;

            case SNOOZE_INTERVAL_10_MINUTES:
                return 10;

            case SNOOZE_INTERVAL_15_MINUTES:
                return 15;

            case SNOOZE_INTERVAL_30_MINUTES:
                return 30;

        }

        return 0;
    }

    /**
     * Set the snooze interval.
     *
     * @param mSnoozeInterval
     */
    public void setSnoozeInterval(String mSnoozeInterval) {
        this.mSnoozeInterval = mSnoozeInterval;
    }

    /**
     * Return the snooze repeat.
     *
     * @return
     */
    public String getSnoozeRepeat() {
        return mSnoozeRepeat;
    }

    /**
     * Return the snooze repeat as an int.
     *
     * @return
     */
    public int getSnoozeRepeatAsInt() {

        switch (getSnoozeRepeat()) {

            case SNOOZE_REPEAT_3_TIMES:
                return 3;

            case SNOOZE_REPEAT_5_TIMES:
                return 5;

            case SNOOZE_REPEAT_CONTINUOUSLY:
                // Continuous snoozing is expressed as a repeat count of 1000000; unknown values
                // give 0.
                return 1000000;

        }

        return 0;
    }

    /**
     * Check if we're using continuous repeat when snoozing.
     *
     * @return true for continuous repeat; false otherwise
     */
    public boolean isSnoozeRepeatContinuous() {
        // The repeat value must not be null, since equals is called on it.
        return getSnoozeRepeat().equals(SNOOZE_REPEAT_CONTINUOUSLY);
    }

    /**
     * Set the snooze repeat.
     *
     * @param snoozeRepeat
     */
    public void setSnoozeRepeat(String snoozeRepeat) {
        this.mSnoozeRepeat = snoozeRepeat;
    }

    /**
     * Return the created date.
     *
     * @return
     */
    public Calendar getCreatedDate() {
        return mCreatedDate;
    }

    /**
     * Set the created date.
     *
     * @param mCreatedDate
     */
    public void setCreatedDate(Calendar mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    /**
     * Return the modified date.
     *
     * @return
     */
    public Calendar getModifiedDate() {
        return mModifiedDate;
    }

    /**
     * Set the modified date.
     *
     * @param mModifiedDate
     */
    public void setModifiedDate(Calendar mModifiedDate) {
        this.mModifiedDate = mModifiedDate;
    }

    /**
     * Return the weather conditions.
     *
     * @return
     */
    public ArrayList<WeatherCondition> getWeatherConditions() {
        return mWeatherConditions;
    }

    /**
     * Set the weather conditions.
     *
     * @param mWeatherConditions
     */
    public void setWeatherConditions(ArrayList<WeatherCondition> mWeatherConditions) {
        this.mWeatherConditions = mWeatherConditions;
    }

    /**
     * Return the alarm intent.
     *
     * @return
     */
    public Intent getAlarmIntent() {
        return mAlarmIntent;
    }

    /**
     * Set the alarm intent.
     *
     * @param mAlarmIntent
     */
    public void setAlarmIntent(@Nullable Intent mAlarmIntent) {
        this.mAlarmIntent = mAlarmIntent;
    }

    /**
     * Return the alarm when Calendar.
     *
     * @return
     */
    public Calendar getAlarmWhen() {
        return mAlarmWhen;
    }

    /**
     * Set the alarm when calendar.
     *
     * @param mAlarmWhen
     */
    public void setAlarmWhen(@Nullable Calendar mAlarmWhen) {
        this.mAlarmWhen = mAlarmWhen;
    }

    /**
     * Return the weather update intent.
     *
     * @return
     */
    public Intent getWeatherUpdateIntent() {
        return mWeatherUpdateIntent;
    }

    /**
     * Set the weather update intent.
     *
     * @param mWeatherUpdateIntent
     */
    public void setWeatherUpdateIntent(@Nullable Intent mWeatherUpdateIntent) {
        this.mWeatherUpdateIntent = mWeatherUpdateIntent;
    }

    /**
     * Return the weather update when calendar.
     *
     * @return
     */
    public Calendar getWeatherUpdateWhen() {
        return mWeatherUpdateWhen;
    }

    /**
     * Set the weather update when calendar.
     * @param mWeatherUpdateWhen
     */
    public void setWeatherUpdateWhen(@Nullable Calendar mWeatherUpdateWhen) {
        this.mWeatherUpdateWhen = mWeatherUpdateWhen;
    }

    /**
     * Check if the alarm is repeating on at least 1 day at a time.
     *
     * @return
     */
    public boolean isRepeating() {
        // At least one flagged weekday makes the alarm repeating; the stored year, month and day
        // are then ignored in trigger calculation.
        return isRepeatSunday() || isRepeatMonday() || isRepeatTuesday() || isRepeatWednesday() ||
                isRepeatThursday() || isRepeatFriday() || isRepeatSaturday();
    }

    /**
     * Set the alarm so it repeats everyday.
     *
     */
    public void setRepeatEveryday() {

        setRepeatSunday(true);
        setRepeatMonday(true);
        setRepeatTuesday(true);
        setRepeatWednesday(true);
        setRepeatThursday(true);
        setRepeatFriday(true);
        setRepeatSaturday(true);

    }

    /**
     * Set the alarm so it will never repeat.
     *
     */
    public void setRepeatNever() {

        setRepeatSunday(false);
        setRepeatMonday(false);
        setRepeatTuesday(false);
        setRepeatWednesday(false);
        setRepeatThursday(false);
        setRepeatFriday(false);
        setRepeatSaturday(false);

    }

    /**
     * Fetch weather conditions from DB.
     *
     * @param context
     * @return
     */
    public ArrayList<WeatherCondition> fetchWeatherConditions(Context context) {
        // The field is replaced by a new list rather than filled, so references taken earlier from
        // getWeatherConditions no longer track it.
        mWeatherConditions = new WeatherConditionRepository(context).getByAlarmId(mId);
        return mWeatherConditions;
    }

    /**
     * Save the weather conditions to the DB.
     *
     * @param context
     * @return
     */
    public boolean saveWeatherConditions(Context context) {

        WeatherConditionRepository weatherConditionRepository = new WeatherConditionRepository(context);
        // This snapshot of the stored rows is taken before any write. Each row that gets updated
        // is struck from it, so only rows no longer in mWeatherConditions remain for the delete at
        // the end.
        ArrayList<WeatherCondition> savedWeatherConditions = weatherConditionRepository.getByAlarmId(mId);

        for (WeatherCondition weatherCondition : mWeatherConditions) {

            // This uses mId as it is now, so the alarm's own ID has to be set before saving its
            // conditions.
            weatherCondition.setAlarmId(mId);

            boolean update = false;
            // An ID of 0 marks a condition that was never stored. A non-zero ID with no matching
            // row is also inserted rather than updated.
            if (weatherCondition.getId() != 0) {
                update = weatherConditionRepository.exists(weatherCondition.getId());
            }

            long result;
            if (update) {
                result = weatherConditionRepository.update(weatherCondition);
                // Zero affected rows is treated as failure. Returning here leaves the writes
                // already made in place and skips the final delete.
                if (result == 0) {
                    return false;
                }
                for (WeatherCondition savedWeatherCondition : savedWeatherConditions) {
                    if (savedWeatherCondition.getId() == weatherCondition.getId()) {
                        // Removing during the for-each is followed at once by break, so the
                        // iterator is never advanced after the list changes; this avoids a
                        // ConcurrentModificationException.
                        savedWeatherConditions.remove(savedWeatherCondition);
                        break;
                    }
                }
            } else {
                result = weatherConditionRepository.insert(weatherCondition);
                // An insert result of -1 is treated as failure, with the same partial-write
                // outcome as a failed update.
                if (result == -1) {
                    return false;
                }
            }

            CrashlyticsUtils.logSaveWeatherCondition(weatherCondition);

        }

        // whatever is left in the DB but no longer in the list gets deleted
        return weatherConditionRepository.delete(savedWeatherConditions);

    }

    /**
     * Get the next trigger date-time for the alarm.
     *
     * Note: disregards any weather conditions added.
     *
     * @param fromDate the base calendar we're calculating from
     * @return
     */
    public Calendar getNextAlarmTriggerDate(@Nullable Calendar fromDate) {

        // use the current time if no time is supplied
        if (fromDate == null) {
            fromDate = Calendar.getInstance();
        }

        Calendar nextCalendar = Calendar.getInstance();
        // Milliseconds are cleared first because the six-argument set() below leaves them
        // untouched. Otherwise two results built moments apart would not compare equal.
        nextCalendar.set(Calendar.MILLISECOND, 0);

        if (!isRepeating()) { // alarm doesn't repeat, so it's the stored date and time

            // The month is stored 1-indexed, while Calendar months start at 0, hence the minus
            // one. Example: a stored month of 3 becomes Calendar.MARCH (2). The repeat days play
            // no part here, so the stored date is returned even if it has already passed.
            nextCalendar.set(getYear(), getMonth() - 1, getDay(), getHour(), getMinute(), 0);

            return nextCalendar;

        } else { // alarm does repeat, so we need to find next day

            nextCalendar.set(Calendar.HOUR_OF_DAY, mHour);
            nextCalendar.set(Calendar.MINUTE, mMinute);
            nextCalendar.set(Calendar.SECOND, 0);

            // Eight passes cover today plus the next seven days, so the same weekday a week later
            // is still reached once today's time has passed. Example: a Monday-only alarm at 07:00
            // checked on Monday at 08:00 skips today at i=0 and returns next Monday at 07:00 at
            // i=7.
            for (int i = 0; i < 8; i++) { // check today and the next 7 days

                // The search starts from the current date at the alarm's hour and minute, not from
                // fromDate. So a fromDate more than a week ahead finds no candidate after it, and
                // fromDate itself is returned.
                int day = nextCalendar.get(Calendar.DAY_OF_WEEK);

                // run checks, starting with Sunday because Calendar.SUNDAY = 1
                if ((day == Calendar.SUNDAY && isRepeatSunday()) ||
                        (day == Calendar.MONDAY && isRepeatMonday()) ||
                        (day == Calendar.TUESDAY && isRepeatTuesday()) ||
                        (day == Calendar.WEDNESDAY && isRepeatWednesday()) ||
                        (day == Calendar.THURSDAY && isRepeatThursday()) ||
                        (day == Calendar.FRIDAY && isRepeatFriday()) ||
                        (day == Calendar.SATURDAY && isRepeatSaturday()))
                {

                    // we've found the day
                    if (nextCalendar.after(fromDate)) {
                        // The after() check is strict, so a candidate exactly equal to fromDate is
                        // skipped. getLatestUsableWeatherConditionForToday relies on this by
                        // passing a time one second early.
                        return nextCalendar;
                    }

                }

                nextCalendar.add(Calendar.DATE, 1);

            }

            // Only reached when no flagged weekday in the window falls after fromDate; see the
            // note on the starting date above.
            return fromDate;

        }

    }

    /**
     * Get the next trigger for this alarm.
     *
     * @param fromDate
     * @return triggerDetails - map containing trigger details
     *      triggerDetails['triggerCalendar'] - Calendar of the next trigger
     *      triggerDetails['triggerWeatherCondition'] - WeatherCondition object of weather conditions for the trigger
     *      triggerDetails['triggerType'] - default trigger type of the alarm indicating whether it was an actual alarm trigger or the earlier weather condition trigger
     */
    public HashMap<String, Object> getNextTrigger(@Nullable Calendar fromDate) {

        HashMap<String, Object> triggerDetails = new HashMap<>();

        // use the current time as a base
        Calendar now = Calendar.getInstance();

        // get alarm's next trigger date time from the fromDate
        Calendar alarmNextTriggerDateTime = getNextAlarmTriggerDate(fromDate);

        // compare each of the before alarm weather conditions and see which one we should wake up the user in between, if any
        ArrayList<WeatherCondition> sortedWeatherConditions = new ArrayList<>(getWeatherConditions());
        // The ascending sort puts non-cancel "earlier" conditions first, largest offset first,
        // then cancel conditions, then "later" ones, smallest offset first. The two breaks below
        // therefore stop as soon as the "earlier" group has been walked.
        Collections.sort(sortedWeatherConditions, new SortWeatherConditionsChronologically());
        for (WeatherCondition weatherCondition : sortedWeatherConditions) {

            // A cancel condition ends the walk whether or not it is enabled; the sort places
            // cancel conditions only after every "earlier" one.
            if (weatherCondition.isAlarmBehaviorCancel()) {
                // beyond this point, earlier trigger doesn't matter since we will be cancelling the alarm anyway
                break;
            }

            if (weatherCondition.getTimeAdjustmentAdjustment().equals("later")) {
                // end if we've hit the later weather conditions
                break;
            }

            // continue if weather condition is disabled
            if (!weatherCondition.isEnabled()) {
                continue;
            }

            // check alarm triggering
            int timeAdjustmentInMinutes = weatherCondition.getTimeAdjustmentLength().equals("hour") ? 60 : 1;
            // An "hour" length counts 60 minutes per unit, and any other length counts 1. Example:
            // 2 hours gives 120 minutes, while 45 of any other unit gives 45.
            timeAdjustmentInMinutes *= weatherCondition.getTimeAdjustmentAmount();

            Calendar alarmEarlierTriggerCalendar = Calendar.getInstance();
            alarmEarlierTriggerCalendar.setTime(alarmNextTriggerDateTime.getTime());
            alarmEarlierTriggerCalendar.add(Calendar.MINUTE, -timeAdjustmentInMinutes);

            // dismiss if the early trigger calendar is in the past
            if (!alarmEarlierTriggerCalendar.after(now)) {
                // An earlier trigger equal to now counts as past. Because offsets are tried
                // largest first, the first one still in the future is the earliest wake-up left.
                // Example: an alarm at 07:00 with 1-hour and 30-minute conditions, checked at
                // 06:15, skips 06:00 and returns 06:30.
                continue;
            }

            // For a positive amount the shifted time is always before the alarm. An amount of zero
            // gives a time equal to the alarm, and a negative one gives a later time; both fall to
            // the else branch and keep the plain alarm.
            if (alarmEarlierTriggerCalendar.before(alarmNextTriggerDateTime)) { // if this new calendar comes before the base trigger
                triggerDetails.put(NEXT_TRIGGER_TYPE_KEY, Alarm.NEXT_TRIGGER_TYPE_EARLIER_WEATHER_CONDITION); // set this trigger as an earlier weather condition trigger
                triggerDetails.put(NEXT_TRIGGER_WEATHER_CONDITION_KEY, weatherCondition);
                triggerDetails.put(NEXT_TRIGGER_CALENDAR_KEY, alarmEarlierTriggerCalendar);
                return triggerDetails;
            } else if (alarmEarlierTriggerCalendar.equals(alarmNextTriggerDateTime) || alarmEarlierTriggerCalendar.after(alarmNextTriggerDateTime)) {
                // if the times coincide or the trigger happens after the alarm, just take the alarm
                break;
            }

        }

        // fallback is to return the alarm's standard trigger calendar
        triggerDetails.put(NEXT_TRIGGER_TYPE_KEY, Alarm.NEXT_TRIGGER_TYPE_ALARM);
        // Callers always get all three keys; the weather condition key is present but null for a
        // plain alarm trigger.
        triggerDetails.put(NEXT_TRIGGER_WEATHER_CONDITION_KEY, null);
        triggerDetails.put(NEXT_TRIGGER_CALENDAR_KEY, alarmNextTriggerDateTime);
        return triggerDetails;
    }

    /**
     * Get the latest/newest weather condition that is fulfilled.
     *
     * Used to determine if we have used up all later weather conditions and should wake the user up again or not.
     *
     * @param context
     * @return triggerDetails - map containing more details
     *      triggerDetails['latestFulfilledLaterWeatherCondition'] - WeatherCondition object of weather conditions for the trigger
     *      triggerDetails['latestFulfilledLaterWeatherConditionCalendar'] - Calendar of the trigger
     */
    public HashMap<String, Object> getLatestUsableWeatherConditionForToday(Context context) {

        HashMap<String, Object> triggerDetails = new HashMap<>();

        // initialise calendar
        Calendar alarmTriggerCalendar = Calendar.getInstance();
        alarmTriggerCalendar.set(Calendar.HOUR_OF_DAY, getHour());
        alarmTriggerCalendar.set(Calendar.MINUTE, getMinute());
        alarmTriggerCalendar.set(Calendar.SECOND, 0);
        alarmTriggerCalendar.set(Calendar.MILLISECOND, 0);
        // Example: an alarm at 07:00 gives 06:59:59 today. The strict after() check in
        // getNextAlarmTriggerDate then still accepts today's 07:00:00 instead of moving to the
        // next repeat day.
        alarmTriggerCalendar.add(Calendar.SECOND, -1); // set it back 1 second so today's trigger time itself counts as the next trigger

        // get the base trigger for today
        Calendar baseTriggerCalendar = getNextAlarmTriggerDate(alarmTriggerCalendar);

        // sort the later weather conditions chronologically from latest to earliest
        ArrayList<WeatherCondition> sortedWeatherConditions = new ArrayList<>(getWeatherConditions());
        // The descending order reverses the ascending one: "later" conditions with the largest
        // offset come first, then cancel conditions, then "earlier" ones. The first fulfilled
        // match is therefore the one that pushes the alarm furthest.
        Collections.sort(sortedWeatherConditions, new SortWeatherConditionsChronologically(SortWeatherConditionsChronologically.ORDER_DESC));

        // find latest fulfilled later weather condition -> just return the first one since they're all sorted
        for (WeatherCondition weatherCondition : sortedWeatherConditions) {

            if (weatherCondition.isAlarmBehaviorCancel()) {
                // beyond this point, later trigger doesn't matter since we will be cancelling the alarm anyway
                break;
            }

            if (!weatherCondition.getTimeAdjustmentAdjustment().equals("later")) {
                // end once we've passed the later weather conditions
                break;
            }

            // check fulfilled
            AccuweatherCurrentConditionsRepository currentConditionWeatherRepository = new AccuweatherCurrentConditionsRepository(context);
            AccuweatherForecastRepository forecastWeatherRepository = new AccuweatherForecastRepository(context);
            // Fulfilment is tested against the current time, not against the trigger time.
            if (!weatherCondition.isEnabled() || !weatherCondition.isFulfilled(Calendar.getInstance(), currentConditionWeatherRepository, forecastWeatherRepository)) {
                continue;
            }

            // fulfilled, so save to trigger details map

            int timeAdjustmentInMinutes = weatherCondition.getTimeAdjustmentLength().equals("hour") ? 60 : 1;
            timeAdjustmentInMinutes *= weatherCondition.getTimeAdjustmentAmount();

            Calendar alarmLaterTriggerCalendar = Calendar.getInstance();
            alarmLaterTriggerCalendar.setTime(baseTriggerCalendar.getTime());
            // The offset is added to today's base trigger. Example: an alarm at 07:00 with a
            // fulfilled 30-minute "later" condition gives 07:30 today.
            alarmLaterTriggerCalendar.add(Calendar.MINUTE, timeAdjustmentInMinutes);

            triggerDetails.put(LATEST_FULFILLED_LATER_WEATHER_CONDITION_KEY, weatherCondition);
            triggerDetails.put(LATEST_FULFILLED_LATER_WEATHER_CONDITION_CALENDAR_KEY, alarmLaterTriggerCalendar);
            return triggerDetails;

        }

        // nothing was found..
        triggerDetails.put(LATEST_FULFILLED_LATER_WEATHER_CONDITION_KEY, null);
        triggerDetails.put(LATEST_FULFILLED_LATER_WEATHER_CONDITION_CALENDAR_KEY, null);
        return triggerDetails;

    }

    /**
     * Check if the alarm has enabled weather conditions.
     *
     * @return
     */
    public boolean hasEnabledWeatherConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (weatherCondition.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the alarm has enabled Cancel weather conditions.
     *
     * @return
     */
    public boolean hasEnabledCancelWeatherConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            if (weatherCondition.isAlarmBehaviorCancel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the alarm has enabled Earlier weather conditions.
     *
     * @return
     */
    public boolean hasEnabledEarlierWeatherConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            if (weatherCondition.isAlarmBehaviorCancel()) {  // continue if Cancel
                // Cancel conditions are excluded here even when their adjustment says "earlier",
                // matching the comparator's grouping.
                continue;
            }
            if (weatherCondition.getTimeAdjustmentAdjustment().equals("earlier")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the alarm has enabled Later weather conditions.
     *
     * @return
     */
    public boolean hasEnabledLaterWeatherConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            if (weatherCondition.isAlarmBehaviorCancel()) { // continue if Cancel
                continue;
            }
            if (weatherCondition.getTimeAdjustmentAdjustment().equals("later")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the alarm has enabled weather conditions set to be checked during the observation periods before an alarm
     *
     * @return
     */
    public boolean hasEnabledHistoricalWeatherCheckConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            // Unlike the earlier/later checks, cancel conditions count here.
            if (weatherCondition.getObservationPeriodPeriod().equals("historical")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the alarm has enabled weather conditions set to be checked during the upcoming periods at and before an alarm
     *
     * @return
     */
    public boolean hasEnabledForecastWeatherCheckConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            if (weatherCondition.getObservationPeriodPeriod().equals("forecast")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the alarm has enabled "Cancel" or "Postpone-later" weather conditions set to be checked during the observation periods before an alarm
     *
     * @return
     */
    public boolean hasEnabledCancelPostponeHistoricalWeatherCheckConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            boolean isCancelCondition = weatherCondition.isAlarmBehaviorCancel();
            boolean isLaterCondition = weatherCondition.getTimeAdjustmentAdjustment().equals("later");
            boolean isBeforeAlarmCondition = weatherCondition.getObservationPeriodPeriod().equals("historical");
            // A condition counts when it cancels or postpones and is observed over the historical
            // period; both tests must hold.
            if ((isCancelCondition || isLaterCondition) && isBeforeAlarmCondition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the alarm has enabled "cancel" or "postpone" weather conditions set to be checked during the upcoming periods at and before an alarm
     *
     * @return
     */
    public boolean hasEnabledCancelPostponeForecastWeatherCheckConditions() {
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) { // continue if not enabled
                continue;
            }
            boolean isCancelCondition = weatherCondition.isAlarmBehaviorCancel();
            boolean isPostponeCondition = weatherCondition.getTimeAdjustmentAdjustment().equals("later");
            boolean isForecastCondition = weatherCondition.getObservationPeriodPeriod().equals("forecast");
            if ((isCancelCondition || isPostponeCondition) && isForecastCondition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the number of enabled weather conditions the alarm has.
     *
     * @return
     */
    public int getNumEnabledWeatherConditions() {
        int count = 0;
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (weatherCondition.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get the number of disabled weather conditions the alarm has.
     *
     * @return
     */
    public int getNumDisabledWeatherConditions() {
        int count = 0;
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {
            if (!weatherCondition.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
    * Get one of the cancel weather conditions that can be fulfilled for this alarm.
    *
    * @param context
    * @return
    */
    public WeatherCondition getOneFulfilledCancelWeatherCondition(Context context) {

        // get current weather conditions
        AccuweatherCurrentConditionsRepository currentConditionWeatherRepository = new AccuweatherCurrentConditionsRepository(context);
        AccuweatherForecastRepository forecastWeatherRepository = new AccuweatherForecastRepository(context);

        // check for cancel weather conditions that can be fulfilled
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        // This goes through the list in stored order, not sorted, so when several conditions are
        // fulfilled the first one stored is returned.
        for (WeatherCondition weatherCondition : weatherConditions) {

            if (!weatherCondition.isEnabled()) { // skip if not enabled
                continue;
            }

            if (!weatherCondition.isAlarmBehaviorCancel()) { // continue if not applicable
                continue;
            }

            if (!weatherCondition.isFulfilled(Calendar.getInstance(), currentConditionWeatherRepository, forecastWeatherRepository)) {
                // skip if not fulfilled
                continue;
            }

            return weatherCondition;
        }

        return null;
    }

    /**
     * Check if current conditions/weather has any of the fulfilled cancel weather conditions that can be fulfilled for this alarm.
     *
     * @param context
     * @return
     */
    public boolean hasFulfilledCancelWeatherConditions(Context context) {

        AccuweatherCurrentConditionsRepository currentConditionWeatherRepository = new AccuweatherCurrentConditionsRepository(context);
        AccuweatherForecastRepository forecastWeatherRepository = new AccuweatherForecastRepository(context);

        // check for cancel weather conditions that can be fulfilled
        ArrayList<WeatherCondition> weatherConditions = getWeatherConditions();
        for (WeatherCondition weatherCondition : weatherConditions) {

            if (!weatherCondition.isEnabled()) { // skip if not enabled
                continue;
            }

            if (!weatherCondition.isAlarmBehaviorCancel()) { // continue if not applicable
                continue;
            }

            if (!weatherCondition.isFulfilled(Calendar.getInstance(), currentConditionWeatherRepository, forecastWeatherRepository)) {
                // skip if not fulfilled
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Check if the alarm is in the past.
     *
     * @return
     */
    public boolean isPast() {

        // A repeating alarm always has a next occurrence, so it never counts as past.
        if (this.isRepeating()) {
            return false;
        }

        Calendar currentCal = Calendar.getInstance();

        Calendar alarmCal = Calendar.getInstance();
        alarmCal.set(getYear(), getMonth() - 1, getDay(), getHour(), getMinute(), 0);
        alarmCal.set(Calendar.MILLISECOND, 0);

        return alarmCal.before(currentCal);

    }

    /**
     * Get the time.
     *
     * @param context
     * @return
     */
    public String getTime(Context context) {
        Calendar cal = Calendar.getInstance();
        // Only the time part is formatted, so the date left at today has no effect on the output.
        cal.set(Calendar.HOUR_OF_DAY, getHour());
        cal.set(Calendar.MINUTE, getMinute());
        String pattern = Helper.Time.getSystemTimeFormatPattern(context);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    /**
     * Builds the alarm when time string.
     *
     * @param context
     * @return
     */
    public String getAlarmWhenTime(Context context) {
        Calendar cal = Calendar.getInstance();
        // This requires getAlarmWhen() to be non-null.
        cal.setTime(getAlarmWhen().getTime());
        String pattern = Helper.Time.getSystemTimeFormatPattern(context);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    /**
     * Get the string of the time to next trigger.
     *
     * @param context
     * @return
     */
    public String getTimeToNextTriggerString(Context context) {
        if (!isPast()) {
            return getTimeToNextTriggerTimeDiff(context).toString();
        }
        return "";
    }

    /**
     * Get the sentence of the time to next trigger.
     *
     * @param context
     * @return
     */
    public String getTimeToNextTriggerSentence(Context context) {
        if (!isPast()) {
            return getTimeToNextTriggerTimeDiff(context).toSentence();
        }
        return "";
    }

    /**
     * Calculates the time to next trigger of the alarm.
     *
     * @param context
     * @return
     */
    private TimeDifferenceUtils getTimeToNextTriggerTimeDiff(Context context) {

        Calendar alarmCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        // Reset the Second and Millisecond, just so that it doesn't affect our
        // calculations
        currentCal.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are cleared so the difference counts whole minutes against a
        // trigger time that is set to the minute.
        currentCal.set(Calendar.MILLISECOND, 0);

        // Without a scheduled intent and time, the countdown uses the next trigger computed from
        // the alarm's own settings.
        if (getAlarmIntent() == null || getAlarmWhen() == null) {
            alarmCal = getNextAlarmTriggerDate(null);
        } else {
            alarmCal.setTime(getAlarmWhen().getTime());

            // modify alarm time based on initial weather conditions
            if (getWeatherConditions().size() == 0) { // ensure weather conditions are loaded into the current alarm
                fetchWeatherConditions(context);
            }
            // The scheduled intent names the condition that set its time; a missing extra reads as
            // 0.
            int weatherConditionId = getWeatherConditionIdFromIntent(getAlarmIntent());
            WeatherCondition weatherCondition = this.getWeatherConditionById(weatherConditionId);
            if (weatherCondition != null && !weatherCondition.isAlarmBehaviorCancel() && weatherCondition.getTimeAdjustmentAdjustment().equals("earlier")) {
                int timeAdjustmentInMinutes = weatherCondition.getTimeAdjustmentLength().equals("hour") ? 60 : 1;
                timeAdjustmentInMinutes *= weatherCondition.getTimeAdjustmentAmount();
                // A scheduled "earlier" trigger fires before the alarm, so its offset is added
                // back to show the alarm's own time. Example: a trigger scheduled at 06:30 for a
                // 30-minute "earlier" condition shows 07:00.
                alarmCal.add(Calendar.MINUTE, timeAdjustmentInMinutes);
            }
        }

        return new TimeDifferenceUtils(
                context,
                currentCal.getTime(),
                alarmCal.getTime()
        );

    }

    /**
     * Get a weather condition from the list by ID.
     *
     * @param weatherConditionId
     * @return
     */
    public WeatherCondition getWeatherConditionById(int weatherConditionId) {
        int size = mWeatherConditions.size();
        for(int i = 0; i < size; i++) {
            if (mWeatherConditions.get(i).getId() == weatherConditionId) {
                return mWeatherConditions.get(i);
            }
        }
        return null;
    }

    /**
     * Gets all selected weather types in the alarm, while minimising duplicate items
     *
     * @return ArrayList
     */
    public ArrayList<String> getAllUniqueSelectedWeatherTypes() {

        ArrayList<String> uniqueWeatherTypes = new ArrayList<>();

        for (WeatherCondition weatherCondition : getWeatherConditions()) {
            for (String weatherType : weatherCondition.getWeatherTypes()) {
                // All conditions are included, enabled or not. Duplicates are dropped on first
                // sight, and the result is then sorted by String.compareTo, which is
                // case-sensitive.
                if (!uniqueWeatherTypes.contains(weatherType)) {
                    uniqueWeatherTypes.add(weatherType);
                }
            }
        }

        Collections.sort(uniqueWeatherTypes, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        return uniqueWeatherTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Alarm) {
            Alarm otherAlarm = (Alarm) o;
            // Scheduling state counts too: two alarms with identical settings differ if only one
            // has a scheduled intent or time. Weather conditions are compared with
            // ArrayList.equals, element by element and in order.
            return (
                this.mId == otherAlarm.getId() &&
                this.mYear == otherAlarm.getYear() &&
                this.mMonth == otherAlarm.getMonth() &&
                this.mDay == otherAlarm.getDay() &&
                this.mHour == otherAlarm.getHour() &&
                this.mMinute == otherAlarm.getMinute() &&
                this.namesAreEqual(otherAlarm) &&
                this.ringtonePathsAreEqual(otherAlarm) &&
                this.mVolumeLow == otherAlarm.getVolumeLow() &&
                this.mVolumeHigh == otherAlarm.getVolumeHigh() &&
                this.vibrationPatternsAreEqual(otherAlarm) &&
                this.snoozeIntervalsAreEqual(otherAlarm) &&
                this.snoozeRepeatsAreEqual(otherAlarm) &&
                this.mIsEnabled == otherAlarm.isEnabled() &&
                this.mIsRepeatSunday == otherAlarm.isRepeatSunday() &&
                this.mIsRepeatMonday == otherAlarm.isRepeatMonday() &&
                this.mIsRepeatTuesday == otherAlarm.isRepeatTuesday() &&
                this.mIsRepeatWednesday == otherAlarm.isRepeatWednesday() &&
                this.mIsRepeatThursday == otherAlarm.isRepeatThursday() &&
                this.mIsRepeatFriday == otherAlarm.isRepeatFriday() &&
                this.mIsRepeatSaturday == otherAlarm.isRepeatSaturday() &&
                this.mSnoozeEnabled == otherAlarm.isSnoozeEnabled() &&
                this.createdDatesAreEqual(otherAlarm) &&
                this.modifiedDatesAreEqual(otherAlarm) &&
                this.alarmIntentEquals(otherAlarm.getAlarmIntent()) &&
                this.alarmWhensAreEqual(otherAlarm) &&
                this.weatherUpdateIntentEquals(otherAlarm.getWeatherUpdateIntent()) &&
                this.weatherUpdateWhensAreEqual(otherAlarm) &&
                this.getWeatherConditions().equals(otherAlarm.getWeatherConditions())
           );
        }
        // Here o is not an Alarm, and this == o was already handled, so the identity check in
        // Object.equals returns false.
        return super.equals(o);
    }

    /**
     * Checks if the alarm intent equals the given intent, using only the intents' action, alarm ID and weather condition ID as criteria.
     *
     * @param alarmIntent
     * @return
     */
    public boolean alarmIntentEquals(@Nullable Intent alarmIntent) {

        // save some activity if both are null
        if (getAlarmIntent() == null && alarmIntent == null) {
            return true;
        }

        // compare action, alarm ID and weather condition ID
        String alarmAction = getActionFromIntent(getAlarmIntent());
        int alarmId = getAlarmIdFromIntent(getAlarmIntent());
        int alarmWeatherConditionId = getWeatherConditionIdFromIntent(getAlarmIntent());

        String otherAlarmAction = getActionFromIntent(alarmIntent);
        int otherAlarmId = getAlarmIdFromIntent(alarmIntent);
        int otherAlarmWeatherConditionId = getWeatherConditionIdFromIntent(alarmIntent);

        return (alarmAction.equals(otherAlarmAction))
                &&
                (alarmId == otherAlarmId)
                &&
                (alarmWeatherConditionId == otherAlarmWeatherConditionId);
    }

    /**
     * Checks if the weather update alarm intent equals the given intent, using only the intents' action and alarm ID as criteria.
     *
     * @param weatherUpdateIntent
     * @return
     */
    public boolean weatherUpdateIntentEquals(@Nullable Intent weatherUpdateIntent) {

        // save some activity if both are null
        if (getWeatherUpdateIntent() == null && weatherUpdateIntent == null) {
            return true;
        }

        // compare action and alarm ID
        String myAction = getActionFromIntent(getWeatherUpdateIntent());
        int myAlarmId = getAlarmIdFromIntent(getWeatherUpdateIntent());
        String action = getActionFromIntent(weatherUpdateIntent);
        int alarmId = getAlarmIdFromIntent(weatherUpdateIntent);

        // Any weather condition ID extra is ignored here; only the action and the alarm ID are
        // compared.
        return (myAction.equals(action))
                &&
                (myAlarmId == alarmId);
    }

    /**
     * Check if the names are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean namesAreEqual(Alarm otherAlarm) {
        return (this.mName == null && otherAlarm.getName() == null) || (this.mName != null && this.mName.equals(otherAlarm.getName()));
    }

    /**
     * Check if the ringtone paths are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean ringtonePathsAreEqual(Alarm otherAlarm) {
        return (this.mRingtonePath == null && otherAlarm.getRingtonePath() == null) || (this.mRingtonePath != null && this.mRingtonePath.equals(otherAlarm.getRingtonePath()));
    }

    /**
     * Check if the vibration patterns are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean vibrationPatternsAreEqual(Alarm otherAlarm) {
        return (this.mVibrationPattern == null && otherAlarm.getVibrationPattern() == null) || (this.mVibrationPattern != null && this.mVibrationPattern.equals(otherAlarm.getVibrationPattern()));
    }

    /**
     * Check if the snooze intervals are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean snoozeIntervalsAreEqual(Alarm otherAlarm) {
        return (this.mSnoozeInterval == null && otherAlarm.getSnoozeInterval() == null) || (this.mSnoozeInterval != null && this.mSnoozeInterval.equals(otherAlarm.getSnoozeInterval()));
    }

    /**
     * Check if the snooze repeats are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean snoozeRepeatsAreEqual(Alarm otherAlarm) {
        return (this.mSnoozeRepeat == null && otherAlarm.getSnoozeRepeat() == null) || (this.mSnoozeRepeat != null && this.mSnoozeRepeat.equals(otherAlarm.getSnoozeRepeat()));
    }

    /**
     * Check if created dates are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean createdDatesAreEqual(Alarm otherAlarm) {
        return (this.mCreatedDate == null && otherAlarm.getCreatedDate() == null) || (this.mCreatedDate != null && this.mCreatedDate.equals(otherAlarm.getCreatedDate()));
    }

    /**
     * Check if modified dates are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean modifiedDatesAreEqual(Alarm otherAlarm) {
        return (this.mModifiedDate == null && otherAlarm.getModifiedDate() == null) || (this.mModifiedDate != null && this.mModifiedDate.equals(otherAlarm.getModifiedDate()));
    }

    /**
     * Check if the alarm-when times are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean alarmWhensAreEqual(Alarm otherAlarm) {
        return (this.mAlarmWhen == null && otherAlarm.getAlarmWhen() == null) || (this.mAlarmWhen != null && this.mAlarmWhen.equals(otherAlarm.getAlarmWhen()));
    }

    /**
     * Check if the weather update-when times are equal.
     *
     * @param otherAlarm
     * @return
     */
    private boolean weatherUpdateWhensAreEqual(Alarm otherAlarm) {
        return (this.mWeatherUpdateWhen == null && otherAlarm.getWeatherUpdateWhen() == null) || (this.mWeatherUpdateWhen != null && this.mWeatherUpdateWhen.equals(otherAlarm.getWeatherUpdateWhen()));
    }

    /**
     * Compares WeatherCondition objects chronologically.
     * Example: earlier during the day comes before later during the day
     * Pass in ORDER_ASC or ORDER_DESC to determine if sort is ascending (from earliest to latest) or descending (latest to earliest)
     */
    private class SortWeatherConditionsChronologically implements Comparator<WeatherCondition> {

        /**
         * Used as a sign multiplier on every comparison result.
         */
        public static final int ORDER_ASC = 1;
        public static final int ORDER_DESC = -1;

        private int order = ORDER_ASC;

        public SortWeatherConditionsChronologically() {
        }

        public SortWeatherConditionsChronologically(int order) {
            this.order = order;
        }

        @Override
        public int compare(WeatherCondition a, WeatherCondition b) {

            // A cancel condition is never counted as earlier or later, whatever its adjustment says.
            boolean a_isEarlierAlarmAction = (!a.isAlarmBehaviorCancel() && a.getTimeAdjustmentAdjustment().equals("earlier"));
            boolean a_isLaterAlarmAction = (!a.isAlarmBehaviorCancel() && a.getTimeAdjustmentAdjustment().equals("later"));
            boolean b_isEarlierAlarmAction = (!b.isAlarmBehaviorCancel() && b.getTimeAdjustmentAdjustment().equals("earlier"));
            boolean b_isLaterAlarmAction = (!b.isAlarmBehaviorCancel() && b.getTimeAdjustmentAdjustment().equals("later"));

            if (a_isEarlierAlarmAction && !b_isEarlierAlarmAction) {
                // The return values are multiplied by order, so ORDER_DESC mirrors every rule
                // below.
                return -order;
            } else if (!a_isEarlierAlarmAction && b_isEarlierAlarmAction) {
                return order;
            } else if (a.isAlarmBehaviorCancel() && (b_isLaterAlarmAction)) {
                return -order;
            } else if (a_isLaterAlarmAction && (b.isAlarmBehaviorCancel())) {
                return order;
            }

            int a_adjustmentLengthInMinutes = a.getTimeAdjustmentLength().equals("hour") ? 60 : 1;
            int b_adjustmentLengthInMinutes = b.getTimeAdjustmentLength().equals("hour") ? 60 : 1;

            a_adjustmentLengthInMinutes = a_adjustmentLengthInMinutes * a.getTimeAdjustmentAmount();
            b_adjustmentLengthInMinutes = b_adjustmentLengthInMinutes * b.getTimeAdjustmentAmount();

            if (a_isEarlierAlarmAction) {
                // Among "earlier" conditions the larger offset sorts first in ascending order.
                // Example: 1 hour (60) comes before 30 minutes (30).
                return (a_adjustmentLengthInMinutes > b_adjustmentLengthInMinutes) ? -order : order;
            } else if (a_isLaterAlarmAction) {
                // Among "later" conditions the smaller offset sorts first in ascending order.
                return (a_adjustmentLengthInMinutes < b_adjustmentLengthInMinutes) ? -order : order;
            }

            // Pairs not matched above, such as two cancel conditions, compare as equal and keep no
            // particular order between them.
            return 0;
        }
    }

}
