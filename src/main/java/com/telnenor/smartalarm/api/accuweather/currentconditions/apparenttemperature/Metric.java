/*
 * The metric-unit reading of apparent temperature, built the same way as the imperial class: a
 * float value, its unit text and an integer unit code, all set once and read through getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.apparenttemperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {

    /**
     * Key spelling, including capitals, must match the JSON exactly, or this field is not filled
     * from it.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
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
