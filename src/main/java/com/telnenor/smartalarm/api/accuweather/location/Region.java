/*
 * Region of a location with an ID, localized name and English name taken from the JSON keys in the
 * annotations; the three final fields are set once and only read afterwards.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region implements Serializable {
    @SerializedName("ID")
    private final String mId;
    @SerializedName("LocalizedName")
    private final String mLocalizedName;
    @SerializedName("EnglishName")
    private final String mEnglishName;

    /**
     * Makes no checks, so null or empty strings are kept as given.
     */
    public Region(String id, String localizedName, String englishName) {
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
