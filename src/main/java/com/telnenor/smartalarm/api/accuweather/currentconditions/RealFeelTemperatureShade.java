/*
 * Holds the shaded RealFeel temperature of a current-conditions response as a metric and an
 * imperial object that Gson fills from the annotated keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.realfeeltemperatureshade.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.realfeeltemperatureshade.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Its nested unit types come from their own package, separate from the unshaded RealFeel ones, so
 * the two classes take different argument types.
 */
public class RealFeelTemperatureShade implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  public RealFeelTemperatureShade(Metric metric, Imperial imperial) {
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
