/*
 * Holds the precipitation of the past hour as metric and imperial readings from the pasthour
 * subpackage, each mapped from a nested JSON object and fixed after construction.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.pasthour.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.pasthour.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PastHour implements Serializable {

    /**
     * These types come from the pasthour subpackage, kept apart from the precipitation1hour
     * classes.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public PastHour(Metric metric, Imperial imperial) {
        mMetric = metric;
        mImperial = imperial;
    }

    public Metric getMetric() {
        return mMetric;
    }

    public Imperial getImperial() {
        return mImperial;
    }
}
