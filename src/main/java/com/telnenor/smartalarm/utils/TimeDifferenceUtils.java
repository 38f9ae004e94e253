/*
 * Splits the gap between two Dates into whole days, hours, minutes, seconds and milliseconds, all
 * fixed at construction. Two formatters turn it into text: toString joins the parts with commas,
 * and toSentence joins them as a spoken list. Both include only days, hours and minutes, using
 * plural resources.
 */
package com.telnenor.smartalarm.utils;

import android.content.Context;
import android.content.res.Resources;

import com.telnenor.smartalarm.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeDifferenceUtils {
    private final Resources res;
    private final long mDays;
    private final long mHours;
    private final long mMinutes;
    private final long mSeconds;
    private final long mMilliseconds;

    public TimeDifferenceUtils(Context context, Date firstDate, Date secondDate) {
        res = context.getResources();

        // Math.abs makes the order of the two dates irrelevant.
        long differenceMs = Math.abs(firstDate.getTime() - secondDate.getTime());

        // Each unit takes its whole part, then that amount is subtracted before the next unit. For
        // 90,061,001 ms this gives 1 day, leaving 3,661,001; then 1 hour, leaving 61,001; then 1
        // minute, leaving 1,001; then 1 second, leaving 1 ms. Days are not capped.
        mDays = TimeUnit.MILLISECONDS.toDays(differenceMs);
        differenceMs -= TimeUnit.DAYS.toMillis(mDays);

        mHours = TimeUnit.MILLISECONDS.toHours(differenceMs);
        differenceMs -= TimeUnit.HOURS.toMillis(mHours);

        mMinutes = TimeUnit.MILLISECONDS.toMinutes(differenceMs);
        differenceMs -= TimeUnit.MINUTES.toMillis(mMinutes);

        mSeconds = TimeUnit.MILLISECONDS.toSeconds(differenceMs);
        differenceMs -= TimeUnit.SECONDS.toMillis(mSeconds);

        // The remainder is already below 1000.
        mMilliseconds = TimeUnit.MILLISECONDS.toMillis(differenceMs);
    }

    public long getMilliseconds() {
        return mMilliseconds;
    }

    public long getSeconds() {
        return mSeconds;
    }

    public long getMinutes() {
        return mMinutes;
    }

    public long getHours() {
        return mHours;
    }

    public long getDays() {
        return mDays;
    }

    @Override
    public String toString() {
        ArrayList<String> timeParts = new ArrayList<>();
        boolean firstPart = true;

        // Seconds and milliseconds are dropped, so a gap under one minute gives "". The int cast
        // selects the plural form, and the long is the format argument.
        if (mDays > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanDays, (int) mDays, mDays));
        }

        if (mHours > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanHours, (int) mHours, mHours));
        }

        if (mMinutes > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanMinutes, (int) mMinutes, mMinutes));
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String part : timeParts) {
            if (!firstPart) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(part);
            firstPart = false;
        }
        return stringBuilder.toString();
    }

    public String toSentence() {
        ArrayList<String> timeParts = new ArrayList<>();
        int timePartCount = 1;

        if (mDays > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanDays, (int) mDays, mDays));
        }

        if (mHours > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanHours, (int) mHours, mHours));
        }

        if (mMinutes > 0) {
            timeParts.add(res.getQuantityString(R.plurals.timeSpanMinutes, (int) mMinutes, mMinutes));
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String part : timeParts) {
            // For one part, the result is just that part. For two, the parts are joined with the
            // spaced "and" text. For three, the result is "D, H", then the last-separator text, a
            // space and M.
            boolean isLastPart = timePartCount >= timeParts.size();

            if (isLastPart) {
                if (timePartCount == 2) {
                    stringBuilder.append(" ")
                            .append(res.getString(R.string.textAnd))
                            .append(" ");
                } else if (timePartCount > 2) {
                    stringBuilder.append(res.getString(R.string.textListLastSeparatorAnd))
                            .append(" ");
                }
            } else {
                if (timePartCount != 1) {
                    stringBuilder.append(", ");
                }
            }

            stringBuilder.append(part);
            timePartCount++;
        }

        return stringBuilder.toString();
    }
}
