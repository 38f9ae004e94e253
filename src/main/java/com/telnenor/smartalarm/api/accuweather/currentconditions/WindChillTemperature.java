/*
 * Holds the wind-chill temperature of a current-conditions response in both unit systems, as
 * metric and imperial objects filled from the annotated JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.windchilltemperature.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.windchilltemperature.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WindChillTemperature implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * The pair is stored unchanged, with no conversion between units and no null check.
   */
  public WindChillTemperature(Metric metric, Imperial imperial) {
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
