/*
 * Groups the past-9-hour precipitation into metric and imperial readings, each a final reference
 * to a past9hours subpackage type, filled by Gson or passed to the constructor.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past9hours.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past9hours.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Past9Hours implements Serializable {

    /**
     * The imports choose which Metric class this is, so the past9hours package must stay the one
     * imported.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Past9Hours(Metric metric, Imperial imperial) {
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
