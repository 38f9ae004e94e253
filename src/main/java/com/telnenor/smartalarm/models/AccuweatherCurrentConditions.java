/*
 * Holds one location's list of CurrentConditions readings together with a row id and
 * created/modified timestamps, and is stored as one database row by the repository. Setting the
 * list sorts it newest first by epoch time, and both queries rely on that order. isOutdated looks
 * only at element 0 as the newest reading, and getConditionsByTime keeps the readings whose hour
 * falls inside a window that ends at the current hour. A null or empty list counts as outdated and
 * yields an empty result.
 */
package com.telnenor.smartalarm.models;

import com.telnenor.smartalarm.api.accuweather.CurrentConditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AccuweatherCurrentConditions implements Serializable
{
    private int mId;
    private String mLocationKey;
    /**
     * Sorted newest first only when assigned through setCurrentConditions; the getter hands out
     * this same list, so changes made through it are not re-sorted.
     */
    private ArrayList<CurrentConditions> mCurrentConditions;
    private Calendar mCreatedDate;
    private Calendar mModifiedDate;

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public String getLocationKey()
    {
        return mLocationKey;
    }

    public void setLocationKey(String locationKey)
    {
        mLocationKey = locationKey;
    }

    public ArrayList<CurrentConditions> getCurrentConditions()
    {
        return mCurrentConditions;
    }

    /**
     * sortCurrentConditions sorts in place, so the list the caller passed in is reordered as well,
     * because the field holds that same reference.
     */
    public void setCurrentConditions(ArrayList<CurrentConditions> currentConditions)
    {
        mCurrentConditions = currentConditions;

        if (mCurrentConditions != null && mCurrentConditions.size() > 0)
        {
            sortCurrentConditions();
        }
    }

    public Calendar getCreatedDate()
    {
        return mCreatedDate;
    }

    public void setCreatedDate(Calendar createdDate)
    {
        mCreatedDate = createdDate;
    }

    public Calendar getModifiedDate()
    {
        return mModifiedDate;
    }

    public void setModifiedDate(Calendar modifiedDate)
    {
        mModifiedDate = modifiedDate;
    }

    /**
     * Example: currentTime 10:25 gives an hour start of 10:00; a newest reading at 09:50 is before
     * it, so the result is true, while a reading at 10:05 gives false.
     */
    public boolean isOutdated(Calendar currentTime)
    {
        // Handle special case - no conditions have ever been fetched for this location, so we need to get them!
        if (mCurrentConditions == null || mCurrentConditions.size() == 0)
        {
            return true;
        }

        // Start of the current hour
        Calendar currentHourStart = Calendar.getInstance();
        currentHourStart.setTimeInMillis(currentTime.getTimeInMillis());
        currentHourStart.set(Calendar.MINUTE, 0);
        currentHourStart.set(Calendar.SECOND, 0);
        currentHourStart.set(Calendar.MILLISECOND, 0);

        Calendar conditionsTime = Calendar.getInstance();
        CurrentConditions currentConditions = mCurrentConditions.get(0);
        // Epoch seconds are scaled to milliseconds; the long literal keeps the multiplication in
        // long arithmetic.
        conditionsTime.setTimeInMillis(currentConditions.getEpochTime() * 1000L);

        return conditionsTime.before(currentHourStart);
    }

    /**
     * Both bounds and each reading are cut to the whole hour, so the window spans pastTimeframe +
     * 1 hours. Example: 10:25 with pastTimeframe 3 gives 07:00..10:00; readings at 07:40 and 10:30
     * are kept and one at 06:59 is dropped. With pastTimeframe 0, only the current hour is kept.
     * The result keeps the newest-first order.
     */
    public ArrayList<CurrentConditions> getConditionsByTime(Calendar currentTime, int pastTimeframe)
    {
        ArrayList<CurrentConditions> conditionsToSend = new ArrayList<>();

        // Handle special case - no conditions have ever been fetched for this location, so nothing to send...
        if (mCurrentConditions == null || mCurrentConditions.size() == 0)
        {
            return conditionsToSend;
        }

        Calendar hoursAgo = Calendar.getInstance();
        hoursAgo.setTimeInMillis(currentTime.getTimeInMillis());
        hoursAgo.add(Calendar.HOUR_OF_DAY, -1 * pastTimeframe);
        hoursAgo.set(Calendar.MINUTE, 0);
        hoursAgo.set(Calendar.SECOND, 0);
        hoursAgo.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime.getTimeInMillis());
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        for (CurrentConditions currentConditions : mCurrentConditions)
        {
            Calendar conditionsTime = Calendar.getInstance();
            conditionsTime.setTimeInMillis(currentConditions.getEpochTime() * 1000L);
            conditionsTime.set(Calendar.MINUTE, 0);
            conditionsTime.set(Calendar.SECOND, 0);
            conditionsTime.set(Calendar.MILLISECOND, 0);

            // before and after are strict, so readings exactly on either bound are kept.
            if (conditionsTime.before(hoursAgo) || conditionsTime.after(now))
            {
                continue;
            }

            conditionsToSend.add(currentConditions);
        }
        return conditionsToSend;
    }

    /**
     * Sorts the conditions so that the most recent times come first.
     */
    private void sortCurrentConditions()
    {
        if (mCurrentConditions == null || mCurrentConditions.size() == 0)
        {
            return;
        }

        // Descending comparator: a smaller epoch time sorts later. Equal times keep their relative
        // order because Collections.sort is stable, and comparing with < and > instead of
        // subtracting avoids an overflowing difference.
        Collections.sort(mCurrentConditions, new Comparator<CurrentConditions>()
        {
            @Override
            public int compare(CurrentConditions lhs, CurrentConditions rhs)
            {
                if (lhs.getEpochTime() < rhs.getEpochTime())
                {
                    return 1;
                }
                else if (lhs.getEpochTime() > rhs.getEpochTime())
                {
                    return -1;
                }
                return 0;
            }
        });
    }
}
