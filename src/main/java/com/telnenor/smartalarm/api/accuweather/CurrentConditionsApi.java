/*
 * Retrofit interface for the current-conditions endpoints. Each method returns a Call that must be
 * executed or enqueued to send the GET request. locationKey fills the path, while apikey, details
 * and language become query parameters, and the JSON array body is read into a list of
 * CurrentConditions.
 */
package com.telnenor.smartalarm.api.accuweather;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CurrentConditionsApi {

    /**
     * Ends with a slash, which Retrofit requires of a base URL. The relative {locationKey} paths
     * are appended after currentconditions/v1/.
     */
    String BASE_URL = "https://dataservice.accuweather.com/currentconditions/v1/";

    //Get the current conditions
    @GET ("{locationKey}")
    Call<ArrayList<CurrentConditions>> getCurrent(
            @Path("locationKey") String locationKey,
            @Query("apikey") String apikey,
            @Query("details") boolean details,
            @Query("language") String language);

    //Get the current conditions 6 hours information
    @GET ("{locationKey}/historical")
    Call<ArrayList<CurrentConditions>> getHistorical6Hours(
            @Path("locationKey") String locationKey,
            @Query("apikey") String apikey,
            @Query("details") boolean details,
            @Query("language") String language);

    //Get the current conditions 24 hours information
    @GET ("{locationKey}/historical/24")
    Call<ArrayList<CurrentConditions>> getHistorical24Hours(
            @Path("locationKey") String locationKey,
            @Query("apikey") String apikey,
            @Query("details") boolean details,
            @Query("language") String language);
}
