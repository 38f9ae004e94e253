/*
 * Time zone of a location as read from JSON: a code, a name, the offset from GMT in hours, a
 * daylight-saving flag and the time of the next offset change kept as unparsed text.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeZone implements Serializable {
    @SerializedName("Code")
    private final String mCode;
    @SerializedName("Name")
    private final String mName;
    /**
     * Hours, with a fraction for zones such as GMT+5:30 (5.5).
     */
    @SerializedName("GmtOffset")
    private final double mGmtOffset;
    @SerializedName("IsDaylightSaving")
    private final boolean mIsDaylightSaving;
    /**
     * Stored as the raw string from the JSON; no date parsing happens here, so any use as a time
     * needs its own parsing.
     */
    @SerializedName("NextOffsetChange")
    private final String mNextOffsetChange;

    public TimeZone(String code, String name, double gmtOffset, boolean isDaylightSaving, String nextOffsetChange) {
        mCode = code;
        mName = name;
        mGmtOffset = gmtOffset;
        mIsDaylightSaving = isDaylightSaving;
        mNextOffsetChange = nextOffsetChange;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public double getGmtOffset() {
        return mGmtOffset;
    }

    /**
     * Returns the flag as parsed; it is false when the JSON key is absent.
     */
    public boolean isDaylightSaving() {
        return mIsDaylightSaving;
    }

    public String getNextOffsetChange() {
        return mNextOffsetChange;
    }
}
