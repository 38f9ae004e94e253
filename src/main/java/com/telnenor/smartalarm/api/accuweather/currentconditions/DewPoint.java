/*
 * Carries the dew point of a current-conditions response as a metric and an imperial object read
 * from the matching JSON keys. The getters hand back the same objects that the constructor or Gson
 * stored.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.dewpoint.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.dewpoint.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DewPoint implements Serializable {
  /**
   * A key missing from the JSON leaves its field null.
   */
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  public DewPoint(Metric metric, Imperial imperial) {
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
