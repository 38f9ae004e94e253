/*
 * Carries the RealFeel temperature of a current-conditions response in both unit systems: a metric
 * object under "Metric" and an imperial object under "Imperial".
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.realfeeltemperature.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.realfeeltemperature.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RealFeelTemperature implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * The pair is stored as given and nothing converts one unit to the other, so the two may
   * disagree if the object is built by hand.
   */
  public RealFeelTemperature(Metric metric, Imperial imperial) {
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
