/*
 * Holds the ceiling in imperial units as a value, a unit label and a unit-type code. All three are
 * set once, by the constructor or by Gson, and never change afterwards.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.ceiling;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {

    /**
     * The value is a float, so fractional numbers in the JSON are kept rather than truncated.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Imperial(float value, String unit, int unitType) {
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
