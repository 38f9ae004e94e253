/*
 * Immutable Gson-mapped elevation in imperial units: the JSON keys Value, Unit and UnitType fill
 * the three final fields, and the getters return them as parsed.
 */
package com.telnenor.smartalarm.api.accuweather.location.geoposition.elevation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imperial implements Serializable {

    @SerializedName("Value")
    private final float mValue;
    @SerializedName("Unit")
    private final String mUnit;
    /**
     * Held as the raw integer from the JSON; no unit lookup is done here.
     */
    @SerializedName("UnitType")
    private final int mUnitType;

    public Imperial(float value,
                    String unit,
                    int unitType) {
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
