/*
 * Pairs the metric and imperial readings of precipitation over the past 18 hours, each taken from
 * its own nested JSON object and held in a final field.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past18hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past18hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past18Hours implements Serializable {

    /**
     * The imports bind these names to the past18hours subpackage, so changing an import silently
     * swaps the type Gson builds.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past18Hours(Metric metric, Imperial imperial) {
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
