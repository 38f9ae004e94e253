/*
 * Visibility distance from a forecast, held as a float with its unit label and unit code; Gson
 * binds each field to the key in its annotation.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Visibility implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

    /**
     * Sets the three final fields once; the getters only read them back.
     */
    public Visibility(float value, String unit, int unitType) {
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
