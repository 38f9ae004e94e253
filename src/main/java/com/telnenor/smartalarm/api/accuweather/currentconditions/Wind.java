/*
 * Combines the wind direction and wind speed of a current-conditions response into one object,
 * mapped from the "Direction" and "Speed" JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.telnenor.smartalarm.api.accuweather.currentconditions.wind.Direction;
import com.telnenor.smartalarm.api.accuweather.currentconditions.wind.Speed;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wind implements Serializable {
  @SerializedName("Direction") private final Direction mDirection;
  @SerializedName("Speed") private final Speed mSpeed;

  /**
   * The constructor does not check its arguments, so either part may be null.
   */
  public Wind(Direction direction, Speed speed) {
    mDirection = direction;
    mSpeed = speed;
  }

  public Direction getDirection() {
    return mDirection;
  }

  public Speed getSpeed() {
    return mSpeed;
  }
}
