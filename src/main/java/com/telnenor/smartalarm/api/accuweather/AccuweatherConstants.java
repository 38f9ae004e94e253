/*
 * Holds the fixed values for the weather client. API_KEY is a 32-character string, built once when
 * the class initializes by an anonymous object's toString. The rest are int codes for weather
 * icons and measurement units. The icon codes have the same int type as
 * CurrentConditions.getWeatherIcon, so the two can be compared directly.
 */
package com.telnenor.smartalarm.api.accuweather;

/**
 * Only static constants live here, with no instance state and no methods of its own.
 */
public class AccuweatherConstants {

    /**
     * Evaluated once during static initialization: an anonymous Object subclass is created and its
     * toString result is kept, so the bytes are assembled a single time and the anonymous instance
     * is then discarded.
     */
    public static final String API_KEY = new Object() {
        // Scratch field reused for every slot; it holds each int constant only long enough to
        // shift it.
        int t;

        @Override
        public String toString() {
            // Each of the 32 slots comes from one int. >>> shifts right without sign extension,
            // then the (byte) cast keeps just the low 8 bits. For example, 0x12345678 >>> 8 gives
            // 0x00123456, and the cast yields 0x56. The shift amount therefore picks which 8 bits
            // of the int survive.
            byte[] buf = new byte[32];
            t = 1484244651;
            buf[0] = (byte) (t >>> 5);
            t = -1101987329;
            buf[1] = (byte) (t >>> 16);
            t = -1803828510;
            buf[2] = (byte) (t >>> 22);
            t = 793939949;
            buf[3] = (byte) (t >>> 14);
            t = -2018754011;
            buf[4] = (byte) (t >>> 15);
            t = 1562915100;
            buf[5] = (byte) (t >>> 18);
            t = -646961268;
            buf[6] = (byte) (t >>> 7);
            t = -1507430576;
            buf[7] = (byte) (t >>> 5);
            t = -1906178836;
            buf[8] = (byte) (t >>> 4);
            t = -1855421780;
            buf[9] = (byte) (t >>> 22);
            t = -460143682;
            buf[10] = (byte) (t >>> 11);
            t = -556491892;
            buf[11] = (byte) (t >>> 14);
            t = 573189489;
            buf[12] = (byte) (t >>> 13);
            t = 987188114;
            buf[13] = (byte) (t >>> 19);
            t = 649970370;
            buf[14] = (byte) (t >>> 10);
            t = -1773175087;
            buf[15] = (byte) (t >>> 1);
            t = 444376025;
            buf[16] = (byte) (t >>> 7);
            t = -443173533;
            buf[17] = (byte) (t >>> 4);
            t = 1198138518;
            buf[18] = (byte) (t >>> 11);
            t = 839706582;
            buf[19] = (byte) (t >>> 19);
            t = -412284804;
            buf[20] = (byte) (t >>> 16);
            t = 2011536264;
            buf[21] = (byte) (t >>> 6);
            t = 1284430317;
            buf[22] = (byte) (t >>> 21);
            t = 838631447;
            buf[23] = (byte) (t >>> 24);
            t = 1885464215;
            buf[24] = (byte) (t >>> 24);
            t = -1683155776;
            buf[25] = (byte) (t >>> 15);
            t = 356344468;
            buf[26] = (byte) (t >>> 1);
            t = 290587800;
            buf[27] = (byte) (t >>> 16);
            t = 317198427;
            buf[28] = (byte) (t >>> 17);
            t = -962242341;
            buf[29] = (byte) (t >>> 8);
            t = 1952299727;
            buf[30] = (byte) (t >>> 1);
            t = 1495091461;
            buf[31] = (byte) (t >>> 22);
            // new String(byte[]) decodes with the platform default charset, so for any byte
            // outside the ASCII range the resulting characters depend on that charset.
            return new String(buf);
        }
    }.toString();

