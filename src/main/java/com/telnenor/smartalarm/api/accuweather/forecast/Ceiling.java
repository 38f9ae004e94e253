/*
 * Carries one forecast reading as a number plus its unit, read by Gson from a JSON object whose
 * keys are named in the annotations; the fields are final, so an instance never changes after it
 * is built.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ceiling implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

    public Ceiling(float value, String unit, int unitType) {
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
