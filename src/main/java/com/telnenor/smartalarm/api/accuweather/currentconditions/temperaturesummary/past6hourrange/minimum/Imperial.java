/*
 * Immutable holder for one reading: a float value, unit text and integer unit type, filled by Gson
 * from the JSON keys Value, Unit and UnitType.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past6hourrange.minimum;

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
     * All fields are final, so values set here, or by Gson from JSON, cannot change afterward.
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
