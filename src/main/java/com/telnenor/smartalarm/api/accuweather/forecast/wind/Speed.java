/*
 * Wind speed as value, unit label and unit code from the "Value", "Unit" and "UnitType" JSON keys;
 * Wind reaches it through its "Speed" key.
 */
package com.telnenor.smartalarm.api.accuweather.forecast.wind;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speed implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int    mUnitType;

    /**
     * Stores the arguments as given, with no range check.
     */
    public Speed(float value, String unit, int unitType) {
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
