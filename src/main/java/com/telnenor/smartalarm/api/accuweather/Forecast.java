/*
 * Holds one forecast entry from the weather service's hourly JSON response as an immutable value.
 * The fields are filled either by the constructor or, under Gson, straight from the JSON keys
 * named in each @SerializedName. Scalar fields carry numbers, flags and text, while the nested
 * forecast types carry grouped measurements and are held by reference. Nothing is computed or
 * checked: each getter returns its field as stored, and Serializable lets a whole Forecast be
 * written with standard Java serialization.
 */
package com.telnenor.smartalarm.api.accuweather;

import com.telnenor.smartalarm.api.accuweather.forecast.Ceiling;
import com.telnenor.smartalarm.api.accuweather.forecast.DewPoint;
import com.telnenor.smartalarm.api.accuweather.forecast.Ice;
import com.telnenor.smartalarm.api.accuweather.forecast.Rain;
import com.telnenor.smartalarm.api.accuweather.forecast.RealFeelTemperature;
import com.telnenor.smartalarm.api.accuweather.forecast.Snow;
import com.telnenor.smartalarm.api.accuweather.forecast.Temperature;
import com.telnenor.smartalarm.api.accuweather.forecast.TotalLiquid;
import com.telnenor.smartalarm.api.accuweather.forecast.Visibility;
import com.telnenor.smartalarm.api.accuweather.forecast.WetBulbTemperature;
import com.telnenor.smartalarm.api.accuweather.forecast.Wind;
import com.telnenor.smartalarm.api.accuweather.forecast.WindGust;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of a Forecast succeeds only if every nested type held in these fields is
 * itself Serializable; otherwise writing one throws NotSerializableException.
 */
public class Forecast implements Serializable {
  /**
   * Gson matches each field by this annotation string, case-sensitively, not by the Java field
   * name, so the m-prefixed names can change freely but the strings must match the response keys.
   * With no no-argument constructor, Gson builds instances without running the constructor and
   * sets the final fields by reflection, so a key absent from the JSON leaves its field at null, 0
   * or false.
   */
  @SerializedName("DateTime")
  private final String mDateTime;
  @SerializedName("EpochDateTime")
  private final int mEpochDateTime;

  /* Default Properties */
  @SerializedName("WeatherIcon")
  private final int mWeatherIcon;
  @SerializedName("IconPhrase")
  private final String mIconPhrase;
  @SerializedName("IsDaylight")
  private final boolean mIsDaylight;
  /**
   * Each nested object is a separate JSON object parsed into its own type, and a missing or null
   * key leaves this reference null, so callers must check before reading values from it.
   */
  @SerializedName("Temperature")
  private final Temperature mTemperature;
  @SerializedName("RealFeelTemperature")
  private final RealFeelTemperature mRealFeelTemperature;
  @SerializedName("WetBulbTemperature")
  private final WetBulbTemperature mWetBulbTemperature;
  @SerializedName("DewPoint")
  private final DewPoint mDewPoint;
  @SerializedName("Wind")
  private final Wind mWind;
  @SerializedName("WindGust")
  private final WindGust mWindGust;
  @SerializedName("RelativeHumidity")
  private final int mRelativeHumidity;
  @SerializedName("Visibility")
  private final Visibility mVisibility;
  @SerializedName("Ceiling")
  private final Ceiling mCeiling;
  @SerializedName("UVIndex")
  private final int mUVIndex;
  @SerializedName("UVIndexText")
  private final String mUVIndexText;
  /**
   * The four probability values are independent ints taken from the response; nothing here relates
   * them to each other or checks their range.
   */
  @SerializedName("PrecipitationProbability")
  private final int mPrecipitationProbability;
  @SerializedName("RainProbability")
  private final int mRainProbability;
  @SerializedName("SnowProbability")
  private final int mSnowProbability;
  @SerializedName("IceProbability")
  private final int mIceProbability;
  @SerializedName("TotalLiquid")
  private final TotalLiquid mTotalLiquid;
  @SerializedName("Rain")
  private final Rain mRain;
  @SerializedName("Snow")
  private final Snow mSnow;
  @SerializedName("Ice")
  private final Ice mIce;
  @SerializedName("CloudCover")
  private final int mCloudCover;

