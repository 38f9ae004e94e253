/*
 * Carries the wet-bulb temperature of a current-conditions response as a metric and an imperial
 * object, which Gson reads from the "Metric" and "Imperial" keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.wetbulbtemperature.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.wetbulbtemperature.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializing an instance also writes both nested objects, so their types must stay Serializable.
 */
public class WetBulbTemperature implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  public WetBulbTemperature(Metric metric, Imperial imperial) {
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
