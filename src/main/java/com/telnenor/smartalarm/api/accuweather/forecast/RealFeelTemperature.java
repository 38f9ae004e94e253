/*
 * Felt temperature from a forecast, stored as value, unit label and unit code, each bound by Gson
 * to the JSON key in its annotation.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RealFeelTemperature implements Serializable {
	@SerializedName("Value")
	private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

    /**
     * With no no-argument constructor, Gson builds instances without running this one, so a key
     * missing from the JSON leaves its field at 0 or null.
     */
    public RealFeelTemperature(float value, String unit, int unitType) {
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
