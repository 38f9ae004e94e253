/*
 * Read-only reading of a float value, unit text and integer unit type that Gson populates from the
 * JSON keys Value, Unit and UnitType.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.windchilltemperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {
    /**
     * Stored as float, so a JSON number is kept only to single precision.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Imperial(float value, String unit, int unitType) {
        this.mValue = value;
        this.mUnit = unit;
        this.mUnitType = unitType;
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
