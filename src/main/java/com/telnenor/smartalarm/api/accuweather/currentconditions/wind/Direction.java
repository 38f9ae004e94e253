/*
 * Describes a direction as an integer degree count plus two text labels, read by Gson from the
 * JSON keys Degrees, Localized and English.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions.wind;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Direction implements Serializable {
    /**
     * Degrees is bound as int, so a fractional JSON number here makes Gson throw rather than
     * round.
     */
    @SerializedName("Degrees")
    private final int mDegrees;
    @SerializedName("Localized")
    private final String mLocalized;
    @SerializedName("English")
    private final String mEnglish;

    public Direction(int degrees, String localized, String english) {
        this.mDegrees = degrees;
        this.mLocalized = localized;
        this.mEnglish = english;
    }

    public int getDegrees() {
        return mDegrees;
    }

    public String getLocalized() {
        return mLocalized;
    }

    public String getEnglish() {
        return mEnglish;
    }
}
