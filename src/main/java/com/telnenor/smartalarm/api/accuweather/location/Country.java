/*
 * Country of a location, holding an ID with localized and English names, each mapped to its JSON
 * key by Gson; instances do not change once built.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {
    @SerializedName("ID")
    private final String mId;
    @SerializedName("LocalizedName")
    private final String mLocalizedName;
    @SerializedName("EnglishName")
    private final String mEnglishName;

    /**
     * Strings are stored as passed, null included.
     */
    public Country(String id, String localizedName, String englishName) {
        mId = id;
        mLocalizedName = localizedName;
        mEnglishName = englishName;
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
}
