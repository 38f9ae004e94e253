/*
 * The metric form of the one-hour precipitation amount, mapped from the JSON keys Value, Unit and
 * UnitType into final fields that the getters expose read-only.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitation1hour;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {

    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    /**
     * The unit is carried as this integer code alongside the text in mUnit.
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
