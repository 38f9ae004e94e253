/*
 * Groups a Minimum and a Maximum from the past6hourrange package into one immutable object, which
 * Gson builds from the nested "Minimum" and "Maximum" keys; it serves only as a container reached
 * through the getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past6hourrange.Maximum;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past6hourrange.Minimum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past6HourRange implements Serializable {


    /**
     * Each field is independent of the other, so an omitted key leaves just that side null while
     * the other still parses.
     */
    @SerializedName("Minimum")
    private final Minimum mMinimum;
    @SerializedName("Maximum")
    private final Maximum mMaximum;

    /**
     * Stores both arguments without comparing them or checking for null.
     */
    public Past6HourRange(Minimum minimum, Maximum maximum) {
        this.mMinimum = minimum;
        this.mMaximum = maximum;
    }

    public Minimum getMinimum() {
        return mMinimum;
    }

    public Maximum getMaximum() {
        return mMaximum;
    }

}
