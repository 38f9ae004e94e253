/*
 * Wraps the precipitation of the past 3 hours in both unit systems. Each system is a separate
 * object from the past3hours subpackage, set once and returned as is.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past3hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past3hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past3Hours implements Serializable {

    /**
     * The JSON key Metric must match exactly for Gson to fill this nested object.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past3Hours(Metric metric, Imperial imperial) {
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
