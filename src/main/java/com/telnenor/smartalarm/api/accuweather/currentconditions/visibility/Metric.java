/*
 * Holds a float value, unit text and integer unit type decoded by Gson from the JSON keys Value,
 * Unit and UnitType; nothing changes them after construction.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.visibility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * Without the this prefix each line would assign its own parameter instead of the field.
     */
    public Metric(float mValue, String mUnit, int mUnitType) {
        this.mValue = mValue;
        this.mUnit = mUnit;
        this.mUnitType = mUnitType;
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
