/*
 * Point on the globe from location JSON: latitude and longitude as doubles and a nested Elevation
 * object, all filled by Gson from the annotated keys.
 */
package com.telnenor.smartalarm.api.accuweather.location;

import com.telnenor.smartalarm.api.accuweather.location.geoposition.Elevation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoPosition implements Serializable {
    @SerializedName("Latitude")
    private final double mLatitude;
    @SerializedName("Longitude")
    private final double mLongitude;
    /**
     * Null when the JSON carries no "Elevation" object, and then getElevation returns null.
     */
    @SerializedName("Elevation")
    private final Elevation mElevation;

    /**
     * Coordinates are kept as given; no range check is made on latitude or longitude.
     */
    public GeoPosition(double latitude, double longitude, Elevation elevation) {
        mLatitude = latitude;
        mLongitude = longitude;
        mElevation = elevation;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public Elevation getElevation() {
        return mElevation;
    }
}
