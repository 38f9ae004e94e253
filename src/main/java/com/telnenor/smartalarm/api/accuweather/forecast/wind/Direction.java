/*
 * Wind direction from forecast JSON, given both as an integer bearing in degrees and as two text
 * labels, one localized and one in English, each bound to its annotated key.
 */
package com.telnenor.smartalarm.api.accuweather.forecast.wind;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Direction implements Serializable {
    @SerializedName("Degrees")
    private final int    mDegrees;
    @SerializedName("Localized")
    private final String mLocalized;
    @SerializedName("English")
    private final String mEnglish;

    public Direction(int degrees, String localized, String english) {
        mDegrees = degrees;
        mLocalized = localized;
        mEnglish = english;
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
