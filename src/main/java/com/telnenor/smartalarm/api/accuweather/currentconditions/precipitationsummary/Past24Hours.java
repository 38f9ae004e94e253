/*
 * Holds the 24-hour precipitation total as a metric and an imperial reading, filled by Gson from
 * the keys Metric and Imperial or passed to the constructor, then read through the getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past24hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past24hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past24Hours implements Serializable {

    /**
     * The type comes from the past24hours subpackage, not from any other package's Metric.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past24Hours(Metric metric, Imperial imperial) {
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
