/*
 * Pairs two readings, one under the JSON key Metric and one under Imperial, each decoded by Gson
 * into the wind.speed classes.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.wind;

import com.telnenor.smartalarm.api.accuweather.currentconditions.wind.speed.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.wind.speed.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speed implements Serializable {
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Speed(Metric metric, Imperial imperial) {
        this.mMetric = metric;
        this.mImperial = imperial;
    }

    public Metric getMetric() {
        return mMetric;
    }

    public Imperial getImperial() {
        return mImperial;
    }
}
