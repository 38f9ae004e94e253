/*
 * The dew point in metric units, with the same three final fields as the imperial form; Gson fills
 * them by their annotated names and the getters only return them.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.dewpoint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {

    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    /**
     * An integer code that sits alongside the text label in mUnit rather than replacing it.
     */
    @SerializedName("UnitType")
    private final int mUnitType;

    public Metric(float value, String unit, int unitType) {
        mValue = value;
        mUnit = unit;
        mUnitType = unitType;
    }

    public float getValue() {
        return mValue;
    }

    public String getUnit() {
        return mUnit;
    }

    public int getUnitType() {
        return mUnitType;
    }
}
