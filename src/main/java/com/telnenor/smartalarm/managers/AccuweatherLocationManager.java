/*
 * Turns a device position fix into a location record, reusing a stored nearby record when it is
 * fresh enough. It asks LocationManager for a single fix and queries the repository for the
 * closest stored record within 15 km. When that record is missing or older than seven days, it
 * resolves the coordinates through the geoposition API and saves the result. The other weather
 * managers call this first and use the returned location key to build their own cache lookups.
 */
package com.telnenor.smartalarm.managers;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.telnenor.smartalarm.api.accuweather.AccuweatherConstants;
import com.telnenor.smartalarm.api.accuweather.LocationApi;
import com.telnenor.smartalarm.models.AccuweatherLocation;
import com.telnenor.smartalarm.models.AccuweatherLocationRepository;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccuweatherLocationManager {
    /**
     * 604800 seconds is seven days (7 × 86400); it is converted to milliseconds when compared with
     * the record's modified date.
     */
    private static final long MAX_DB_RECORD_LIFETIME_SECONDS = 604800L;
    /**
     * Gives 15000 metres, the search radius passed to getClosest.
     */
    private static final int MAX_DISTANCE_IN_METERS = 15 * 1000;
    private final Context mContext;
    private final AccuweatherLocationRepository mAccuweatherLocationRepository;

    public AccuweatherLocationManager(Context context) {
        mContext = context;
        mAccuweatherLocationRepository = new AccuweatherLocationRepository(mContext);
    }

    /**
     * Works asynchronously: the listener is called from inside the fix callback, or later from the
     * API callback.
     */
    public void get(OnRetrieveListener onRetrieveListener) {
        LocationManager locationManager = new LocationManager(mContext, null);
        // Only the location fix path is handled here. The listener's onFailure is reached only
        // through the API callback below, on a failed call or an error reply.
        locationManager.singleUpdate(new LocationManager.LocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Looks up the nearest cached record to this fix, limited to 15000 metres.
                AccuweatherLocation accuweatherLocation = mAccuweatherLocationRepository.getClosest(location, MAX_DISTANCE_IN_METERS);
                // The age check uses the modified date. A record modified at time T is reused
                // until just before T + 604,800,000 ms, and is refreshed from that instant on,
                // because the test is >=.
                if (accuweatherLocation == null ||
                        accuweatherLocation.getLocation() == null ||
                        Calendar.getInstance().getTimeInMillis() >= accuweatherLocation.getModifiedDate().getTimeInMillis() + (MAX_DB_RECORD_LIFETIME_SECONDS * 1000)) {
                    callApi(location, new Callback<com.telnenor.smartalarm.api.accuweather.Location>() {
                        @Override
                        public void onResponse(@NonNull Call<com.telnenor.smartalarm.api.accuweather.Location> call, @NonNull Response<com.telnenor.smartalarm.api.accuweather.Location> response) {
                            // On a non-2xx reply Retrofit's body() is null: nothing is stored and
                            // the reply counts as a failure.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The record stores the coordinates of the device fix, not any
                            // coordinates from the reply, alongside the reply body.
                            AccuweatherLocation newAccuweatherLocation = new AccuweatherLocation();
                            newAccuweatherLocation.setLatitude(location.getLatitude());
                            newAccuweatherLocation.setLongitude(location.getLongitude());
                            newAccuweatherLocation.setLocation(response.body());
                            // When a nearby record existed, its id and creation date are kept, so
                            // the update overwrites that row and moves it to the new fix.
                            if (accuweatherLocation != null) {
                                newAccuweatherLocation.setId(accuweatherLocation.getId());
                                newAccuweatherLocation.setCreatedDate(accuweatherLocation.getCreatedDate());
                                mAccuweatherLocationRepository.update(newAccuweatherLocation);
                            } else {
                                // With no nearby record, any row holding the same location key,
                                // such as one saved from a fix more than 15 km away, is deleted
                                // before the insert, leaving one row per key.
                                mAccuweatherLocationRepository.delete(newAccuweatherLocation.getLocation().getKey());
                                mAccuweatherLocationRepository.insert(newAccuweatherLocation);
                            }
                            // The arguments true, false mark a successful network lookup; the
                            // cache branch below uses true, true.
                            CrashlyticsUtils.logAccuweatherLocationApi(true, false);
                            onRetrieveListener.onRetrieve(newAccuweatherLocation);
                        }

                        @Override
                        public void onFailure(@NonNull Call<com.telnenor.smartalarm.api.accuweather.Location> call, @NonNull Throwable t) {
                            CrashlyticsUtils.logAccuweatherLocationApi(false, false);
                            onRetrieveListener.onFailure(t);
                        }
                    });
                } else {
                    // A fresh enough nearby record is returned as it is, with no network call.
                    CrashlyticsUtils.logAccuweatherLocationApi(true, true);
                    onRetrieveListener.onRetrieve(accuweatherLocation);
                }
            }
        });
    }

    /**
     * The geoposition query joins the coordinates as "latitude,longitude", so a fix at 52.52 and
     * 13.405 is sent as "52.52,13.405". A new Retrofit instance is built each time under
     * locations/v1/.
     */
    private void callApi(Location location, Callback<com.telnenor.smartalarm.api.accuweather.Location> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("accuweather.url", "https://dataservice.accuweather.com/") + "locations/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LocationApi locationApi = retrofit.create(LocationApi.class);
        Call<com.telnenor.smartalarm.api.accuweather.Location> call = locationApi.getByGeoPosition(
                AccuweatherConstants.API_KEY,
                location.getLatitude() + "," + location.getLongitude(),
                false,
                Locale.getDefault().getLanguage());

        call.enqueue(callback);
    }

    /**
     * Both methods receive calls from get: onRetrieve from the cache and success paths, onFailure
     * from the API callback.
     */
    public interface OnRetrieveListener {
        void onRetrieve(AccuweatherLocation accuweatherLocation);

        void onFailure(@NonNull Throwable t);
    }
}
