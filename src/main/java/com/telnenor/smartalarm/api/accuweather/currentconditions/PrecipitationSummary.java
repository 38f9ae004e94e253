/*
 * Groups the precipitation figures of a current-conditions response into one "Precipitation" entry
 * plus one object per look-back window, from the past hour to the past 24 hours. Gson maps each
 * JSON key in the annotations to the field for the same window. Each getter returns that field
 * unchanged. Nothing here relates one window to another, so each is read and kept on its own.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past12Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past18Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past24Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past3Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past6Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Past9Hours;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.PastHour;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitationsummary.Precipitation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrecipitationSummary implements Serializable {
  /**
   * The "Precipitation" entry is held apart from the windowed entries and has its own type.
   */
  @SerializedName("Precipitation") private final Precipitation mPrecipitation;
  @SerializedName("PastHour") private final PastHour mPastHour;
  @SerializedName("Past3Hours") private final Past3Hours mPast3Hours;
  @SerializedName("Past6Hours") private final Past6Hours mPast6Hours;
  @SerializedName("Past9Hours") private final Past9Hours mPast9Hours;
  @SerializedName("Past12Hours") private final Past12Hours mPast12Hours;
  @SerializedName("Past18Hours") private final Past18Hours mPast18Hours;
  @SerializedName("Past24Hours") private final Past24Hours mPast24Hours;

  /**
   * Parameters follow the field order, shortest window first. All eight are distinct types, so a
   * swapped argument fails to compile instead of landing in the wrong field.
   */
  public PrecipitationSummary(Precipitation precipitation, PastHour pastHour, Past3Hours past3Hours, Past6Hours past6Hours, Past9Hours past9Hours, Past12Hours past12Hours, Past18Hours past18Hours, Past24Hours past24Hours) {
    mPrecipitation = precipitation;
    mPastHour = pastHour;
    mPast3Hours = past3Hours;
    mPast6Hours = past6Hours;
    mPast9Hours = past9Hours;
    mPast12Hours = past12Hours;
    mPast18Hours = past18Hours;
    mPast24Hours = past24Hours;
  }

  public Precipitation getPrecipitation() {
    return mPrecipitation;
  }

  public PastHour getPastHour() {
    return mPastHour;
  }

  public Past3Hours getPast3Hours() {
    return mPast3Hours;
  }

  public Past6Hours getPast6Hours() {
    return mPast6Hours;
  }

  public Past9Hours getPast9Hours() {
    return mPast9Hours;
  }

  public Past12Hours getPast12Hours() {
    return mPast12Hours;
  }

  public Past18Hours getPast18Hours() {
    return mPast18Hours;
  }

  /**
   * This is the widest window; it is null when the response had no "Past24Hours" key.
   */
  public Past24Hours getPast24Hours() {
    return mPast24Hours;
  }
}
