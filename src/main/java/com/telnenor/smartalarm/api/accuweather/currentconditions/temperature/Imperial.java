/*
 * Immutable imperial-unit temperature value; Gson maps the "Value", "Unit" and "UnitType" JSON
 * keys onto its final fields, and the getters return them unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {


    /**
     * Because the field is a primitive float, a missing or null JSON value reads back as 0.0
     * rather than being flagged.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * Construction outside Gson; the inputs are stored without being checked.
     */
    public Imperial(float value, String unit, int unitType) {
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
