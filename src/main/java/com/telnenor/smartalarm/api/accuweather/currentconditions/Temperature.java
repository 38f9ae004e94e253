/*
 * Holds the measured temperature of a current-conditions response as a metric and an imperial
 * object, keyed "Metric" and "Imperial" in the JSON.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperature.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperature.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Temperature implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * No conversion or null check is done here. A missing unit stays null, and getMetric or
   * getImperial then returns null for it.
   */
  public Temperature(Metric metric, Imperial imperial) {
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
