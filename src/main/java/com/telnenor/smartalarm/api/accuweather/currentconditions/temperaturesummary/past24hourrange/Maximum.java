/*
 * Pairs the Metric and Imperial forms of one value. Gson decodes each from the JSON key named in
 * its annotation into a nested object holding a value, a unit label and a unit code.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange.maximum.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange.maximum.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Maximum implements Serializable {
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Maximum(
            Metric metric,
            Imperial imperial
    ) {
        this.mMetric = metric;
        this.mImperial = imperial;
    }

    /**
     * Returns the stored object itself, not a copy. It is null when the JSON had no Metric key, so
     * callers should check before reading it.
     */
    public Metric getMetric() {
        return this.mMetric;
    }

    public Imperial getImperial() {
        return this.mImperial;
    }
}
