/*
 * Holds one location's list of hourly Forecast entries with a row id and created/modified
 * timestamps, sorted oldest first whenever the list is assigned. isOutdated checks the earliest
 * entry and treats the forecast as outdated once that entry starts before the next full hour.
 * getConditionsByTime returns the entries whose hour lies in a window beginning at the next full
 * hour. A null or empty list counts as outdated and gives an empty result.
 */
package com.telnenor.smartalarm.models;

import com.telnenor.smartalarm.api.accuweather.Forecast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AccuweatherForecast implements Serializable
{
    private int mId;
    private String mLocationKey;
    /**
     * Sorted oldest first only when assigned through setForecast; the getter returns this same
     * list.
     */
    private ArrayList<Forecast> mForecast;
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

    public ArrayList<Forecast> getForecast()
    {
        return mForecast;
    }

    /**
     * sortForecast reorders the passed list in place, since the field holds the caller's
     * reference.
     */
    public void setForecast(ArrayList<Forecast> forecast)
    {
        mForecast = forecast;

        if (mForecast != null && mForecast.size() > 0)
        {
            sortForecast();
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
     * Example: currentTime 10:25 gives nextHourStart 11:00. An earliest entry at 11:00 is not
     * before it, so the result is false; an earliest entry at 10:00 gives true.
     */
    public boolean isOutdated(Calendar currentTime)
    {
        // Handle special case - no forecast has ever been fetched for this location, so we need to get them!
        if (mForecast == null || mForecast.size() == 0)
        {
            return true;
        }

        Calendar nextHourStart = Calendar.getInstance();
        nextHourStart.setTimeInMillis(currentTime.getTimeInMillis());
        nextHourStart.set(Calendar.MINUTE, 0);
        nextHourStart.set(Calendar.SECOND, 0);
        nextHourStart.set(Calendar.MILLISECOND, 0);
        nextHourStart.add(Calendar.HOUR_OF_DAY, 1);

        Calendar forecastTime = Calendar.getInstance();
        Forecast currentForecast = mForecast.get(0);
        // Epoch seconds are scaled to milliseconds, and the long literal keeps the product in long
        // arithmetic.
        forecastTime.setTimeInMillis(currentForecast.getEpochDateTime() * 1000L);

        return forecastTime.before(nextHourStart);
    }

    /**
     * The window runs from the next full hour to futureTimeframe - 1 hours after it, inclusive.
     * Example: 10:25 with futureTimeframe 3 gives 11:00..13:00, so entries at 11, 12 and 13 are
     * kept. A value of 1 keeps only 11:00, and 0 makes the end 10:00, before the start, so nothing
     * is returned. The result keeps the oldest-first order.
     */
    public ArrayList<Forecast> getConditionsByTime(Calendar currentTime, int futureTimeframe)
    {
        ArrayList<Forecast> conditionsToSend = new ArrayList<>();

        // Handle special case - no forecast has ever been fetched for this location, so nothing to send...
        if (mForecast == null || mForecast.size() == 0)
        {
            return conditionsToSend;
        }

        Calendar hourFromNowCalHour = Calendar.getInstance();
        hourFromNowCalHour.setTimeInMillis(currentTime.getTimeInMillis());
        hourFromNowCalHour.set(Calendar.MINUTE, 0);
        hourFromNowCalHour.set(Calendar.SECOND, 0);
        hourFromNowCalHour.set(Calendar.MILLISECOND, 0);
        hourFromNowCalHour.add(Calendar.HOUR_OF_DAY, 1);

        Calendar hoursFromNowCalHour = Calendar.getInstance();
        hoursFromNowCalHour.setTimeInMillis(hourFromNowCalHour.getTimeInMillis());
        hoursFromNowCalHour.add(Calendar.HOUR_OF_DAY, futureTimeframe - 1);
        hoursFromNowCalHour.set(Calendar.MINUTE, 0);
        hoursFromNowCalHour.set(Calendar.SECOND, 0);
        hoursFromNowCalHour.set(Calendar.MILLISECOND, 0);

        for (Forecast forecast : mForecast)
        {
            Calendar forecastTime = Calendar.getInstance();
            forecastTime.setTimeInMillis(forecast.getEpochDateTime() * 1000L);
            forecastTime.set(Calendar.MINUTE, 0);
            forecastTime.set(Calendar.SECOND, 0);
            forecastTime.set(Calendar.MILLISECOND, 0);

            // Strict before and after make both window bounds inclusive after each entry is cut to
            // its hour.
            if (forecastTime.before(hourFromNowCalHour) || forecastTime.after(hoursFromNowCalHour))
            {
                continue;
            }

            conditionsToSend.add(forecast);
        }

        return conditionsToSend;
    }

    /**
     * Sorts the forecasts so that the oldest times come first.
     */
    @SuppressWarnings("Duplicates")
    private void sortForecast()
    {
        if (mForecast == null || mForecast.size() == 0)
        {
            return;
        }

        // Ascending comparator on epoch time; equal times keep their order because
        // Collections.sort is stable, and comparing with < and > avoids an overflowing difference.
        Collections.sort(mForecast, new Comparator<Forecast>()
        {
            @Override
            public int compare(Forecast lhs, Forecast rhs)
            {
                if (lhs.getEpochDateTime() < rhs.getEpochDateTime())
                {
                    return -1;
                }
                else if (lhs.getEpochDateTime() > rhs.getEpochDateTime())
                {
                    return 1;
                }
                return 0;
            }
        });
    }
}
