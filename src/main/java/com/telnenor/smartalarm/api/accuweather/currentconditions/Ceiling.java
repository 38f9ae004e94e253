/*
 * Wraps the ceiling reading of a current-conditions response as paired metric and imperial
 * objects, which Gson fills from the JSON keys named in the annotations.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.ceiling.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.ceiling.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ceiling implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * Both references are kept as passed, so either may be null.
   */
  public Ceiling(Metric metric, Imperial imperial) {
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
