/*
 * The metric counterpart of the ceiling imperial class: three final fields read from the JSON keys
 * Value, Unit and UnitType and returned unchanged by the getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.ceiling;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {

    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    /**
     * The unit is held twice, as display text in mUnit and as this integer code.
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
