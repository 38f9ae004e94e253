/*
 * Supplies current weather conditions for the device's position, drawing on a local cache before
 * the network. It first resolves a location through AccuweatherLocationManager, then reads the
 * stored conditions for that location key. It returns the stored record when it is usable.
 * Otherwise it fetches a fresh list over Retrofit, writes it to the repository and only then
 * reports back. Results and errors reach the caller through OnRetrieveListener, asynchronously.
 */
package com.telnenor.smartalarm.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telnenor.smartalarm.api.accuweather.AccuweatherConstants;
import com.telnenor.smartalarm.api.accuweather.CurrentConditions;
import com.telnenor.smartalarm.api.accuweather.CurrentConditionsApi;
import com.telnenor.smartalarm.models.AccuweatherCurrentConditions;
import com.telnenor.smartalarm.models.AccuweatherCurrentConditionsRepository;
import com.telnenor.smartalarm.models.AccuweatherLocation;
import com.telnenor.smartalarm.utils.CrashlyticsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccuweatherCurrentConditionsManager {
    private final Context mContext;
    private final AccuweatherCurrentConditionsRepository mAccuweatherCurrentConditionsRepository;

    public AccuweatherCurrentConditionsManager(Context context) {
        mContext = context;
        mAccuweatherCurrentConditionsRepository = new AccuweatherCurrentConditionsRepository(context);
    }

    /**
     * Returns at once. The outcome arrives later through the listener, after the location lookup
     * and any network call have completed.
     */
    public void get(OnRetrieveListener onRetrieveListener) {
        AccuweatherLocationManager accuweatherLocationManager = new AccuweatherLocationManager(mContext);
        accuweatherLocationManager.get(new AccuweatherLocationManager.OnRetrieveListener() {
            @Override
            public void onRetrieve(AccuweatherLocation accuweatherLocation) {
                // The cache is keyed by the location key that the location lookup resolved, not by
                // raw coordinates.
                AccuweatherCurrentConditions accuweatherCurrentConditions = mAccuweatherCurrentConditionsRepository.get(accuweatherLocation.getLocation().getKey());
                // A refresh is needed when there is no row, the row holds no conditions, or
                // isOutdated reports it stale against the current time.
                if (accuweatherCurrentConditions == null ||
                        accuweatherCurrentConditions.getCurrentConditions() == null ||
                        accuweatherCurrentConditions.isOutdated(Calendar.getInstance())) {
                    callApi(accuweatherLocation, new Callback<ArrayList<CurrentConditions>>() {
                        @Override
                        public void onResponse(@NonNull Call<ArrayList<CurrentConditions>> call, @NonNull Response<ArrayList<CurrentConditions>> response) {
                            // The new record is built before the body is checked, so a failed
                            // reply still produces a record whose conditions are null.
                            AccuweatherCurrentConditions newAccuweatherCurrentConditions = new AccuweatherCurrentConditions();
                            newAccuweatherCurrentConditions.setLocationKey(accuweatherLocation.getLocation().getKey());
                            newAccuweatherCurrentConditions.setCurrentConditions(response.body());
                            // An existing row keeps its id and creation date, so the update
                            // overwrites that row in place rather than adding another.
                            if (accuweatherCurrentConditions != null) {
                                newAccuweatherCurrentConditions.setId(accuweatherCurrentConditions.getId());
                                newAccuweatherCurrentConditions.setCreatedDate(accuweatherCurrentConditions.getCreatedDate());
                                mAccuweatherCurrentConditionsRepository.update(newAccuweatherCurrentConditions);
                            } else {
                                // With no row found for the key, any row under that key is deleted
                                // before the insert, so the key ends up with a single row.
                                mAccuweatherCurrentConditionsRepository.delete(newAccuweatherCurrentConditions.getLocationKey());
                                mAccuweatherCurrentConditionsRepository.insert(newAccuweatherCurrentConditions);
                            }
                            // The error reply is reported as a failure once its empty record is
                            // stored.
                            if (response.body() == null) {
                                // Calls this callback's own onFailure, which logs the failure and
                                // passes on an HttpException that carries the reply's status code.
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The arguments true, false mark a successful network fetch; the cache
                            // branch below passes true, true and every failure passes false,
                            // false.
                            CrashlyticsUtils.logAccuweatherCurrentConditionsApi(true, false);
                            onRetrieveListener.onRetrieve(newAccuweatherCurrentConditions);
                        }

                        @Override
                        public void onFailure(@NonNull Call<ArrayList<CurrentConditions>> call, @NonNull Throwable t) {
                            // Reached both for transport errors raised by Retrofit and for error
                            // replies routed here from onResponse.
                            CrashlyticsUtils.logAccuweatherCurrentConditionsApi(false, false);
                            onRetrieveListener.onFailure(t);
                        }
                    });
                } else {
                    // Cache hit: no network call is made and the stored record is returned as it
                    // is.
                    CrashlyticsUtils.logAccuweatherCurrentConditionsApi(true, true);
                    onRetrieveListener.onRetrieve(accuweatherCurrentConditions);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // A failed location lookup is logged under current conditions too, so each failure
                // of get shows up in this log.
                CrashlyticsUtils.logAccuweatherCurrentConditionsApi(false, false);
                onRetrieveListener.onFailure(t);
            }
        });
    }

    private void callApi(AccuweatherLocation accuweatherLocation, Callback<ArrayList<CurrentConditions>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("accuweather.url", "https://dataservice.accuweather.com/") + "currentconditions/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CurrentConditionsApi currentConditionsApi = retrofit.create(CurrentConditionsApi.class);
        // The language is the default locale's language code, for example "en" on an English
        // device, so the reply text follows the device language.
        Call<ArrayList<CurrentConditions>> call = currentConditionsApi.getHistorical24Hours(
                accuweatherLocation.getLocation().getKey(),
                AccuweatherConstants.API_KEY,
                true,
                Locale.getDefault().getLanguage());

        // Runs the request asynchronously and returns straight away; the callback receives the
        // result.
        call.enqueue(callback);
    }

    /**
     * Every branch in get's callbacks ends in exactly one call on this listener.
     */
    public interface OnRetrieveListener {
        void onRetrieve(AccuweatherCurrentConditions accuweatherCurrentConditions);

        void onFailure(@NonNull Throwable t);
    }
}
