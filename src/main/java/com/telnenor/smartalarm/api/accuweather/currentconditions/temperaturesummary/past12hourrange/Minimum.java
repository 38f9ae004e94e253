/*
 * Holds one lower bound in two unit systems: Gson binds the "Metric" and "Imperial" keys to the
 * minimum-package Metric and Imperial types, and callers choose a system through the getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.minimum.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.minimum.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Minimum implements Serializable {


    /**
     * The imports bind these fields to the minimum package, not the maximum one, and the two sides
     * are never checked against each other.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    /**
     * Either argument may be null, and both are stored unchanged.
     */
    public Minimum(Metric metric, Imperial imperial) {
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
