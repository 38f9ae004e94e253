/*
 * Immutable Gson-mapped elevation holding one reading per unit system: the JSON keys Metric and
 * Imperial fill the two final fields, and the getters return them as parsed.
 */
package com.telnenor.smartalarm.api.accuweather.location.geoposition;

import com.telnenor.smartalarm.api.accuweather.location.geoposition.elevation.Imperial;
import com.telnenor.smartalarm.api.accuweather.location.geoposition.elevation.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Elevation implements Serializable {

    /**
     * Either field stays null when its key is absent from the JSON.
     */
    @SerializedName("Metric")
    private final Metric mMetric;
    @SerializedName("Imperial")
    private final Imperial mImperial;

    public Elevation(Metric metric,
                     Imperial imperial) {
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
