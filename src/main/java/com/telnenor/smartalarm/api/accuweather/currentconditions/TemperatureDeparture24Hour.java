/*
 * Carries the 24-hour temperature departure from a current-conditions response in both unit
 * systems, as objects that Gson maps from the "Metric" and "Imperial" keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturedeparture24hour.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturedeparture24hour.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemperatureDeparture24Hour implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * Values are stored as passed, and callers pick the unit they need through the matching getter.
   */
  public TemperatureDeparture24Hour(Metric metric, Imperial imperial) {
    mMetric = metric;
    mImperial = imperial;
  }

  public Metric getMetric() {
    return mMetric;
  }

  public Imperial getImperial() {
    return mImperial;
  }
}
