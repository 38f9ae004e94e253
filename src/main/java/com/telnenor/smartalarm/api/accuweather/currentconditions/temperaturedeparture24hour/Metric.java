/*
 * Immutable metric-unit value for the temperaturedeparture24hour group, bound by Gson to "Value",
 * "Unit" and "UnitType"; a negative number such as -3.5 is stored and returned unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturedeparture24hour;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {


    @SerializedName("Value")
    private final float mValue;
    /**
     * This may be null after parsing if the JSON lacks the "Unit" key.
     */
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * Stores the arguments directly, with no validation.
     */
    public Metric(float value, String unit, int unitType) {
        this.mValue = value;
        this.mUnit = unit;
        this.mUnitType = unitType;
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
