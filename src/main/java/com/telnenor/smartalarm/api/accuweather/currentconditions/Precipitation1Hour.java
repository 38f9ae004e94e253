/*
 * Holds the past-hour precipitation of a current-conditions response in both unit systems, each as
 * its own object mapped from the "Metric" or "Imperial" JSON key.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitation1hour.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.precipitation1hour.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes both nested objects, so their types must be
 * Serializable too.
 */
public class Precipitation1Hour implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  public Precipitation1Hour(Metric metric, Imperial imperial) {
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
