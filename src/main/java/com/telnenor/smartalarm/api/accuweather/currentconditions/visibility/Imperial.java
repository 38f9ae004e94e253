/*
 * Read-only value, unit text and unit type that Gson fills from a JSON object with keys Value,
 * Unit and UnitType.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.visibility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * The parameters share the field names, so the this prefix is what makes each assignment reach
     * its field.
     */
    public Imperial(float mValue, String mUnit, int mUnitType) {
        this.mValue = mValue;
        this.mUnit = mUnit;
        this.mUnitType = mUnitType;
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
