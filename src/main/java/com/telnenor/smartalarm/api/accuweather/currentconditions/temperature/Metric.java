/*
 * Immutable metric-unit temperature value; Gson fills the final fields from "Value", "Unit" and
 * "UnitType", and nothing converts it to or from the imperial variant.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metric implements Serializable {


    /**
     * A missing or null value is indistinguishable from a real 0.0 reading, since the field is a
     * primitive.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * Inputs are stored as given.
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
