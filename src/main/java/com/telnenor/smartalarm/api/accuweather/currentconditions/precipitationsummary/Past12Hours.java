/*
 * Groups the precipitation of the past 12 hours into its metric and imperial readings. Gson fills
 * them from the nested JSON objects Metric and Imperial, and the getters return them unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past12hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past12hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past12Hours implements Serializable {

    /**
     * Metric and Imperial here are the types from the past12hours subpackage, not the same-named
     * classes in other packages.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past12Hours(Metric metric, Imperial imperial) {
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
