/*
 * Wet-bulb temperature from a forecast, stored as value, unit label and unit code read by Gson
 * from the annotated JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WetBulbTemperature implements Serializable {
	@SerializedName("Value")
	private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

    /**
     * Keeps the value in the unit it arrives in; nothing here converts it.
     */
    public WetBulbTemperature(float value, String unit, int unitType) {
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
