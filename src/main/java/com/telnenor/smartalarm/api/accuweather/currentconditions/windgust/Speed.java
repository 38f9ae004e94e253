/*
 * Groups two readings under the JSON keys Metric and Imperial, decoded by Gson into the
 * windgust.speed classes imported below.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.windgust;

import com.telnenor.smartalarm.api.accuweather.currentconditions.windgust.speed.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.windgust.speed.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speed implements Serializable {
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    /**
     * Neither argument is checked, so a JSON object without one of the keys leaves that getter
     * returning null.
     */
    public Speed(Metric metric, Imperial imperial) {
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
