/*
 * Declares one Retrofit GET that searches by the given position string and parses the response as
 * a single Location, not a list.
 */
package com.telnenor.smartalarm.api.accuweather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationApi {
  String BASE_URL = "https://dataservice.accuweather.com/locations/v1/";

  @GET("cities/geoposition/search")
  Call<Location> getByGeoPosition(@Query("apikey") String apiKey, @Query("q") String geoPosition, @Query("details") boolean details, @Query("language") String language);
}
