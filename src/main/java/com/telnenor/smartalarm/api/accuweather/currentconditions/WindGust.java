/*
 * Wraps the wind gust speed of a current-conditions response in one object read from the "Speed"
 * JSON key. Its Speed type comes from a different package than the one Wind uses.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.windgust.Speed;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WindGust implements Serializable {
  @SerializedName("Speed") private final Speed mSpeed;

  public WindGust(Speed speed) {
    mSpeed = speed;
  }

  public Speed getSpeed() {
    return mSpeed;
  }
}
