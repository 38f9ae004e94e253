/*
 * Groups the temperature ranges of a current-conditions response over the past 6, 12 and 24 hours,
 * with one object per window. Gson fills each object from the matching JSON key. The getters
 * return the stored objects, and nothing here compares or derives the ranges.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.Past12HourRange;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.Past24HourRange;
import com.telnenor.smartalarm.api.accuweather.currentconditions.temperaturesummary.Past6HourRange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemperatureSummary implements Serializable {
  @SerializedName("Past6HourRange") private final Past6HourRange mPast6HourRange;
  @SerializedName("Past12HourRange") private final Past12HourRange mPast12HourRange;
  @SerializedName("Past24HourRange") private final Past24HourRange mPast24HourRange;

  /**
   * Parameters run from the shortest window to the longest, and their three distinct types keep
   * them from being swapped silently.
   */
  public TemperatureSummary(Past6HourRange past6HourRange, Past12HourRange past12HourRange, Past24HourRange past24HourRange) {
    mPast6HourRange = past6HourRange;
    mPast12HourRange = past12HourRange;
    mPast24HourRange = past24HourRange;
  }

  public Past6HourRange getPast6HourRange() {
    return mPast6HourRange;
  }

  public Past12HourRange getPast12HourRange() {
    return mPast12HourRange;
  }

  public Past24HourRange getPast24HourRange() {
    return mPast24HourRange;
  }
}
