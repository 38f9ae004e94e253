/*
 * Wind reading that nests two Gson-mapped objects: a speed of the wind package's Speed type and a
 * direction given as degrees and names.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.telnenor.smartalarm.api.accuweather.forecast.wind.Direction;
import com.telnenor.smartalarm.api.accuweather.forecast.wind.Speed;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wind implements Serializable {
    @SerializedName("Speed")
    private final Speed mSpeed;
    @SerializedName("Direction")
    private final Direction mDirection;

    /**
     * Either part may be null, for example when its key is missing from the JSON.
     */
    public Wind(Speed speed, Direction direction) {
        mSpeed = speed;
        mDirection = direction;
    }

    public Speed getSpeed() {
        return mSpeed;
    }

    public Direction getDirection() {
        return mDirection;
    }
}
