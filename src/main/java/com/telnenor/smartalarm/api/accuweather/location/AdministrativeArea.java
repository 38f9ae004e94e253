/*
 * Administrative area of a location as parsed by Gson, with an ID, localized and English names and
 * types, a level and the ID of its country; all seven fields are final and read through plain
 * getters.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdministrativeArea implements Serializable {
    @SerializedName("ID")
    private final String mId;
    @SerializedName("LocalizedName")
    private final String mLocalizedName;
    @SerializedName("EnglishName")
    private final String mEnglishName;
    /**
     * Kept as an int, so a fractional "Level" value in the JSON makes Gson's parse fail.
     */
    @SerializedName("Level")
    private final int    mLevel;
    @SerializedName("LocalizedType")
    private final String mLocalizedType;
    @SerializedName("EnglishType")
    private final String mEnglishType;
    /**
     * Holds the country ID as text; no link to a Country object is made here.
     */
    @SerializedName("CountryID")
    private final String mCountryId;

    /**
     * Takes all seven values in field order and checks none of them.
     */
    public AdministrativeArea(String id, String localizedName, String englishName, int level, String localizedType, String englishType, String countryId) {
        mId = id;
        mLocalizedName = localizedName;
        mEnglishName = englishName;
        mLevel = level;
        mLocalizedType = localizedType;
        mEnglishType = englishType;
        mCountryId = countryId;
    }

    public String getId() {
        return mId;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getLocalizedType() {
        return mLocalizedType;
    }

    public String getEnglishType() {
        return mEnglishType;
    }

    public String getCountryId() {
        return mCountryId;
    }
}
