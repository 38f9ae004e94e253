/*
 * Total liquid amount from a forecast as value, unit label and unit code, each mapped by Gson from
 * its annotated JSON key.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TotalLiquid implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

	/**
	 * No checks are made, so a negative or zero value is kept as given.
	 */
	public TotalLiquid(float value, String unit, int unitType) {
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
