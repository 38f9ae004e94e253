/*
 * Snow amount from forecast JSON, kept as an unchanging value with its unit label and numeric unit
 * code.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Snow implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

	/**
	 * Stores the arguments as passed; a null unit is kept and not replaced.
	 */
	public Snow(float value, String unit, int unitType) {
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
