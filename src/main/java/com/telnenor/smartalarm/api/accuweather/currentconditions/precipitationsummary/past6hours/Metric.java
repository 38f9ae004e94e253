package com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.past6hours;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Six-hour precipitation total in metric units. Gson fills the final fields from "Value", "Unit"
 * and "UnitType", and absent keys stay 0 or null.
 */
public class Metric implements Serializable {

    /**
     * Only the annotation string ties this field to the JSON key.
     */
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    public Metric(float value, String unit, int unitType) {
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
