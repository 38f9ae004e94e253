/*
 * Gson maps the JSON keys Value, Unit and UnitType onto these three final fields, which the
 * getters return unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.wetbulbtemperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Metric(float value, String unit, int unitType) {
        this.mValue = value;
        this.mUnit = unit;
        this.mUnitType = unitType;
    }

    /**
     * Returns the float as decoded; no rounding or unit conversion happens here.
     */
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
