/*
 * Holds the pressure reading of a current-conditions response as a metric and an imperial object.
 * They are set once, either through the constructor or by Gson from the annotated keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.pressure.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.pressure.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pressure implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * Both fields are final, so the pairing cannot change after construction.
   */
  public Pressure(Metric metric, Imperial imperial) {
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
