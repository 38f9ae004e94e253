package com.telnenor.smartalarm.models;

import com.telnenor.smartalarm.api.accuweather.Location;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Caches the AccuWeather location found for a device position. The latitude and longitude are those
 * of the fix the lookup was made for.
 */
public class AccuweatherLocation implements Serializable
{
    private int mId;
    private double mLatitude;
    private double mLongitude;
    private Location mLocation;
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

    public double getLatitude()
    {
        return mLatitude;
    }

    public void setLatitude(double latitude)
    {
        mLatitude = latitude;
    }

    public double getLongitude()
    {
        return mLongitude;
    }

    public void setLongitude(double longitude)
    {
        mLongitude = longitude;
    }

    /**
     * Null when the stored data could not be read back.
     */
    public Location getLocation()
    {
        return mLocation;
    }

    public void setLocation(Location location)
    {
        mLocation = location;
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
}
