/*
 * Field-for-field match of the wind package's Speed, used by WindGust; the two are separate
 * classes, so one cannot be passed where the other is expected.
 */
package com.telnenor.smartalarm.api.accuweather.forecast.windgust;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speed implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int    mUnitType;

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
