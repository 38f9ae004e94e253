/*
 * An immutable imperial-unit reading of apparent temperature. Gson fills it from the JSON keys
 * Value, Unit and UnitType, or the constructor builds it directly, and the getters return the
 * fields unchanged.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.apparenttemperature;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {

    /**
     * Gson maps fields by these annotation names, so renaming the m-prefixed Java fields does not
     * affect parsing.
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
