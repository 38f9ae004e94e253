/*
 * Groups a Minimum and a Maximum from the past24hourrange package into one immutable object, which
 * Gson populates from the nested "Minimum" and "Maximum" JSON objects; callers reach the inner
 * values through the two getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange.Maximum;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange.Minimum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past24HourRange implements Serializable {


    /**
     * These types differ from the past12hourrange and past6hourrange classes of the same name, so
     * the imports decide which one is bound.
     */
    @SerializedName("Minimum")
    private final Minimum mMinimum;
    @SerializedName("Maximum")
    private final Maximum mMaximum;

    /**
     * The pair is stored as given, with no ordering check.
     */
    public Past24HourRange(Minimum minimum, Maximum maximum) {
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
