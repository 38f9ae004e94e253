/*
 * Holds the visibility reading of a current-conditions response as a metric and an imperial object
 * taken from the annotated JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.visibility.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.visibility.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Visibility implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * Both values are kept as passed, with no check that either is present.
   */
  public Visibility(Metric metric, Imperial imperial) {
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