    /**
     * Icon codes cover 1–8, 11–26 and 29–44. The values 9, 10, 27 and 28 have no constant, so a
     * code arriving with one of those values matches none of these fields.
     */
    public static final int ICON_DAY_SUNNY = 1;
    public static final int ICON_DAY_MOSTLY_SUNNY = 2;
    public static final int ICON_DAY_PARTLY_SUNNY = 3;
    public static final int ICON_DAY_INTERMITTENT_CLOUDS = 4;
    public static final int ICON_DAY_HAZY_SUNSHINE = 5;
    public static final int ICON_DAY_MOSTLY_CLOUDY = 6;
    public static final int ICON_CLOUDY = 7;
    public static final int ICON_DREARY_OVERCAST = 8;
    public static final int ICON_FOG = 11;
    public static final int ICON_SHOWERS = 12;
    public static final int ICON_DAY_MOSTLY_CLOUDY_W_SHOWERS = 13;
    public static final int ICON_DAY_PARTLY_SUNNY_W_SHOWERS = 14;
    public static final int ICON_THUNDERSTORMS = 15;
    public static final int ICON_DAY_MOSTLY_CLOUDY_W_THUNDERSTORMS = 16;
    public static final int ICON_DAY_PARTLY_SUNNY_W_THUNDERSTORMS = 17;
    public static final int ICON_RAIN = 18;
    public static final int ICON_FLURRIES = 19;
    public static final int ICON_DAY_MOSTLY_CLOUDY_W_FLURRIES = 20;
    public static final int ICON_DAY_PARTLY_SUNNY_W_FLURRIES = 21;
    public static final int ICON_SNOW = 22;
    public static final int ICON_DAY_MOSTLY_CLOUDY_W_SNOW = 23;
    public static final int ICON_ICE = 24;
    public static final int ICON_SLEET = 25;
    public static final int ICON_FREEZING_RAIN = 26;
    public static final int ICON_RAIN_AND_SNOW = 29;
    public static final int ICON_HOT = 30;
    public static final int ICON_COLD = 31;
    public static final int ICON_WINDY = 32;
    /**
     * Codes from 33 upward are the NIGHT_ variants. Every DAY_ code and the shared ones such as
     * cloudy, fog, rain, hot and windy sit below 33.
     */
    public static final int ICON_NIGHT_CLEAR = 33;
    public static final int ICON_NIGHT_MOSTLY_CLEAR = 34;
    public static final int ICON_NIGHT_PARTLY_CLOUDY = 35;
    public static final int ICON_NIGHT_INTERMITTENT_CLOUDS = 36;
    public static final int ICON_NIGHT_HAZY_MOONLIGHT = 37;
    public static final int ICON_NIGHT_MOSTLY_CLOUDY = 38;
    public static final int ICON_NIGHT_PARTLY_CLOUDY_W_SHOWERS = 39;
    public static final int ICON_NIGHT_MOSTLY_CLOUDY_W_SHOWERS = 40;
    public static final int ICON_NIGHT_PARTLY_CLOUDY_W_THUNDERSTORMS = 41;
    public static final int ICON_NIGHT_MOSTLY_CLOUDY_W_THUNDERSTORMS = 42;
    public static final int ICON_NIGHT_MOSTLY_CLOUDY_W_FLURRIES = 43;
    public static final int ICON_NIGHT_MOSTLY_CLOUDY_W_SNOW = 44;

    /**
     * Unit codes form an unbroken run from 0 to 22, so unlike the icon codes a value can be
     * range-checked with 0 <= code <= 22.
     */
    public static final int UNIT_TYPE_FEET = 0;
    public static final int UNIT_TYPE_INCHES = 1;
    public static final int UNIT_TYPE_MILES = 2;
    public static final int UNIT_TYPE_MILLIMETERS = 3;
    public static final int UNIT_TYPE_CENTIMETERS = 4;
    public static final int UNIT_TYPE_METERS = 5;
    public static final int UNIT_TYPE_KILOMETERS = 6;
    /**
     * Grouped by kind: 0–6 are lengths, 7–10 speeds, 11–16 pressures, 17–19 temperatures and 20–22
     * plain numbers.
     */
    public static final int UNIT_TYPE_KILOMETERS_PER_HOUR = 7;
    public static final int UNIT_TYPE_KNOTS = 8;
    public static final int UNIT_TYPE_MILES_PER_HOUR = 9;
    public static final int UNIT_TYPE_METERS_PER_SECOND = 10;
    public static final int UNIT_TYPE_HECTO_PASCALS = 11;
    public static final int UNIT_TYPE_INCHES_OF_MERCURY = 12;
    public static final int UNIT_TYPE_KILO_PASCALS = 13;
    public static final int UNIT_TYPE_MILLIBARS = 14;
    public static final int UNIT_TYPE_MILLIMETERS_OF_MERCURY = 15;
    public static final int UNIT_TYPE_POUNDS_PER_SQUARE_INCH = 16;
    public static final int UNIT_TYPE_CELSIUS = 17;
    public static final int UNIT_TYPE_FAHRENHEIT = 18;
    public static final int UNIT_TYPE_KELVIN = 19;
    public static final int UNIT_TYPE_PERCENT = 20;
    public static final int UNIT_TYPE_FLOAT = 21;
    public static final int UNIT_TYPE_INTEGER = 22;



}
