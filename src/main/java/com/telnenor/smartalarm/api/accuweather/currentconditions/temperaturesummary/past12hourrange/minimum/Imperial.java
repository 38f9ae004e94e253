/*
 * Holds one JSON object's Value, Unit and UnitType entries as a float, a unit label and an integer
 * code. All fields are final and are read only through the getters.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past12hourrange.minimum;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Imperial implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    /**
     * If the JSON lacks this key, Gson leaves this null and the numeric fields 0.
     */
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Imperial(
            float value,
            String unit,
            int unitType
    ) {
        this.mValue = value;
        this.mUnit = unit;
        this.mUnitType = unitType;
    }

    public float getValue() {
        return this.mValue;
    }

    public String getUnit() {
        return this.mUnit;
    }

    public int getUnitType() {
        return this.mUnitType;
    }
}
