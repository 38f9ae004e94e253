/*
 * Maps a JSON object's Value, Unit and UnitType keys onto final fields. Gson writes them by
 * reflection, so decoding does not go through the constructor.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.past24hourrange.maximum;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Metric implements Serializable {
    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    @SerializedName("UnitType")
    private final int mUnitType;

    /**
     * For building instances directly in code; it stores the three arguments as given, with no
     * range or null checks.
     */
    public Metric(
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
