/*
 * Groups a Minimum and a Maximum from the past12hourrange package into one immutable object, which
 * Gson builds from the nested "Minimum" and "Maximum" JSON objects; each nested object then holds
 * the metric and imperial readings.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.Maximum;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.Minimum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past12HourRange implements Serializable {


    /**
     * The two fields are parsed independently, so either can be null when its key is absent, and
     * nothing checks that the minimum is not above the maximum.
     */
    @SerializedName("Minimum")
    private final Minimum mMinimum;
    @SerializedName("Maximum")
    private final Maximum mMaximum;

    public Past12HourRange(Minimum minimum, Maximum maximum) {
        this.mMinimum = minimum;
        this.mMaximum = maximum;
    }

    /**
     * Callers should null-check the result before reading its units.
     */
    public Minimum getMinimum() {
        return mMinimum;
    }

    public Maximum getMaximum() {
        return mMaximum;
    }

}
