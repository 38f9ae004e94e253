package com.telnenor.smartalarm.managers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

/**
 * Gets device position fixes from the framework location service, on the main looper. Without an
 * enabled provider or the location permission no fix is delivered.
 */
public class LocationManager {
    /**
     * A last known fix up to 5 minutes old is used instead of waiting for a new one.
     */
    private static final long MAX_LAST_KNOWN_AGE_MILLIS = 5 * 60 * 1000L;
    private final Context mContext;
    /**
     * Optional listener told of every fix this manager delivers.
     */
    @Nullable private final LocationChangedListener mLocationChangedListener;

    public LocationManager(Context context, @Nullable LocationChangedListener locationChangedListener) {
        mContext = context;
        mLocationChangedListener = locationChangedListener;
    }

    /**
     * Delivers one fix to the listener, from the most accurate enabled provider.
     */
    public void singleUpdate(final LocationChangedListener listener) {
        android.location.LocationManager locationManager =
                (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }

        try {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null && System.currentTimeMillis() - lastKnownLocation.getTime() <= MAX_LAST_KNOWN_AGE_MILLIS) {
                deliver(listener, lastKnownLocation);
                return;
            }

            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(listener, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Crashlytics.logException(e);
        }
    }

    private void deliver(LocationChangedListener listener, Location location) {
        listener.onLocationChanged(location);
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onLocationChanged(location);
        }
    }

    public interface LocationChangedListener {
        void onLocationChanged(Location location);
    }
}
