/*
 * Immutable model of one current-conditions observation, read from the JSON array that the
 * CurrentConditionsApi calls return. Gson maps each JSON key named in a @SerializedName annotation
 * onto the matching field. It writes the final fields by reflection instead of calling the
 * constructor. A key missing from the response therefore leaves null for objects and strings, 0
 * for ints and false for the boolean. Nested readings such as temperature, wind and pressure are
 * held as their own objects, and the getters hand them out unchanged.
 */
package com.telnenor.smartalarm.api.accuweather;

import com.telnenor.smartalarm.api.accuweather.currentconditions.ApparentTemperature;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Ceiling;
import com.telnenor.smartalarm.api.accuweather.currentconditions.DewPoint;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Precipitation1Hour;
import com.telnenor.smartalarm.api.accuweather.currentconditions.PrecipitationSummary;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Pressure;
import com.telnenor.smartalarm.api.accuweather.currentconditions.PressureTendency;
import com.telnenor.smartalarm.api.accuweather.currentconditions.RealFeelTemperature;
import com.telnenor.smartalarm.api.accuweather.currentconditions.RealFeelTemperatureShade;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Temperature;
import com.telnenor.smartalarm.api.accuweather.currentconditions.TemperatureDeparture24Hour;
import com.telnenor.smartalarm.api.accuweather.currentconditions.TemperatureSummary;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Visibility;
import com.telnenor.smartalarm.api.accuweather.currentconditions.WetBulbTemperature;
import com.telnenor.smartalarm.api.accuweather.currentconditions.Wind;
import com.telnenor.smartalarm.api.accuweather.currentconditions.WindChillTemperature;
import com.telnenor.smartalarm.api.accuweather.currentconditions.WindGust;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if every non-null nested reading is itself
 * Serializable; otherwise writeObject throws NotSerializableException.
 */
public class CurrentConditions implements Serializable {

    /**
     * Kept as the raw text from the response; no date parsing happens here, so callers must parse
     * it themselves.
     */
    @SerializedName("LocalObservationDateTime")
    private final String mLocalObservationDateTime;

    /**
     * Read as a 32-bit int, so Gson rejects a JSON number above Integer.MAX_VALUE with a
     * JsonSyntaxException rather than truncating it.
     */
    @SerializedName("EpochTime")
    private final int mEpochTime;

    @SerializedName("WeatherText")
    private final String mWeatherText;

    /**
     * Compared against the ICON_ constants in AccuweatherConstants; for example, 1 equals
     * ICON_DAY_SUNNY and 33 equals ICON_NIGHT_CLEAR.
     */
    @SerializedName("WeatherIcon")
    private final int mWeatherIcon;

    /**
     * If the IsDayTime key is absent, Gson leaves this false, which cannot be told apart from an
     * explicit false.
     */
    @SerializedName("IsDayTime")
    private final boolean mIsDayTime;

    @SerializedName("Temperature")
    private final Temperature mTemperature;

    @SerializedName("RealFeelTemperature")
    private final RealFeelTemperature mRealFeelTemperature;

    @SerializedName("RealFeelTemperatureShade")
    private final RealFeelTemperatureShade mRealFeelTemperatureShade;

    /**
     * Plain int readings such as this one and CloudCover carry no unit object, unlike the nested
     * readings. A missing key reads as 0, indistinguishable from a real 0.
     */
    @SerializedName("RelativeHumidity")
    private final int mRelativeHumidity;

    @SerializedName("DewPoint")
    private final DewPoint mDewPoint;

    @SerializedName("Wind")
    private final Wind mWind;

    @SerializedName("WindGust")
    private final WindGust mWindGust;

    @SerializedName("UVIndex")
    private final int mUVIndex;

    /**
     * Text form of the UV index, stored independently of mUVIndex; nothing here checks that the
     * two agree.
     */
    @SerializedName("UVIndexText")
    private final String mUVIndexText;

    @SerializedName("Visibility")
    private final Visibility mVisibility;

    @SerializedName("ObstructionsToVisibility")
    private final String mObstructionsToVisibility;

    @SerializedName("CloudCover")
    private final int mCloudCover;

    @SerializedName("Ceiling")
    private final Ceiling mCeiling;

    @SerializedName("Pressure")
    private final Pressure mPressure;

    @SerializedName("PressureTendency")
    private final PressureTendency mPressureTendency;

    /**
     * The field name follows the JSON key, not the type name TemperatureDeparture24Hour. Only the
     * annotation string decides which key is read.
     */
    @SerializedName("Past24HourTemperatureDeparture")
    private final TemperatureDeparture24Hour mPast24HourTemperatureDeparture;

    @SerializedName("ApparentTemperature")
    private final ApparentTemperature mApparentTemperature;

    @SerializedName("WindChillTemperature")
    private final WindChillTemperature mWindChillTemperature;

    @SerializedName("WetBulbTemperature")
    private final WetBulbTemperature mWetBulbTemperature;

    /**
     * The JSON key is the short form Precip1hr. If this annotation stops matching the response,
     * the field stays null for every observation.
     */
    @SerializedName("Precip1hr")
    private final Precipitation1Hour mPrecip1hr;

    @SerializedName("PrecipitationSummary")
    private final PrecipitationSummary mPrecipitationSummary;

    @SerializedName("TemperatureSummary")
    private final TemperatureSummary mTemperatureSummary;

