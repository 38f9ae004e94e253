/*
 * Names weather conditions, sorts them into a precipitation group and a non-precipitation group,
 * and matches a condition name to AccuweatherConstants icon codes. The names double as the case
 * labels in isMatch, and the grouped lists feed the getters and isPrecipitationType. A static
 * block fills the group map once, when the class loads, and after that the map is only read, by
 * the getters. convertToInches turns a measurement in an AccuweatherConstants unit setting into
 * inches through MathUtils.
 */
package com.telnenor.smartalarm.utils;

import com.telnenor.smartalarm.api.accuweather.AccuweatherConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WeatherUtils {

    /**
     * These names must stay compile-time constants, because isMatch uses them as switch case
     * labels. The 21 condition names here are exactly the members of the two group lists: 14
     * non-precipitation plus 7 precipitation.
     */
    public static final String CLEAR = "clear";
    public static final String MOSTLY_CLEAR = "mostlyClear";
    public static final String PARTLY_CLEAR = "partlyClear";
    public static final String INTERMITTENT_CLOUDS = "intermittentClouds";
    public static final String CLOUDY = "cloudy";
    public static final String MOSTLY_CLOUDY = "mostlyCloudy";
    public static final String HAZY = "hazy";
    public static final String DREARY_OVERCAST = "drearyOvercast";
    public static final String SHOWERS = "showers";
    public static final String THUNDERSTORMS = "thunderstorms";
    public static final String RAIN = "rain";
    public static final String FLURRIES = "flurries";
    public static final String SNOW = "snow";
    public static final String SLEET = "sleet";
    public static final String FREEZING_RAIN = "freezingRain";
    public static final String RAIN_AND_SNOW = "rainAndSnow";
    public static final String HAIL = "hail";
    public static final String HOT = "hot";
    public static final String COLD = "cold";
    public static final String WINDY = "windy";
    public static final String FOG = "fog";
    /**
     * Group keys, not conditions. Passing any of these three to isMatch falls through to the
     * default case and returns false. Only the first two are keys in the group map.
     */
    public static final String TYPE_PRECIPITATION = "precipitation";
    public static final String TYPE_NON_PRECIPITATION = "nonPrecipitation";
    public static final String TYPE_ALL = "all";

    // Weather types grouped by precipitation
    private static final HashMap<String, ArrayList<String>> mWeatherTypes = new HashMap<>();
    static {
        // Weather types without precipitation
        ArrayList<String> nonPrecipitationTypes = new ArrayList<>(Arrays.asList(
                CLEAR,
                MOSTLY_CLEAR,
                PARTLY_CLEAR,
                INTERMITTENT_CLOUDS,
                CLOUDY,
                MOSTLY_CLOUDY,
                HAZY,
                DREARY_OVERCAST,
                FOG,
                THUNDERSTORMS,
                HAIL,
                HOT,
                COLD,
                WINDY));
        // Grouping follows these two lists as written, not the icon names: THUNDERSTORMS and HAIL
        // sit in the non-precipitation list, so isPrecipitationType returns false for them.
        mWeatherTypes.put(TYPE_NON_PRECIPITATION, nonPrecipitationTypes);

        // Weather Types that have precipitation
        ArrayList<String> precipitationTypes = new ArrayList<>(Arrays.asList(
                SHOWERS,
                RAIN,
                FLURRIES,
                SNOW,
                SLEET,
                FREEZING_RAIN,
                RAIN_AND_SNOW));
        // Key order matters only to getAllWeatherTypes, which reads the non-precipitation list
        // first and this one second.
        mWeatherTypes.put(TYPE_PRECIPITATION, precipitationTypes);
    }

    // Checks whether a weather icon code belongs to the given weather type
    public static boolean isMatch(String weatherType, int weatherIconCode) {
        // Matching is exact and case-sensitive, because a String switch compares with equals:
        // "Snow" reaches default and gives false. A null weatherType throws NullPointerException
        // here instead of returning false.
        switch (weatherType) {
            case CLEAR:
                return weatherIconCode == AccuweatherConstants.ICON_DAY_SUNNY ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_CLEAR;
            case MOSTLY_CLEAR:
                return weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_SUNNY ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLEAR;
            case PARTLY_CLEAR:
                // One code can satisfy several types. The _W_SHOWERS codes also match SHOWERS, the
                // _W_THUNDERSTORMS ones THUNDERSTORMS and the _W_FLURRIES one FLURRIES, so a code
                // may match more than one name.
                return weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_PARTLY_CLOUDY ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_PARTLY_CLOUDY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_PARTLY_CLOUDY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_FLURRIES;
            case INTERMITTENT_CLOUDS:
                return weatherIconCode == AccuweatherConstants.ICON_DAY_INTERMITTENT_CLOUDS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_INTERMITTENT_CLOUDS;
            case CLOUDY:
                // Single-code conditions compare against one icon constant, so the day and night
                // forms do not apply here.
                return weatherIconCode == AccuweatherConstants.ICON_CLOUDY;
            case MOSTLY_CLOUDY:
                // These codes overlap too: the _W_SHOWERS, _W_THUNDERSTORMS, _W_FLURRIES and
                // _W_SNOW codes also match SHOWERS, THUNDERSTORMS, FLURRIES and SNOW.
                return weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_FLURRIES ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_FLURRIES ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_SNOW ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_SNOW;
            case HAZY:
                return weatherIconCode == AccuweatherConstants.ICON_DAY_HAZY_SUNSHINE ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_HAZY_MOONLIGHT;
            case DREARY_OVERCAST:
                return weatherIconCode == AccuweatherConstants.ICON_DREARY_OVERCAST;
            case FOG:
                return weatherIconCode == AccuweatherConstants.ICON_FOG;
            case SHOWERS:
                // The list for SHOWERS is the plain code plus the four cloudy-with-showers codes,
                // the same codes that also match PARTLY_CLEAR or MOSTLY_CLOUDY.
                return weatherIconCode == AccuweatherConstants.ICON_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_SHOWERS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_PARTLY_CLOUDY_W_SHOWERS;
            case THUNDERSTORMS:
                return weatherIconCode == AccuweatherConstants.ICON_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_PARTLY_CLOUDY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_THUNDERSTORMS ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_THUNDERSTORMS;
            case RAIN:
                return weatherIconCode == AccuweatherConstants.ICON_RAIN;
            case FLURRIES:
                return weatherIconCode == AccuweatherConstants.ICON_FLURRIES ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_FLURRIES ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_FLURRIES ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_PARTLY_SUNNY_W_FLURRIES;
            case SNOW:
                return weatherIconCode == AccuweatherConstants.ICON_SNOW ||
                        weatherIconCode == AccuweatherConstants.ICON_DAY_MOSTLY_CLOUDY_W_SNOW ||
                        weatherIconCode == AccuweatherConstants.ICON_NIGHT_MOSTLY_CLOUDY_W_SNOW;
            case HAIL:
                return weatherIconCode == AccuweatherConstants.ICON_ICE;
            case SLEET:
                return weatherIconCode == AccuweatherConstants.ICON_SLEET;
            case FREEZING_RAIN:
                return weatherIconCode == AccuweatherConstants.ICON_FREEZING_RAIN;
            case RAIN_AND_SNOW:
                return weatherIconCode == AccuweatherConstants.ICON_RAIN_AND_SNOW;
            case HOT:
                return weatherIconCode == AccuweatherConstants.ICON_HOT;
            case COLD:
                return weatherIconCode == AccuweatherConstants.ICON_COLD;
            case WINDY:
                return weatherIconCode == AccuweatherConstants.ICON_WINDY;
            // Unknown names and the TYPE_ keys end here, so every code counts as a non-match for
            // them.
            default:
                return false;
        }
    }

    /**
     * Builds a new list on each call: the 14 non-precipitation names first, in declaration order,
     * then the 7 precipitation names, 21 in all. Callers may change the result without touching
     * the shared map.
     */
    public static ArrayList<String> getAllWeatherTypes() {
        ArrayList<String> weatherTypes = new ArrayList<>();
        weatherTypes.addAll(mWeatherTypes.get(TYPE_NON_PRECIPITATION));
        weatherTypes.addAll(mWeatherTypes.get(TYPE_PRECIPITATION));
        return weatherTypes;
    }

    /**
     * Returns a copy, so edits by the caller never reach the static list that isPrecipitationType
     * and the other getters read.
     */
    public static ArrayList<String> getNonPrecipitationTypes() {
        return new ArrayList<>(mWeatherTypes.get(TYPE_NON_PRECIPITATION));
    }

    public static ArrayList<String> getPrecipitationTypes() {
        return new ArrayList<>(mWeatherTypes.get(TYPE_PRECIPITATION));
    }

    /**
     * Copies the precipitation list and scans it on each call, so the cost is one list copy plus
     * up to 7 equals checks. A null or unknown name returns false.
     */
    public static boolean isPrecipitationType(String weatherType) {
        return getPrecipitationTypes().contains(weatherType);
    }

    // Converts the value from the given unit setting to MathUtils.UNIT_INCH
    public static double convertToInches(double val, int unit) {
        // UNIT_TYPE_INCHES and any unlisted value return val unchanged. The other cases pass their
        // MathUtils source unit.
        switch (unit) {
            // Each label must be a distinct compile-time int constant. Adding a unit means adding
            // a case here, or the value passes through unchanged as if it were already in inches.
            case AccuweatherConstants.UNIT_TYPE_FEET:
                return MathUtils.convertUnit(val, MathUtils.UNIT_FOOT, MathUtils.UNIT_INCH);
            case AccuweatherConstants.UNIT_TYPE_MILES:
                return MathUtils.convertUnit(val, MathUtils.UNIT_MILE, MathUtils.UNIT_INCH);
            case AccuweatherConstants.UNIT_TYPE_MILLIMETERS:
                return MathUtils.convertUnit(val, MathUtils.UNIT_MILLIMETER, MathUtils.UNIT_INCH);
            case AccuweatherConstants.UNIT_TYPE_CENTIMETERS:
                return MathUtils.convertUnit(val, MathUtils.UNIT_CENTIMETER, MathUtils.UNIT_INCH);
            case AccuweatherConstants.UNIT_TYPE_METERS:
                return MathUtils.convertUnit(val, MathUtils.UNIT_METER, MathUtils.UNIT_INCH);
            case AccuweatherConstants.UNIT_TYPE_KILOMETERS:
                return MathUtils.convertUnit(val, MathUtils.UNIT_KILOMETER, MathUtils.UNIT_INCH);
            default:
                return val;
        }
    }
}
