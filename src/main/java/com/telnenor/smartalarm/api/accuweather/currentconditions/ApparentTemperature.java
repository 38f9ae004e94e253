/*
 * Holds one reading from a current-conditions weather response in two unit systems. It keeps a
 * metric and an imperial object, which Gson fills from the JSON keys "Metric" and "Imperial".
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.apparenttemperature.Imperial;
import com.telnenor.smartalarm.api.accuweather.currentconditions.apparenttemperature.Metric;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApparentTemperature implements Serializable {
  @SerializedName("Metric") private final Metric mMetric;
  @SerializedName("Imperial") private final Imperial mImperial;

  /**
   * Stores both references as given, with no null check.
   */
  public ApparentTemperature(Metric metric, Imperial imperial) {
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
