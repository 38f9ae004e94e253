/*
 * Rain amount as read from forecast JSON; the three annotated fields are the only state, set once
 * and exposed through read-only getters.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Its fields are a float, a String and an int, so Java serialization needs no further setup.
 */
public class Rain implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
	@SerializedName("UnitType")
	private final int    mUnitType;

	public Rain(float value, String unit, int unitType) {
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
