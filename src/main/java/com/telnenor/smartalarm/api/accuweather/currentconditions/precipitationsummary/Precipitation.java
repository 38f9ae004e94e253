/*
 * Holds a precipitation amount as a metric and an imperial reading, each a nested object from the
 * precipitation subpackage. Gson fills them from the JSON keys Metric and Imperial, and the
 * getters return them unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.precipitation.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.precipitation.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Precipitation implements Serializable {

    /**
     * Resolved by import to the precipitation subpackage type, not to the precipitation1hour or
     * past-hours classes of the same name.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Precipitation(Metric metric, Imperial imperial) {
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
