package com.telnenor.smartalarm.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Static lookups for weather type names and unit conversion; the class holds no instance state.
 */
public class WeatherUtils {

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
        // THUNDERSTORMS and HAIL are in this list, so isPrecipitationType reports false for them.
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
        // Both keys are filled here, before any getter runs. The getters call get() on exactly
        // these two keys and would throw a NullPointerException if either were absent.
        mWeatherTypes.put(TYPE_PRECIPITATION, precipitationTypes);
    }

    // Checks whether a weather icon code belongs to the given weather type
    public static boolean isMatch(String weatherType, int weatherIconCode) {
        // A null weatherType throws a NullPointerException from the String switch. Names not
        // listed here, including the TYPE_ constants, return false.
        switch (weatherType) {
            case CLEAR:
                return weatherIconCode == 1 || weatherIconCode == 33;
            case MOSTLY_CLEAR:
                return weatherIconCode == 2 || weatherIconCode == 34;
            case PARTLY_CLEAR:
                // One code can satisfy several types. 14 matches both PARTLY_CLEAR and SHOWERS,
                // and 17 matches both PARTLY_CLEAR and THUNDERSTORMS, so a code may match more
                // than one name.
                return weatherIconCode == 3 || weatherIconCode == 35 || weatherIconCode == 14 ||
                        weatherIconCode == 39 || weatherIconCode == 17 || weatherIconCode == 41 ||
                        weatherIconCode == 21;
            case INTERMITTENT_CLOUDS:
                return weatherIconCode == 4 || weatherIconCode == 36;
            case CLOUDY:
                return weatherIconCode == 7;
            case MOSTLY_CLOUDY:
                // These codes overlap too: 13 and 40 also match SHOWERS, 16 and 42 THUNDERSTORMS,
                // 20 and 43 FLURRIES, 23 and 44 SNOW.
                return weatherIconCode == 6 || weatherIconCode == 38 || weatherIconCode == 13 ||
                        weatherIconCode == 40 || weatherIconCode == 16 || weatherIconCode == 42 ||
                        weatherIconCode == 20 || weatherIconCode == 43 || weatherIconCode == 23 ||
                        weatherIconCode == 44;
            case HAZY:
                return weatherIconCode == 5 || weatherIconCode == 37;
            case DREARY_OVERCAST:
                return weatherIconCode == 8;
            case FOG:
                return weatherIconCode == 11;
            case SHOWERS:
                return weatherIconCode == 12 || weatherIconCode == 13 || weatherIconCode == 40 ||
                        weatherIconCode == 14 || weatherIconCode == 39;
            case THUNDERSTORMS:
                return weatherIconCode == 15 || weatherIconCode == 17 || weatherIconCode == 41 ||
                        weatherIconCode == 16 || weatherIconCode == 42;
            case RAIN:
                return weatherIconCode == 18;
            case FLURRIES:
                return weatherIconCode == 19 || weatherIconCode == 20 || weatherIconCode == 43 ||
                        weatherIconCode == 21;
            case SNOW:
                return weatherIconCode == 22 || weatherIconCode == 23 || weatherIconCode == 44;
            case HAIL:
                return weatherIconCode == 24;
            case SLEET:
                return weatherIconCode == 25;
            case FREEZING_RAIN:
                return weatherIconCode == 26;
            case RAIN_AND_SNOW:
                return weatherIconCode == 29;
            case HOT:
                return weatherIconCode == 30;
            case COLD:
                return weatherIconCode == 31;
            case WINDY:
                return weatherIconCode == 32;
            default:
                return false;
        }
    }

    /**
     * Builds a new list of 21 names: the 14 non-precipitation names first, then the 7
     * precipitation names. Changing it leaves the stored lists untouched.
     */
    public static ArrayList<String> getAllWeatherTypes() {
        ArrayList<String> weatherTypes = new ArrayList<>();
        weatherTypes.addAll(mWeatherTypes.get(TYPE_NON_PRECIPITATION));
        weatherTypes.addAll(mWeatherTypes.get(TYPE_PRECIPITATION));
        return weatherTypes;
    }

    /**
     * Returns a copy, so callers can modify it without changing the stored group.
     */
    public static ArrayList<String> getNonPrecipitationTypes() {
        return new ArrayList<>(mWeatherTypes.get(TYPE_NON_PRECIPITATION));
    }

    public static ArrayList<String> getPrecipitationTypes() {
        return new ArrayList<>(mWeatherTypes.get(TYPE_PRECIPITATION));
    }

    /**
     * Copies the list on every call. A null or unknown name returns false.
     */
    public static boolean isPrecipitationType(String weatherType) {
        return getPrecipitationTypes().contains(weatherType);
    }

    // Converts the value from the given unit setting to the MathUtils unit 413 (inches)
    public static double convertToInches(double val, int unit) {
        // Unit 1 and any unlisted value return val unchanged. The other cases pass their MathUtils
        // source unit.
        switch (unit) {
            case 0:
                return MathUtils.convertUnit(val, 414, 413);
            case 2:
                return MathUtils.convertUnit(val, 416, 413);
            case 3:
                return MathUtils.convertUnit(val, 403, 413);
            case 4:
                return MathUtils.convertUnit(val, 402, 413);
            case 5:
                return MathUtils.convertUnit(val, 400, 413);
            case 6:
                return MathUtils.convertUnit(val, 409, 413);
            default:
                return val;
        }
    }
}
