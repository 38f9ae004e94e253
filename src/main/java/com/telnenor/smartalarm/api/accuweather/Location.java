/*
 * Holds one location record from the weather service's location search, parsed from JSON by Gson
 * through the @SerializedName keys or built through the constructor. Plain values such as the key,
 * names and rank sit beside nested region, country, area, time zone and position objects and two
 * lists, all stored by reference. Getters return fields as stored, with no checks or derived
 * values.
 */
package com.telnenor.smartalarm.api.accuweather;

import com.telnenor.smartalarm.api.accuweather.location.AdministrativeArea;
import com.telnenor.smartalarm.api.accuweather.location.Country;
import com.telnenor.smartalarm.api.accuweather.location.GeoPosition;
import com.telnenor.smartalarm.api.accuweather.location.Region;
import com.telnenor.smartalarm.api.accuweather.location.SupplementalAdminAreas;
import com.telnenor.smartalarm.api.accuweather.location.TimeZone;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * As with Forecast, Java serialization needs every nested type and list element type to be
 * Serializable, and the lists depend on the concrete class supplied, such as the ArrayList Gson
 * creates by default.
 */
public class Location implements Serializable {
    @SerializedName("Version")
    private final int mVersion;
    @SerializedName("Key")
    private final String mKey;
    @SerializedName("Type")
    private final String mType;
    @SerializedName("Rank")
    private final int mRank;
    @SerializedName("LocalizedName")
    private final String mLocalizedName;
    @SerializedName("EnglishName")
    private final String mEnglishName;
    @SerializedName("PrimaryPostalCode")
    private final String mPrimaryPostalCode;
    @SerializedName("IsAlias")
    private final boolean mIsAlias;
    @SerializedName("Region")
    private final Region mRegion;
    @SerializedName("Country")
    private final Country mCountry;
    @SerializedName("AdministrativeArea")
    private final AdministrativeArea mAdministrativeArea;
    @SerializedName("TimeZone")
    private final TimeZone mTimeZone;
    @SerializedName("GeoPosition")
    private final GeoPosition mGeoPosition;
    /**
     * Both list fields stay null, not empty, when the JSON omits their key, since Gson leaves
     * absent fields unset.
     */
    @SerializedName("SupplementalAdminAreas")
    private final List<SupplementalAdminAreas> mSupplementalAdminAreas;
    @SerializedName("DataSets")
    private final List<String> mDataSets;

    /**
     * Stores every argument as given; the two lists are kept by reference, so later changes to the
     * caller's lists show through this Location.
     */
    public Location(int version, String key, String type, int rank, String localizedName, String englishName, String primaryPostalCode,
                    boolean isAlias, Region region, Country country, AdministrativeArea administrativeArea, TimeZone timeZone,
                    GeoPosition geoPosition, List<SupplementalAdminAreas> supplementalAdminAreas, List<String> dataSets) {
        mVersion = version;
        mKey = key;
        mType = type;
        mRank = rank;
        mLocalizedName = localizedName;
        mEnglishName = englishName;
        mPrimaryPostalCode = primaryPostalCode;
        mIsAlias = isAlias;
        mRegion = region;
        mCountry = country;
        mAdministrativeArea = administrativeArea;
        mTimeZone = timeZone;
        mGeoPosition = geoPosition;
        mSupplementalAdminAreas = supplementalAdminAreas;
        mDataSets = dataSets;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }

    public int getRank() {
        return mRank;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public String getPrimaryPostalCode() {
        return mPrimaryPostalCode;
    }

    public boolean isAlias() {
        return mIsAlias;
    }

    public Region getRegion() {
        return mRegion;
    }

    public Country getCountry() {
        return mCountry;
    }

    public AdministrativeArea getAdministrativeArea() {
        return mAdministrativeArea;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    public GeoPosition getGeoPosition() {
        return mGeoPosition;
    }

    /**
     * Hands out the stored list itself rather than a copy, so a caller that modifies it changes
     * this Location despite the final field.
     */
    public List<SupplementalAdminAreas> getSupplementalAdminAreas() {
        return mSupplementalAdminAreas;
    }

    /**
     * Same aliasing as getSupplementalAdminAreas, and it may return null when DataSets was absent.
     */
    public List<String> getDataSets() {
        return mDataSets;
    }
}
