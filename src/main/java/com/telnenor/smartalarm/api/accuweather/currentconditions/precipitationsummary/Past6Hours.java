/*
 * Carries the precipitation of the past 6 hours as two nested readings, metric and imperial, that
 * Gson builds from same-named JSON objects and the getters expose read-only.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past6hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past6hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past6Hours implements Serializable {

    /**
     * Bound by import to the past6hours subpackage type, one of several same-named Metric classes.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past6Hours(Metric metric, Imperial imperial) {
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
