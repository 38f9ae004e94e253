/*
 * Declares two Retrofit GET calls for hourly forecasts. Retrofit resolves each relative path
 * against BASE_URL, puts the location key into the path and adds the remaining arguments as query
 * parameters.
 */
package com.telnenor.smartalarm.api.accuweather;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForecastApi {
    /**
     * Must end with '/' for Retrofit to accept it as a base URL that the relative paths below
     * extend.
     */
    String BASE_URL = "https://dataservice.accuweather.com/forecasts/v1/";

    @GET("hourly/1hour/{locationKey}")
    Call<ArrayList<Forecast>> get1Hour(@Path("locationKey") String locationKey, @Query("apikey") String apiKey, @Query("details") boolean details, @Query("metric") boolean isCelsius, @Query("language") String language);

    @GET("hourly/12hour/{locationKey}")
    Call<ArrayList<Forecast>> get12Hours(@Path("locationKey") String locationKey, @Query("apikey") String apiKey, @Query("details") boolean details, @Query("metric") boolean isCelsius, @Query("language") String language);
}
