/*
 * Holds one upper bound in two unit systems: Gson fills the Metric and Imperial objects from the
 * "Metric" and "Imperial" keys, and a caller picks a system by calling the matching getter.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.maximum.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.maximum.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Maximum implements Serializable {


    /**
     * The two representations are stored separately, so nothing keeps them consistent, and either
     * one can be null in a partial response.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    /**
     * Accepts null for either system and stores the pair as given.
     */
    public Maximum(Metric metric, Imperial imperial) {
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
