/*
 * The dew point in imperial units as one immutable triple of value, unit label and unit code,
 * filled by Gson from matching JSON keys or passed to the constructor.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.dewpoint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {

    /**
     * A float, so the JSON may give either whole or fractional numbers here.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Imperial(float value, String unit, int unitType) {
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
