/*
 * Wind gust reading holding only a speed; it uses the windgust package's Speed, not the wind one,
 * though both have the same fields.
 */
package com.telnenor.smartalarm.api.accuweather.forecast;

import com.telnenor.smartalarm.api.accuweather.forecast.windgust.Speed;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WindGust implements Serializable {
    @SerializedName("Speed")
    private final Speed mSpeed;

    public WindGust(Speed speed) {
        mSpeed = speed;
    }

    public Speed getSpeed() {
        return mSpeed;
    }
}