    /**
     * Both links are kept as unparsed strings.
     */
    @SerializedName("MobileLink")
    private final String mMobileLink;

    @SerializedName("Link")
    private final String mLink;

    /**
     * Only direct callers reach this constructor, since Gson fills the fields without it. Each
     * argument reference is stored as given, with no null checks and no copies, so nested objects
     * passed in stay shared with the caller.
     */
    public CurrentConditions(String mLocalObservationDateTime, int mEpochTime, String mWeatherText, int mWeatherIcon, boolean mIsDayTime, Temperature mTemperature, RealFeelTemperature mRealFeelTemperature, RealFeelTemperatureShade mRealFeelTemperatureShade, int mRelativeHumidity, DewPoint mDewPoint, Wind mWind, WindGust mWindGust, int mUVIndex, String mUVIndexText, Visibility mVisibility, String mObstructionsToVisibility, int mCloudCover, Ceiling mCeiling, Pressure mPressure, PressureTendency mPressureTendency, TemperatureDeparture24Hour mPast24HourTemperatureDeparture, ApparentTemperature mApparentTemperature, WindChillTemperature mWindChillTemperature, WetBulbTemperature mWetBulbTemperature, Precipitation1Hour mPrecip1hr, PrecipitationSummary mPrecipitationSummary, TemperatureSummary mTemperatureSummary, String mMobileLink, String mLink) {
        this.mLocalObservationDateTime = mLocalObservationDateTime;
        this.mEpochTime = mEpochTime;
        this.mWeatherText = mWeatherText;
        this.mWeatherIcon = mWeatherIcon;
        this.mIsDayTime = mIsDayTime;
        this.mTemperature = mTemperature;
        this.mRealFeelTemperature = mRealFeelTemperature;
        this.mRealFeelTemperatureShade = mRealFeelTemperatureShade;
        this.mRelativeHumidity = mRelativeHumidity;
        this.mDewPoint = mDewPoint;
        this.mWind = mWind;
        this.mWindGust = mWindGust;
        this.mUVIndex = mUVIndex;
        this.mUVIndexText = mUVIndexText;
        this.mVisibility = mVisibility;
        this.mObstructionsToVisibility = mObstructionsToVisibility;
        this.mCloudCover = mCloudCover;
        this.mCeiling = mCeiling;
        this.mPressure = mPressure;
        this.mPressureTendency = mPressureTendency;
        this.mPast24HourTemperatureDeparture = mPast24HourTemperatureDeparture;
        this.mApparentTemperature = mApparentTemperature;
        this.mWindChillTemperature = mWindChillTemperature;
        this.mWetBulbTemperature = mWetBulbTemperature;
        this.mPrecip1hr = mPrecip1hr;
        this.mPrecipitationSummary = mPrecipitationSummary;
        this.mTemperatureSummary = mTemperatureSummary;
        this.mMobileLink = mMobileLink;
        this.mLink = mLink;
    }

    /**
     * Getters return the stored references themselves, so any change made to a returned nested
     * object is visible through this instance too.
     */
    public String getLocalObservationDateTime() {
        return mLocalObservationDateTime;
    }

    /**
     * Returns the parsed int as is, or 0 when the response had no EpochTime key.
     */
    public int getEpochTime() {
        return mEpochTime;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    /**
     * Returns 0 if the response had no WeatherIcon key, and 0 matches no ICON_ constant.
     */
    public int getWeatherIcon() {
        return mWeatherIcon;
    }

    public boolean isDayTime() {
        return mIsDayTime;
    }

    /**
     * Null when the response omits the Temperature object, so check before dereferencing; the same
     * holds for every object-typed getter below.
     */
    public Temperature getTemperature() {
        return mTemperature;
    }

    public RealFeelTemperature getRealFeelTemperature() {
        return mRealFeelTemperature;
    }

    public RealFeelTemperatureShade getRealFeelTemperatureShade() {
        return mRealFeelTemperatureShade;
    }

    public int getRelativeHumidity() {
        return mRelativeHumidity;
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

    /**
     * Returns 0 both for a missing key and for a genuine zero index.
     */
    public int getUVIndex() {
        return mUVIndex;
    }

    public String getUVIndexText() {
        return mUVIndexText;
    }

    public Visibility getVisibility() {
        return mVisibility;
    }

    public String getObstructionsToVisibility() {
        return mObstructionsToVisibility;
    }

    public int getCloudCover() {
        return mCloudCover;
    }

    public Ceiling getCeiling() {
        return mCeiling;
    }

    public Pressure getPressure() {
        return mPressure;
    }

    public PressureTendency getPressureTendency() {
        return mPressureTendency;
    }

    public TemperatureDeparture24Hour getPast24HourTemperatureDeparture() {
        return mPast24HourTemperatureDeparture;
    }

    public ApparentTemperature getApparentTemperature() {
        return mApparentTemperature;
    }

    public WindChillTemperature getWindChillTemperature() {
        return mWindChillTemperature;
    }

    public WetBulbTemperature getWetBulbTemperature() {
        return mWetBulbTemperature;
    }

    public Precipitation1Hour getPrecip1hr() {
        return mPrecip1hr;
    }

    public PrecipitationSummary getPrecipitationSummary() {
        return mPrecipitationSummary;
    }

    public TemperatureSummary getTemperatureSummary() {
        return mTemperatureSummary;
    }

    public String getMobileLink() {
        return mMobileLink;
    }

    public String getLink() {
        return mLink;
    }
}
