/*
 * One extra administrative area for a location, given by a numeric level and its localized and
 * English names, each filled by Gson from the matching JSON key.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupplementalAdminAreas implements Serializable {
    /**
     * Integer level as found under the "Level" key; no range is enforced.
     */
    @SerializedName("Level")
    private final int mLevel;
    @SerializedName("LocalizedName")
    private final String mLocalizedName;
    @SerializedName("EnglishName")
    private final String mEnglishName;

    public SupplementalAdminAreas(int level, String localizedName, String englishName) {
        mLevel = level;
        mLocalizedName = localizedName;
        mEnglishName = englishName;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }
}
