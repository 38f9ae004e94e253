/*
 * Temperature from a forecast, holding the number, its unit label and unit code exactly as Gson
 * reads them from the annotated JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Temperature implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
	private final String mUnit;
    @SerializedName("UnitType")
	private final int    mUnitType;

    /**
     * Makes no conversion between units; the value stays in whatever unit the unit fields name.
     */
    public Temperature(float value, String unit, int unitType) {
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