  /* Links */
  @SerializedName("MobileLink")
  private final String mMobileLink;
  @SerializedName("Link")
  private final String mLink;

  /**
   * Assigns each argument to its field unchanged, with no null checks and no copying. Argument
   * order must match the parameter list exactly, because many neighbouring parameters share a
   * type, such as the four probability ints, and a swap would still compile.
   */
  public Forecast(String dateTime, int epochDateTime, int weatherIcon, String iconPhrase, boolean isDaylight, Temperature temperature,
                  RealFeelTemperature realFeelTemperature, WetBulbTemperature wetBulbTemperature, DewPoint dewPoint, Wind wind,
                  WindGust windGust, int relativeHumidity, Visibility visibility, Ceiling ceiling, int uVIndex, String uVIndexText,
                  int precipitationProbability, int rainProbability, int snowProbability, int iceProbability, TotalLiquid totalLiquid,
                  Rain rain, Snow snow, Ice ice, int cloudCover, String mobileLink, String link) {
    mDateTime = dateTime;
    mEpochDateTime = epochDateTime;
    mWeatherIcon = weatherIcon;
    mIconPhrase = iconPhrase;
    mIsDaylight = isDaylight;
    mTemperature = temperature;
    mRealFeelTemperature = realFeelTemperature;
    mWetBulbTemperature = wetBulbTemperature;
    mDewPoint = dewPoint;
    mWind = wind;
    mWindGust = windGust;
    mRelativeHumidity = relativeHumidity;
    mVisibility = visibility;
    mCeiling = ceiling;
    mUVIndex = uVIndex;
    mUVIndexText = uVIndexText;
    mPrecipitationProbability = precipitationProbability;
    mRainProbability = rainProbability;
    mSnowProbability = snowProbability;
    mIceProbability = iceProbability;
    mTotalLiquid = totalLiquid;
    mRain = rain;
    mSnow = snow;
    mIce = ice;
    mCloudCover = cloudCover;
    mMobileLink = mobileLink;
    mLink = link;
  }

  public String getDateTime() {
    return mDateTime;
  }

  public int getEpochDateTime() {
    return mEpochDateTime;
  }

  public int getWeatherIcon() {
    return mWeatherIcon;
  }

  public String getIconPhrase() {
    return mIconPhrase;
  }

  public boolean isDaylight() {
    return mIsDaylight;
  }

  /**
   * Returns the stored reference, which may be null as described for the nested fields.
   */
  public Temperature getTemperature() {
    return mTemperature;
  }

  public RealFeelTemperature getRealFeelTemperature() {
    return mRealFeelTemperature;
  }

  public WetBulbTemperature getWetBulbTemperature() {
    return mWetBulbTemperature;
  }

  public DewPoint getDewPoint() {
    return mDewPoint;
  }

  public Wind getWind() {
    return mWind;
  }

  public WindGust getWindGust() {
    return mWindGust;
  }

  public int getRelativeHumidity() {
    return mRelativeHumidity;
  }

  public Visibility getVisibility() {
    return mVisibility;
  }

  public Ceiling getCeiling() {
    return mCeiling;
  }

  public int getUVIndex() {
    return mUVIndex;
  }

  public String getUVIndexText() {
    return mUVIndexText;
  }

  public int getPrecipitationProbability() {
    return mPrecipitationProbability;
  }

  public int getRainProbability() {
    return mRainProbability;
  }

  public int getSnowProbability() {
    return mSnowProbability;
  }

  public int getIceProbability() {
    return mIceProbability;
  }

  public TotalLiquid getTotalLiquid() {
    return mTotalLiquid;
  }

  public Rain getRain() {
    return mRain;
  }

  public Snow getSnow() {
    return mSnow;
  }

  public Ice getIce() {
    return mIce;
  }

  public int getCloudCover() {
    return mCloudCover;
  }

  public String getMobileLink() {
    return mMobileLink;
  }

  public String getLink() {
    return mLink;
  }
}
