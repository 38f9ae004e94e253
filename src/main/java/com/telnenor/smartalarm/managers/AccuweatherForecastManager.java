/*
 * Supplies a weather forecast for the device's position, drawing on a local cache before the
 * network. It resolves the location through AccuweatherLocationManager and looks up the stored
 * forecast by location key. It reuses that forecast while it is present and current. Otherwise it
 * requests a fresh list through Retrofit, saves it, and then answers the caller through
 * OnRetrieveListener.
 */
package com.telnenor.smartalarm.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telnenor.smartalarm.api.accuweather.AccuweatherConstants;
import com.telnenor.smartalarm.api.accuweather.Forecast;
import com.telnenor.smartalarm.api.accuweather.ForecastApi;
import com.telnenor.smartalarm.models.AccuweatherForecast;
import com.telnenor.smartalarm.models.AccuweatherForecastRepository;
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

public class AccuweatherForecastManager {
    private final Context mContext;
    private final AccuweatherForecastRepository mAccuweatherForecastRepository;

    public AccuweatherForecastManager(Context context) {
        mContext = context;
        mAccuweatherForecastRepository = new AccuweatherForecastRepository(mContext);
    }

    /**
     * Asynchronous: the listener is called later, once the location lookup and any forecast
     * request have finished.
     */
    public void get(OnRetrieveListener onRetrieveListener) {
        AccuweatherLocationManager accuweatherLocationManager = new AccuweatherLocationManager(mContext);
        accuweatherLocationManager.get(new AccuweatherLocationManager.OnRetrieveListener() {
            @Override
            public void onRetrieve(AccuweatherLocation accuweatherLocation) {
                // The lookup uses the location key that the location lookup resolved, so nearby
                // positions that share a key share one forecast.
                AccuweatherForecast accuweatherForecast = mAccuweatherForecastRepository.get(accuweatherLocation.getLocation().getKey());
                // The forecast is refetched when no row exists, the row holds no forecast, or
                // isOutdated reports it stale against the current time.
                if (accuweatherForecast == null ||
                        accuweatherForecast.getForecast() == null ||
                        accuweatherForecast.isOutdated(Calendar.getInstance())) {
                    callApi(accuweatherLocation, new Callback<ArrayList<Forecast>>() {
                        @Override
                        public void onResponse(@NonNull Call<ArrayList<Forecast>> call, @NonNull Response<ArrayList<Forecast>> response) {
                            // The record is built before the body is checked, so an error reply
                            // still gives a record whose forecast is null.
                            AccuweatherForecast newAccuweatherForecast = new AccuweatherForecast();
                            newAccuweatherForecast.setLocationKey(accuweatherLocation.getLocation().getKey());
                            newAccuweatherForecast.setForecast(response.body());
                            // Carrying over the old id and creation date makes the update replace
                            // the existing row and keep its original creation time.
                            if (accuweatherForecast != null) {
                                newAccuweatherForecast.setId(accuweatherForecast.getId());
                                newAccuweatherForecast.setCreatedDate(accuweatherForecast.getCreatedDate());
                                mAccuweatherForecastRepository.update(newAccuweatherForecast);
                            } else {
                                // For a key with no row found, deleting by key before inserting
                                // leaves just one row for that key.
                                mAccuweatherForecastRepository.delete(newAccuweatherForecast.getLocationKey());
                                mAccuweatherForecastRepository.insert(newAccuweatherForecast);
                            }
                            // The error reply is reported as a failure once its empty record is
                            // stored.
                            if (response.body() == null) {
                                // Routes to this callback's onFailure, which logs the failure and
                                // hands the listener an HttpException with the reply's status
                                // code.
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The arguments true, false record a successful network fetch, as
                            // opposed to true, true for a cache hit.
                            CrashlyticsUtils.logAccuweatherForecastApi(true, false);
                            onRetrieveListener.onRetrieve(newAccuweatherForecast);
                        }

                        @Override
                        public void onFailure(@NonNull Call<ArrayList<Forecast>> call, @NonNull Throwable t) {
                            // Handles transport errors from Retrofit as well as error replies
                            // passed on from onResponse.
                            CrashlyticsUtils.logAccuweatherForecastApi(false, false);
                            onRetrieveListener.onFailure(t);
                        }
                    });
                } else {
                    // The stored forecast is still usable, so it is returned without a network
                    // call.
                    CrashlyticsUtils.logAccuweatherForecastApi(true, true);
                    onRetrieveListener.onRetrieve(accuweatherForecast);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // A failed location lookup is logged as a forecast failure before it is passed on.
                CrashlyticsUtils.logAccuweatherForecastApi(false, false);
                onRetrieveListener.onFailure(t);
            }
        });
    }

    /**
     * A new Retrofit instance is built for each request. It targets forecasts/v1/ under the
     * accuweather.url system property, or under the default host when the property is unset.
     */
    private void callApi(AccuweatherLocation accuweatherLocation, Callback<ArrayList<Forecast>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("accuweather.url", "https://dataservice.accuweather.com/") + "forecasts/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ForecastApi forecastApi = retrofit.create(ForecastApi.class);
        // Requests get12Hours for the location key, with two fixed flags and the device language
        // code, such as "fr" on a French locale.
        Call<ArrayList<Forecast>> call = forecastApi.get12Hours(
                accuweatherLocation.getLocation().getKey(),
                AccuweatherConstants.API_KEY,
                true,
                false,
                Locale.getDefault().getLanguage());

        // Queues the call asynchronously; control returns before any reply arrives.
        call.enqueue(callback);
    }

    /**
     * Each branch in get's callbacks ends in exactly one call on this listener.
     */
    public interface OnRetrieveListener {
        void onRetrieve(AccuweatherForecast accuweatherForecast);

        void onFailure(@NonNull Throwable t);
    }
}
