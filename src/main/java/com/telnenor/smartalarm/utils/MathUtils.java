/*
 * Static numeric helpers: rounding a double to a number of decimal places, printing a double
 * without trailing zeros, converting between number bases, thin wrappers and derived formulas for
 * trigonometric, hyperbolic and exponential functions, and a unit converter. The converter
 * identifies every unit by an int code whose hundreds part (code / 100 in integer division) equals
 * the TYPE_ constant of its category. convertUnit checks that both codes share that category, then
 * passes the amount through a private pair of methods: the first converts it into one base unit
 * for the category, the second converts it out again. The constants are the only fields, so no
 * call depends on an earlier one or on call order.
 */
package com.telnenor.smartalarm.utils;

/**
 * Holds only static members and constants; nothing here keeps per-call state.
 */
public class MathUtils {
    /**
     * Builds the result from Double.toString by dropping the trailing zeros of the fraction.
     * Example: 2.50 prints as "2.5" and comes back unchanged. For 100.0 the text is "100.0"; the
     * final zero is dropped, the '.' stops the skipping, and the later '.' strip yields "100", so
     * the zeros of the integer part survive.
     */
    public static String doubleToLeastDecimalString(double d) {
        // Characters are prepended with insert(0, ...) while the loop runs backwards, so the kept
        // characters end up in their original order.
        StringBuilder sb = new StringBuilder();
        String text = Double.toString(d);
        // Double.toString writes scientific notation such as "1.0E10" for very large or very small
        // magnitudes. A trailing '0' there can belong to the exponent, and stripping it would
        // change the value, so such text is returned as it is.
        if (text.indexOf('E') != -1 || text.indexOf('e') != -1) return text;
        else {
            boolean seenNonZero = false;
            // Walks from the last character to the first. Once any character other than '0'
            // appears, every later one is prepended, zeros included, so only the trailing run of
            // zeros is skipped. "NaN" and "Infinity" end in a non-zero character and come back
            // unchanged.
            for (int i = text.length() - 1; i >= 0; i--) {
                if (text.charAt(i) != '0') seenNonZero = true;
                if (seenNonZero) sb.insert(0, text.charAt(i));
            }
            //in case 0.0 turns to 0. then remove the .
            if (sb.charAt(sb.length() - 1) == '.') sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Cuts n to the given number of decimal places, toward zero. It scales by step = 10^-digits,
     * casts to int and scales back. Example: truncate(3.789, 2) has step 0.01; 378.9 becomes 378
     * and the result is about 3.78. truncate(-3.789, 2) gives about -3.78, not -3.79. The result
     * is binary floating point, so the last bits may differ from the decimal value.
     */
    public static double truncate(double n, int digits) {
        // A negative digits makes step a power of ten above one, so the same code works on tens
        // and hundreds: digits -1 gives step 10.
        double step = Math.pow(10, -1 * digits);

        // The (int) cast is what truncates. n / step has to lie in the int range: larger quotients
        // clamp at Integer.MAX_VALUE or MIN_VALUE by the cast rules, and NaN casts to 0.
        return ((int) (n / step) * step);
    }

    /**
     * Counts the grid points from min to max inclusive at a spacing of 10^-digits. Example: min 0,
     * max 1, digits 1 gives 10 * 1 + 1 = 11 points (0.0, 0.1, ..., 1.0). The result is not
     * rounded, so a span that is not a whole multiple of the spacing yields a fraction. A max
     * below min gives a count of 1 or less.
     */
    public static double valuesInRange(double min, double max, int digits) {
        return (Math.pow(10, digits) * (max - min)) + 1;
    }

    /**
     * Rounds toward negative infinity at a spacing of 10^-digits. Example: floor(-3.781, 2) turns
     * -378.1 into -379 and returns about -3.79, where truncate gives -3.78. Math.floor keeps the
     * value a double, so there is no int range limit here.
     */
    public static double floor(double n, int digits) {
        double step = Math.pow(10, -1 * digits);

        return (Math.floor(n / step) * step);
    }

    /**
     * Rounds toward positive infinity at a spacing of 10^-digits. Examples: ceil(3.781, 2) turns
     * 378.1 into 379 and returns about 3.79; ceil(-3.789, 2) turns -378.9 into -378 and returns
     * about -3.78.
     */
    public static double ceil(double n, int digits) {
        double step = Math.pow(10, -1 * digits);

        return (Math.ceil(n / step) * step);
    }

    /**
     * Rounds to the nearest multiple of 10^-digits. Examples: round(1.26, 1) turns 12.6 into 13
     * and returns about 1.3; round(1234, -1) turns 123.4 into 123 and returns 1230.
     * Math.round(double) returns a long, so quotients beyond the long range clamp at its limits
     * before the scale-back.
     */
    public static double round(double n, int digits) {
        double step = Math.pow(10, -1 * digits);

        return (Math.round(n / step) * step);
    }

    /**
     * Parses n as an int in base base_in and prints it in base base_out. Example: ("ff", 16, 2)
     * gives 255 and then "11111111". A leading '-' carries through: ("-1010", 2, 10) gives "-10".
     * Integer.parseInt throws NumberFormatException for an empty string, for digits invalid in
     * base_in, or for a value beyond the int range. Integer.toString uses base 10 when base_out is
     * outside 2 to 36, and its letter digits are lower case.
     */
    public static String convertBase(String n, int base_in, int base_out) {
        return (Integer.toString(Integer.parseInt(n, base_in), base_out));
    }

    /**
     * Java's % on doubles: the result takes the sign of a and its magnitude stays below |b|.
     * Example: mod(-7, 3) is -1.0, not 2.0. A b of 0 gives NaN.
     */
    public static double mod(double a, double b) {
        return (a % b);
    }

    /**
     * For finite inputs this agrees with mod up to rounding, because the (int) cast drops the
     * fraction toward zero for both signs. Example: rem(7, 3) has n about 2.333, keeps about 0.333
     * and returns about 1.0; rem(-7, 3) returns about -1.0. The quotient has to fit in an int,
     * since the cast clamps at the int limits.
     */
    public static double rem(double a, double b) {
        // fractional part of the quotient, scaled back by the divisor
        double n = a / b;

        return ((n - (int) n) * b);
    }

    public static double abs(double n) {
        return Math.abs(n);
    }

    /**
     * Returns -1, 1 or 0 as a double. NaN fails both comparisons and falls through to 0, and -0.0
     * also returns 0 because it is neither below nor above zero.
     */
    public static double sign(double n) {
        if (n < 0) return -1;
        if (n > 0) return 1;

        return 0;
    }

    public static double exp(double n) {
        return Math.exp(n);
    }

    /**
     * Math.expm1 computes e^n - 1 directly, which keeps precision for n near 0 where exp(n) - 1
     * would cancel to few significant digits.
     */
    public static double expm1(double n) {
        return Math.expm1(n);
    }

    public static double pow(double n, double p) {
        return Math.pow(n, p);
    }

    public static double sqrt(double n) {
        return Math.sqrt(n);
    }

    public static double cbrt(double n) {
        return Math.cbrt(n);
    }

    /**
     * Math.hypot gives sqrt(x² + y²) without overflowing in x² or y² for large inputs. Example:
     * hypot(3, 4) = 5.
     */
    public static double hypot(double x, double y) {
        return Math.hypot(x, y);
    }

    /**
     * Natural logarithm: log(0) is -Infinity and a negative n gives NaN.
     */
    public static double log(double n) {
        return Math.log(n);
    }

    /**
     * Math.log1p computes ln(1 + n) with full precision for n near 0, the counterpart of expm1.
     */
    public static double log1p(double n) {
        return Math.log1p(n);
    }

    public static double log10(double n) {
        return Math.log10(n);
    }

    /**
     * Every trigonometric helper here works in radians; convertUnit with the angle codes can turn
     * degrees or gradians into radians first.
     */
    public static double sin(double n) {
        return Math.sin(n);
    }

    /**
     * Returns radians in [-π/2, π/2]; an n with |n| > 1 gives NaN.
     */
    public static double asin(double n) {
        return Math.asin(n);
    }

    public static double cos(double n) {
        return Math.cos(n);
    }

    /**
     * Returns radians in [0, π]; an n with |n| > 1 gives NaN.
     */
    public static double acos(double n) {
        return Math.acos(n);
    }

    public static double tan(double n) {
        return Math.tan(n);
    }

    public static double atan(double n) {
        return Math.atan(n);
    }

    /**
     * Uses the signs of both arguments to pick the quadrant. Example: atan2(1, -1) is 3π/4, while
     * atan(1 / -1) is -π/4.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /**
     * Reciprocal of sine. sin(0) is exactly 0.0, so csc(0) is Infinity. Math.sin(Math.PI) is a
     * tiny non-zero value, so csc(Math.PI) is a huge finite number rather than Infinity.
     */
    public static double csc(double n) {
        return 1 / Math.sin(n);
    }

    /**
     * Inverse cosecant via asin(1 / n), defined for |n| ≥ 1. For |n| < 1 the reciprocal exceeds 1
     * in size and asin returns NaN; n = 0 gives asin(Infinity), also NaN.
     */
    public static double acsc(double n) {
        return Math.asin(1 / n);
    }

    /**
     * Reciprocal of cosine. Math.cos(Math.PI / 2) is about 6.1e-17, not 0, so sec of that argument
     * is about 1.6e16 rather than Infinity.
     */
    public static double sec(double n) {
        return 1 / Math.cos(n);
    }

    /**
     * Inverse secant via acos(1 / n), defined for |n| ≥ 1; smaller non-zero n give NaN. Example:
     * asec(-1) = acos(-1) = π.
     */
    public static double asec(double n) {
        return Math.acos(1 / n);
    }

    /**
     * Reciprocal of tangent. tan(0) is 0.0, so cot(0) is Infinity.
     */
    public static double cot(double n) {
        return 1 / Math.tan(n);
    }

    /**
     * Inverse cotangent via atan(1 / n). acot(0) is atan(Infinity) = π/2, and a negative n gives a
     * result in (-π/2, 0), so results span (-π/2, π/2].
     */
    public static double acot(double n) {
        return Math.atan(1 / n);
    }

    public static double sinh(double n) {
        return Math.sinh(n);
    }

    /**
     * Inverse hyperbolic sine by the formula ln(n + sqrt(n² + 1)), defined for every finite n.
     * Examples: asinh(0) = ln(1) = 0; asinh(1) = ln(1 + √2), about 0.8814.
     */
    public static double asinh(double n) {
        return Math.log(n + Math.sqrt((n * n) + 1));
    }

    public static double cosh(double n) {
        return Math.cosh(n);
    }

    /**
     * Inverse hyperbolic cosine by ln(n + sqrt(n² - 1)), which gives the non-negative branch and
     * needs n ≥ 1. Example: acosh(1) = ln(1) = 0. For |n| < 1 the root is of a negative number and
     * gives NaN. For n ≤ -1 the log argument is not positive, which also gives NaN.
     */
    public static double acosh(double n) {
        return Math.log(n + Math.sqrt((n * n) - 1));
    }

    public static double tanh(double n) {
        return Math.tanh(n);
    }

    /**
     * ((double) 1 / 2) is 0.5; written as 1 / 2 it would be int division giving 0, and every
     * result would be 0. The domain is -1 < n < 1: atanh(0) = 0.5 · ln(1) = 0. n = 1 divides by
     * 0.0 and gives Infinity, n = -1 gives ln(0) = -Infinity, and |n| > 1 makes the ratio negative
     * and returns NaN.
     */
    public static double atanh(double n) {
        return ((double) 1 / 2) * Math.log((1 + n) / (1 - n));
    }

    /**
     * Reciprocal of sinh. sinh(0) is exactly 0.0, so csch(0) is Infinity.
     */
    public static double csch(double n) {
        return 1 / Math.sinh(n);
    }

    /**
     * Inverse hyperbolic cosecant through asinh above: acsch(n) = asinh(1 / n). n = 0 gives
     * asinh(Infinity) = Infinity.
     */
    public static double acsch(double n) {
        return MathUtils.asinh(1 / n);
    }

    /**
     * cosh is at least 1 for real input, so results lie in (0, 1], with sech(0) = 1.
     */
    public static double sech(double n) {
        return 1 / Math.cosh(n);
    }

    /**
     * Inverse hyperbolic secant through acosh above, defined for 0 < n ≤ 1: asech(1) = acosh(1) =
     * 0. An n above 1 or below 0 makes 1 / n fall under 1 in acosh's domain and gives NaN.
     */
    public static double asech(double n) {
        return MathUtils.acosh(1 / n);
    }

    /**
     * Reciprocal of tanh. tanh(0) is 0.0, so coth(0) is Infinity.
     */
    public static double coth(double n) {
        return 1 / Math.tanh(n);
    }

    /**
     * Inverse hyperbolic cotangent through atanh above, defined for |n| > 1. n = 1 gives Infinity,
     * n = -1 gives -Infinity, and |n| < 1 gives NaN.
     */
    public static double acoth(double n) {
        return MathUtils.atanh(1 / n);
    }

    /**
     * Double division never throws: 0.0 gives Infinity and -0.0 gives -Infinity.
     */
    public static double inverse(double n) {
        return 1 / n;
    }

    public static boolean isInfinite(double n) {
        return Double.isInfinite(n);
    }

    /**
     * Only infinity is tested, so NaN counts as finite here: isFinite(Double.NaN) is true.
     */
    public static boolean isFinite(double n) {
        return !Double.isInfinite(n);
    }

    public static boolean isNan(double n) {
        return Double.isNaN(n);
    }

    /**
     * Degrees to radians, so 180 gives π; convertToRadian uses it for the degree unit.
     */
    public static double toRad(double n) {
        return Math.toRadians(n);
    }

    public static double toDeg(double n) {
        return Math.toDegrees(n);
    }

    /**
     * Product of n, n - 1, n - 2, and so on, stopping before the factor drops to 1 or below; it
     * accepts any double.
     */
    public static double factorial(double n) {
        double r = 1;

        // Returns 1 for 1, 0, every negative value and everything between. NaN fails this test and
        // the loop test as well, so it also returns 1.
        if (n <= 1) return r;

        // The post-decrement multiplies by the current n before lowering it. Example: factorial(5)
        // = 5 · 4 · 3 · 2 = 120, with the loop ending once n reaches 1. Non-integers keep stepping
        // by 1: factorial(3.5) = 3.5 · 2.5 · 1.5 = 13.125. From 171 on, the product passes the
        // double range and becomes Infinity.
        while (n > 1) {
            r *= (n--);
        }

        return r;
    }

    /**
     * Works on any double. isEven(4) is true. isEven(-4) is also true, because -4 % 2 is -0.0,
     * which equals 0. isEven(2.5) is false, because 2.5 % 2 is 0.5.
     */
    public static boolean isEven(double n) {
        return (n % 2) == 0;
    }

    /**
     * True for every value isEven rejects. Examples: isOdd(-3) is true because -3 % 2 is -1;
     * isOdd(2.5) and isOdd(Double.NaN) are also true.
     */
    public static boolean isOdd(double n) {
        return (n % 2) != 0;
    }

    /**
     * Angle step into the base unit of convertUnit, which is the radian. Gradians use 200 gradians
     * = π radians, so 100 gradians gives π/2. An unmatched code falls to default and is treated as
     * radians.
     */
    private static double convertToRadian(double value, int unit) {
        switch (unit) {
            case UNIT_RADIAN:
                return value;
            case UNIT_DEGREE:
                return toRad(value);
            case UNIT_GRADIAN:
                return ((value * Math.PI) / 200);
            default:
                return value;
        }
    }

    /**
     * Angle step out of radians, the reverse of convertToRadian. Example: π/2 gives 100 gradians
     * and 90 degrees. An unmatched code returns the radian value as it is.
     */
    private static double convertFromRadian(double value, int unit) {
        switch (unit) {
            case UNIT_RADIAN:
                return value;
            case UNIT_DEGREE:
                return toDeg(value);
            case UNIT_GRADIAN:
                return ((value * 200) / Math.PI);
            default:
                return value;
        }
    }

    //angle region
    public static final int TYPE_ANGLE = 1;
    /**
     * Each unit code's hundreds part, code / 100 in integer division, equals its category's TYPE_
     * constant, so 100 to 102 belong to TYPE_ANGLE (1). convertUnit relies on this, so a new unit
     * has to take a code in its category's hundred. Codes within one category have to differ,
     * because they share case labels in one switch. All these are compile-time constants, which
     * lets the switches above use them as case labels although they are declared later.
     */
    public static final int UNIT_DEGREE = 101;
    public static final int UNIT_GRADIAN = 102;
    public static final int UNIT_RADIAN = 100;
    //end angle region

    //area region
    public static final int TYPE_AREA = 2;
    /**
     * Area codes 200 to 218 map to TYPE_AREA (2). Only the hundreds part is used for routing; the
     * order of the values does not follow unit size.
     */
    public static final int UNIT_ACRE = 217;
    public static final int UNIT_HECTARE = 218;
    public static final int UNIT_SQUARE_CENTIMETER = 202;
    public static final int UNIT_SQUARE_DECAMETER = 207;
    public static final int UNIT_SQUARE_DECIMETER = 201;
    public static final int UNIT_SQUARE_FOOT = 214;
    public static final int UNIT_SQUARE_GIGAMETER = 211;
    public static final int UNIT_SQUARE_HECTOMETER = 208;
    public static final int UNIT_SQUARE_INCH = 213;
    public static final int UNIT_SQUARE_KILOMETER = 209;
    public static final int UNIT_SQUARE_MEGAMETER = 210;
    public static final int UNIT_SQUARE_METER = 200;
    public static final int UNIT_SQUARE_MICROMETER = 204;
    public static final int UNIT_SQUARE_MILE = 216;
    public static final int UNIT_SQUARE_MILLIMETER = 203;
    public static final int UNIT_SQUARE_NANOMETER = 206;
    public static final int UNIT_SQUARE_PICOMETER = 205;
    public static final int UNIT_SQUARE_TERAMETER = 212;
    public static final int UNIT_SQUARE_YARD = 215;
    // end area region

    //binary region
    public static final int TYPE_BINARY = 3;
    /**
     * Binary codes 300 to 324 map to TYPE_BINARY (3). The factor tables give bit multiples in
     * powers of 1000. Byte units without _SI use powers of 1024, and those with _SI use powers of
     * 1000.
     */
    public static final int UNIT_BIT = 300;
    public static final int UNIT_BYTE = 311;
    public static final int UNIT_CRUMB = 301;
    public static final int UNIT_EXABIT = 308;
    public static final int UNIT_EXABYTE = 318;
    public static final int UNIT_EXABYTE_SI = 324;
    public static final int UNIT_GIGABIT = 305;
    public static final int UNIT_GIGABYTE = 315;
    public static final int UNIT_GIGABYTE_SI = 321;
    public static final int UNIT_KILOBIT = 303;
    public static final int UNIT_KILOBYTE = 313;
    public static final int UNIT_KILOBYTE_SI = 319;
    public static final int UNIT_MEGABIT = 304;
    public static final int UNIT_MEGABYTE = 314;
    public static final int UNIT_MEGABYTE_SI = 320;
    public static final int UNIT_NIBBLE = 302;
    public static final int UNIT_OCTET = 312;
    public static final int UNIT_PETABIT = 307;
    public static final int UNIT_PETABYTE = 317;
    public static final int UNIT_PETABYTE_SI = 323;
    public static final int UNIT_TERABIT = 306;
    public static final int UNIT_TERABYTE = 316;
    public static final int UNIT_TERABYTE_SI = 322;
    public static final int UNIT_YOTTABIT = 310;
    public static final int UNIT_ZETTABIT = 309;
    // end binary region

    //mass region
    public static final int TYPE_MASS = 5;
    /**
     * Mass codes 500 to 519 map to TYPE_MASS (5); the gram, code 500, is the base unit of the mass
     * tables.
     */
    public static final int UNIT_STONE = 519;
    public static final int UNIT_CARAT = 514;
    public static final int UNIT_CENTIGRAM = 502;
    public static final int UNIT_DECIGRAM = 501;
    public static final int UNIT_DECAGRAM = 507;
    public static final int UNIT_GIGAGRAM = 511;
    public static final int UNIT_GRAM = 500;
    public static final int UNIT_HECTOGRAM = 508;
    public static final int UNIT_KILOGRAM = 509;
    public static final int UNIT_MEGAGRAM = 510;
    public static final int UNIT_MICROGRAM = 504;
    public static final int UNIT_MILLIGRAM = 503;
    public static final int UNIT_NANOGRAM = 506;
    public static final int UNIT_OUNCE = 515;
    public static final int UNIT_PICOGRAM = 505;
    public static final int UNIT_POUND = 513;
    public static final int UNIT_TERAGRAM = 512;
    public static final int UNIT_TON_LONG = 516;
    public static final int UNIT_TON_METRIC = 518;
    public static final int UNIT_TON_SHORT = 517;
    // endregion

    //temperature region
    public static final int TYPE_TEMPERATURE = 7;
    /**
     * Temperature codes 700 to 707 map to TYPE_TEMPERATURE (7); the kelvin, code 700, is the base
     * unit of the temperature tables.
     */
    public static final int UNIT_CELSIUS = 701;
    public static final int UNIT_DELISLE = 704;
    public static final int UNIT_FAHRENHEIT = 702;
    public static final int UNIT_KELVIN = 700;
    public static final int UNIT_NEWTON = 705;
    public static final int UNIT_RANKINE = 703;
    public static final int UNIT_REAUMUR = 706;
    public static final int UNIT_ROMER = 707;
    // endregion

    //region length
    public static final int TYPE_DISTANCE = 4;
    /**
     * Distance codes 400 to 418 map to TYPE_DISTANCE (4); the metre, code 400, is the base unit of
     * the distance tables.
     */
    public static final int UNIT_CENTIMETER = 402;
    public static final int UNIT_DECAMETER = 407;
    public static final int UNIT_DECIMETER = 401;
    public static final int UNIT_FOOT = 414;
    public static final int UNIT_GIGAMETER = 411;
    public static final int UNIT_HECTOMETER = 408;
    public static final int UNIT_INCH = 413;
    public static final int UNIT_KILOMETER = 409;
    public static final int UNIT_MEGAMETER = 410;
    public static final int UNIT_METER = 400;
    public static final int UNIT_MICROMETER = 404;
    public static final int UNIT_MILE = 416;
    public static final int UNIT_MILLIMETER = 403;
    public static final int UNIT_NANOMETER = 406;
    public static final int UNIT_NAUTICAL_LEAGUE = 418;
    public static final int UNIT_NAUTICAL_MILE = 417;
    public static final int UNIT_PICOMETER = 405;
    public static final int UNIT_TERAMETER = 412;
    public static final int UNIT_YARD = 415;
    // endregion

    //region pressure
    public static final int TYPE_PRESSURE = 6;
    /**
     * Pressure codes 600 to 619 map to TYPE_PRESSURE (6); the pascal, code 600, is the base unit
     * of the pressure tables.
     */
    public static final int UNIT_MILLIBAR = 615;
    public static final int UNIT_PASCAL = 600;
    public static final int UNIT_BAR = 614;
    public static final int UNIT_CENTIPASCAL = 602;
    public static final int UNIT_DECAPASCAL = 607;
    public static final int UNIT_DECIPASCAL = 601;
    public static final int UNIT_GIGAPASCAL = 611;
    public static final int UNIT_HECTOPASCAL = 608;
    public static final int UNIT_KILOPASCAL = 609;
    public static final int UNIT_MEGAPASCAL = 610;
    public static final int UNIT_MICROPASCAL = 604;
    public static final int UNIT_MILLIMETERS_OF_MERCURY = 617;
    public static final int UNIT_MILLIPASCAL = 603;
    public static final int UNIT_NANOPASCAL = 606;
    public static final int UNIT_PICOPASCAL = 605;
    public static final int UNIT_PSI = 613;
    public static final int UNIT_TERAPASCAL = 612;
    public static final int UNIT_INCHES_OF_MERCURY = 616;
    public static final int UNIT_ATMOSPHERE = 618;
    public static final int UNIT_TORR = 619;
    // endregion

    //region time
    public static final int TYPE_TIME = 8;
    /**
     * Time codes 800 to 826 map to TYPE_TIME (8); the second, code 800, is the base unit of the
     * time tables.
     */
    public static final int UNIT_CENTISECOND = 802;
    public static final int UNIT_CENTURY = 825;
    public static final int UNIT_DAY = 815;
    public static final int UNIT_DECADE = 824;
    public static final int UNIT_DECASECOND = 807;
    public static final int UNIT_DECISECOND = 801;
    public static final int UNIT_GIGASECOND = 811;
    public static final int UNIT_HECTOSECOND = 808;
    public static final int UNIT_HOUR = 814;
    public static final int UNIT_KILOSECOND = 809;
    public static final int UNIT_MEGASECOND = 810;
    public static final int UNIT_MICROSECOND = 804;
    public static final int UNIT_MILLENNIUM = 826;
    public static final int UNIT_MILLISECOND = 803;
    public static final int UNIT_MINUTE = 813;
    public static final int UNIT_MONTH_28 = 818;
    public static final int UNIT_MONTH_29 = 819;
    public static final int UNIT_MONTH_30 = 820;
    public static final int UNIT_MONTH_31 = 821;
    public static final int UNIT_MONTH_AVG = 817;
    public static final int UNIT_NANOSECOND = 806;
    public static final int UNIT_PICOSECOND = 805;
    public static final int UNIT_QUARTER = 822;
    public static final int UNIT_SECOND = 800;
    public static final int UNIT_TERASECOND = 812;
    public static final int UNIT_WEEK = 816;
    public static final int UNIT_YEAR = 823;
    // endregion

    //region volume
    public static final int TYPE_VOLUME = 9;
    /**
     * Volume codes 900 to 939 map to TYPE_VOLUME (9). Cubic metric units take 900 to 916,
     * litre-based units 917 to 929, and cup, pint, quart, gallon and fluid ounce units 930 to 939.
     */
    public static final int UNIT_CUBIC_CENTIMETER = 902;
    public static final int UNIT_CUBIC_DECAMETER = 907;
    public static final int UNIT_CUBIC_DECIMETER = 901;
    public static final int UNIT_CUBIC_FOOT = 914;
    public static final int UNIT_CUBIC_GIGAMETER = 911;
    public static final int UNIT_CUBIC_HECTOMETER = 908;
    public static final int UNIT_CUBIC_INCH = 913;
    public static final int UNIT_CUBIC_KILOMETER = 909;
    public static final int UNIT_CUBIC_MEGAMETER = 910;
    public static final int UNIT_CUBIC_METER = 900;
    public static final int UNIT_CUBIC_MICROMETER = 904;
    public static final int UNIT_CUBIC_MILE = 916;
    public static final int UNIT_CUBIC_MILLIMETER = 903;
    public static final int UNIT_CUBIC_NANOMETER = 906;
    public static final int UNIT_CUBIC_PICOMETER = 905;
    public static final int UNIT_CUBIC_TERAMETER = 912;
    public static final int UNIT_CUBIC_YARD = 915;
    public static final int UNIT_CENTILITER = 919;
    public static final int UNIT_DECILITER = 918;
    public static final int UNIT_DECALITER = 924;
    public static final int UNIT_GIGALITER = 928;
    public static final int UNIT_HECTOLITER = 925;
    public static final int UNIT_KILOLITER = 926;
    public static final int UNIT_LITER = 917;
    public static final int UNIT_MEGALITER = 927;
    public static final int UNIT_MICROLITER = 921;
    public static final int UNIT_MILLILITER = 920;
    public static final int UNIT_NANOLITER = 922;
    public static final int UNIT_PICOLITER = 923;
    public static final int UNIT_TERALITER = 929;
    public static final int UNIT_FLUID_OUNCE = 930;
    public static final int UNIT_PINT = 931;
    public static final int UNIT_CUP = 932;
    public static final int UNIT_CUP_METRIC = 933;
    public static final int UNIT_QUART = 934;
    public static final int UNIT_GALLON = 935;
    public static final int UNIT_UK_FLUID_OUNCE = 936;
    public static final int UNIT_UK_PINT = 937;
    public static final int UNIT_UK_QUART = 938;
    public static final int UNIT_UK_GALLON = 939;


    //region speed
    public static final int TYPE_SPEED = 10;
    /**
     * Speed codes 1000 to 1008 divide by 100 to 10, which is TYPE_SPEED, so four-digit codes
     * follow the same rule. Metres per hour, code 1001, is the base unit of the speed tables.
     */
    public static final int UNIT_FEET_PER_HOUR = 1007;
    public static final int UNIT_FEET_PER_SECOND = 1006;
    public static final int UNIT_KILOMETERS_PER_HOUR = 1003;
    public static final int UNIT_KILOMETERS_PER_SECOND = 1002;
    public static final int UNIT_KNOTS = 1008;
    public static final int UNIT_METERS_PER_HOUR = 1001;
    public static final int UNIT_METERS_PER_SECOND = 1000;
    public static final int UNIT_MILES_PER_HOUR = 1005;
    public static final int UNIT_MILES_PER_SECOND = 1004;

    /**
     * Converts an amount between two units of one category in two steps, through that category's
     * base unit. Example: convertUnit(1, UNIT_KILOMETER, UNIT_MILE) finds category 4 for both
     * codes. convertToMeter yields 1000, and convertFromMeter multiplies by 0.0006213711 to return
     * about 0.6213711. A mismatched pair returns 0, so the return value alone does not separate a
     * rejected pair from a real result of 0.
     */
    public static double convertUnit(double amount, int input_unit, int output_unit) {
        // input_unit / 100 is int division and already whole; Math.floor only turns it into a
        // double, so 409 / 100 gives 4. An unknown code inside a known hundred, such as 499,
        // passes this check. The per-category defaults then return the amount unchanged, so
        // convertUnit(5, 499, 400) returns 5.
        if (Math.floor(input_unit / 100) == Math.floor(output_unit / 100)) {
            switch ((int) Math.floor(input_unit / 100)) {
                case TYPE_ANGLE:
                    // Example: 180 degrees to gradians. toRad gives π, then π · 200 / π gives 200.
                    return convertFromRadian(convertToRadian(amount, input_unit), output_unit);
                case TYPE_SPEED:
                    // Example: 10 metres per second becomes 36000 metres per hour, and the factor
                    // 0.001 gives 36 kilometres per hour.
                    return convertFromMetersPerHour(convertToMetersPerHour(amount, input_unit), output_unit);
                case TYPE_AREA:
                    return convertFromSquareMetre(convertToSquareMetre(amount, input_unit), output_unit);
                case TYPE_BINARY:
                    // Example: 1 UNIT_KILOBYTE is 8192 bits, and × 0.000125 gives 1.024
                    // UNIT_KILOBYTE_SI.
                    return convertFromBit(convertToBit(amount, input_unit), output_unit);
                case TYPE_VOLUME:
                    // Example: 1 UNIT_UK_GALLON becomes 0.0045460899 cubic metres, and × 1000
                    // gives about 4.546 litres.
                    return convertFromCubicMeter(convertToCubicMeter(amount, input_unit), output_unit);
                case TYPE_MASS:
                    // Example: 1 kilogram becomes 1000 grams, and × 0.0022046226 gives about
                    // 2.2046 pounds.
                    return convertFromGram(convertToGram(amount, input_unit), output_unit);
                case TYPE_TEMPERATURE:
                    // Temperature scales have offsets, so the detour through kelvin is needed on
                    // both sides. Example: 100 Celsius becomes 373.15 K, and 373.15 × 1.8 − 459.67
                    // gives 212 Fahrenheit, up to double rounding.
                    return convertFromKelvin(convertToKelvin(amount, input_unit), output_unit);
                case TYPE_DISTANCE:
                    // Example: 1 mile becomes 1609.3440006146 metres, and × 3.280839895 gives
                    // about 5280 feet.
                    return convertFromMeter(convertToMeter(amount, input_unit), output_unit);
                case TYPE_PRESSURE:
                    // Example: 1 atmosphere becomes 101325 pascals, and × 0.00001 gives 1.01325
                    // bar.
                    return convertFromPascal(convertToPascal(amount, input_unit), output_unit);
                case TYPE_TIME:
                    // Example: 2 hours become 7200 seconds, and 7200 / 60 gives 120 minutes.
                    return convertFromSecond(convertToSecond(amount, input_unit), output_unit);
                // Reached when both codes share a hundred that has no TYPE_ case here, such as
                // codes 0 to 99 or 1100 and above.
                default:
                    return 0;
            }
        } else {
            // The codes fall in different hundreds, such as a length code with a mass code, and no
            // conversion is attempted.
            return 0;
        }
    }

    /**
     * Multiplies by how many square metres one unit holds. Metric prefixes are squared, so the
     * square kilometre is (10^3)² = 1e6 and the square micrometre is (10^-6)² = 1e-12. The hectare
     * and the square hectometre share 10000. Unknown codes pass through unchanged.
     */
    private static double convertToSquareMetre(double value, int unit) {
        switch (unit) {
            case UNIT_SQUARE_METER:
                return value;
            case UNIT_SQUARE_DECIMETER:
                return value * 0.01;
            case UNIT_SQUARE_CENTIMETER:
                return value * 0.0001;
            case UNIT_SQUARE_MILLIMETER:
                return value * 0.000001;
            case UNIT_SQUARE_MICROMETER:
                return value * 1e-12;
            case UNIT_SQUARE_PICOMETER:
                return value * 1e-24;
            case UNIT_SQUARE_NANOMETER:
                return value * 1e-18;
            case UNIT_SQUARE_DECAMETER:
                return value * 100;
            case UNIT_SQUARE_HECTOMETER:
                return value * 10000;
            case UNIT_SQUARE_KILOMETER:
                return value * 1000000;
            case UNIT_SQUARE_MEGAMETER:
                return value * 1e12;
            case UNIT_SQUARE_GIGAMETER:
                return value * 1e18;
            case UNIT_SQUARE_TERAMETER:
                return value * 1e24;
            case UNIT_SQUARE_INCH:
                return value * 0.00064516;
            case UNIT_SQUARE_FOOT:
                return value * 0.0929030401;
            case UNIT_SQUARE_YARD:
                return value * 0.8361273574;
            case UNIT_SQUARE_MILE:
                return value * 2.58998811035241e6;
            case UNIT_ACRE:
                return value * 4046.8564300507;
            case UNIT_HECTARE:
                return value * 10000;
            default:
                return value;
        }
    }

    /**
     * Each factor is meant to be the reciprocal of its convertToSquareMetre counterpart, and
     * several are rounded. Example: 1 square inch becomes 0.00064516 m², and × 1550.0031 gives
     * about 1.000002 rather than exactly 1. A new unit needs a case in both methods, or one
     * direction falls to the pass-through default.
     */
    private static double convertFromSquareMetre(double value, int unit) {
        switch (unit) {
            case UNIT_SQUARE_METER:
                return value;
            case UNIT_SQUARE_DECIMETER:
                return value * 100;
            case UNIT_SQUARE_CENTIMETER:
                return value * 10000;
            case UNIT_SQUARE_MILLIMETER:
                return value * 1e6;
            case UNIT_SQUARE_MICROMETER:
                return value * 1e12;
            case UNIT_SQUARE_PICOMETER:
                return value * 1e24;
            case UNIT_SQUARE_NANOMETER:
                return value * 1e18;
            case UNIT_SQUARE_DECAMETER:
                return value * 0.01;
            case UNIT_SQUARE_HECTOMETER:
                return value * 0.0001;
            case UNIT_SQUARE_KILOMETER:
                return value * 0.000001;
            case UNIT_SQUARE_MEGAMETER:
                return value * 1e-12;
            case UNIT_SQUARE_GIGAMETER:
                return value * 1e-18;
            case UNIT_SQUARE_TERAMETER:
                return value * 1e-24;
            case UNIT_SQUARE_INCH:
                return value * 1550.0031;
            case UNIT_SQUARE_FOOT:
                return value * 10.7639104;
            case UNIT_SQUARE_YARD:
                return value * 1.19599005;
            case UNIT_SQUARE_MILE:
                return value * 3.8610215854e-7;
            case UNIT_ACRE:
                return value * 0.0002471053;
            case UNIT_HECTARE:
                return value * 0.0001;
            default:
                return value;
        }
    }

    /**
     * Multiplies by the number of bits in one unit. Bit multiples use powers of 1000, so the
     * kilobit is 1000. Byte units without _SI are 8 times powers of 1024: kilobyte 8 · 1024 =
     * 8192, megabyte 8 · 1024² = 8,388,608. _SI byte units are 8 times powers of 1000. Byte and
     * octet are both 8; crumb is 2 and nibble 4.
     */
    private static double convertToBit(double value, int unit) {
        switch (unit) {
            case UNIT_BIT:
                return value;
            case UNIT_CRUMB:
                return value * 2;
            case UNIT_NIBBLE:
                return value * 4;
            case UNIT_KILOBIT:
                return value * 1000;
            case UNIT_MEGABIT:
                return value * 1000000;
            case UNIT_GIGABIT:
                return value * 1e9;
            case UNIT_TERABIT:
                return value * 1e12;
            case UNIT_PETABIT:
                return value * 1e15;
            case UNIT_EXABIT:
                return value * 1e18;
            case UNIT_ZETTABIT:
                return value * 1e21;
            case UNIT_YOTTABIT:
                return value * 1e24;
            case UNIT_BYTE:
                return value * 8;
            case UNIT_OCTET:
                return value * 8;
            case UNIT_KILOBYTE:
                return value * 8192;
            case UNIT_MEGABYTE:
                return value * 8.388608e6;
            case UNIT_GIGABYTE:
                return value * 8.589934592e9;
            case UNIT_TERABYTE:
                return value * 8.796093025955e12;
            case UNIT_PETABYTE:
                return value * 9.00719925469726e15;
            case UNIT_EXABYTE:
                return value * 9.22337203688447e18;
            case UNIT_KILOBYTE_SI:
                return value * 8000;
            case UNIT_MEGABYTE_SI:
                return value * 8000000;
            case UNIT_GIGABYTE_SI:
                return value * 8e9;
            case UNIT_TERABYTE_SI:
                return value * 8e12;
            case UNIT_PETABYTE_SI:
                return value * 8e15;
            case UNIT_EXABYTE_SI:
                return value * 8e18;
            default:
                return value;
        }
    }

    /**
     * Reciprocals of convertToBit. Kilobyte through terabyte divide by the same constants, while
     * petabyte and exabyte use precomputed reciprocals, such as 1.11022302463055e-16 ≈ 1 /
     * 9.00719925469726e15. Example: 16 bits × 0.125 gives 2 bytes.
     */
    private static double convertFromBit(double value, int unit) {
        switch (unit) {
            case UNIT_BIT:
                return value;
            case UNIT_CRUMB:
                return value * 0.5;
            case UNIT_NIBBLE:
                return value * 0.25;
            case UNIT_KILOBIT:
                return value * 0.001;
            case UNIT_MEGABIT:
                return value * 1e-6;
            case UNIT_GIGABIT:
                return value * 1e-9;
            case UNIT_TERABIT:
                return value * 1e-12;
            case UNIT_PETABIT:
                return value * 1e-15;
            case UNIT_EXABIT:
                return value * 1e-18;
            case UNIT_ZETTABIT:
                return value * 1e-21;
            case UNIT_YOTTABIT:
                return value * 1e-24;
            case UNIT_BYTE:
                return value * 0.125;
            case UNIT_OCTET:
                return value * 0.125;
            case UNIT_KILOBYTE:
                return value * 1.0 / 8192.0;
            case UNIT_MEGABYTE:
                return value * 1.0 / 8.388608e6;
            case UNIT_GIGABYTE:
                return value * 1.0 / 8.589934592e9;
            case UNIT_TERABYTE:
                return value * 1.0 / 8.796093025955e12;
            case UNIT_PETABYTE:
                return value * 1.11022302463055e-16;
            case UNIT_EXABYTE:
                return value * 1.08420217248201e-19;
            case UNIT_KILOBYTE_SI:
                return value * 0.000125;
            case UNIT_MEGABYTE_SI:
                return value * 0.000000125;
            case UNIT_GIGABYTE_SI:
                return value * 1.25e-10;
            case UNIT_TERABYTE_SI:
                return value * 1.25e-13;
            case UNIT_PETABYTE_SI:
                return value * 1.25e-16;
            case UNIT_EXABYTE_SI:
                return value * 1.25e-19;
            default:
                return value;
        }
    }

    /**
     * Metric cubes cube the prefix: cubic centimetre (10^-2)³ = 1e-6, cubic kilometre (10^3)³ =
     * 1e9. Litre units start from 1 litre = 0.001 m³, so a kilolitre equals one cubic metre and
     * returns value unchanged, and a hectolitre is 0.1. UK_ units have separate factors, such as
     * gallon 0.0037854117 against UK gallon 0.0045460899. Unknown codes pass through.
     */
    private static double convertToCubicMeter(double value, int unit) {
        switch (unit) {
            case UNIT_CUBIC_METER:
                return value;
            case UNIT_CUBIC_DECIMETER:
                return value * 0.001;
            case UNIT_CUBIC_CENTIMETER:
                return value * 0.000001;
            case UNIT_CUBIC_MILLIMETER:
                return value * 1e-9;
            case UNIT_CUBIC_MICROMETER:
                return value * 1e-18;
            case UNIT_CUBIC_PICOMETER:
                return value * 1e-36;
            case UNIT_CUBIC_NANOMETER:
                return value * 1e-27;
            case UNIT_CUBIC_DECAMETER:
                return value * 1000;
            case UNIT_CUBIC_HECTOMETER:
                return value * 1000000;
            case UNIT_CUBIC_KILOMETER:
                return value * 1e9;
            case UNIT_CUBIC_MEGAMETER:
                return value * 1e18;
            case UNIT_CUBIC_GIGAMETER:
                return value * 1e27;
            case UNIT_CUBIC_TERAMETER:
                return value * 1e36;
            case UNIT_CUBIC_INCH:
                return value * 0.0000163870639985854;
            case UNIT_CUBIC_FOOT:
                return value * 0.0283168466;
            case UNIT_CUBIC_YARD:
                return value * 0.7645548575;
            case UNIT_CUBIC_MILE:
                return value * 4.16818181812498e9;
            case UNIT_LITER:
                return value * 0.001;
            case UNIT_DECILITER:
                return value * 1e-4;
            case UNIT_CENTILITER:
                return value * 1e-5;
            case UNIT_MILLILITER:
                return value * 1e-6;
            case UNIT_MICROLITER:
                return value * 1e-9;
            case UNIT_NANOLITER:
                return value * 1e-12;
            case UNIT_PICOLITER:
                return value * 1e-15;
            case UNIT_DECALITER:
                return value * 0.01;
            case UNIT_HECTOLITER:
                return value * 0.1;
            case UNIT_KILOLITER:
                return value;
            case UNIT_MEGALITER:
                return value * 1000;
            case UNIT_GIGALITER:
                return value * 1e6;
            case UNIT_TERALITER:
                return value * 1e9;
            case UNIT_FLUID_OUNCE:
                return value * 2.95735295641119e-5;
            case UNIT_PINT:
                return value * 0.0004731764;
            case UNIT_CUP:
                return value * 0.0002365882;
            case UNIT_CUP_METRIC:
                return value * 0.00025;
            case UNIT_QUART:
                return value * 0.0009463529;
            case UNIT_GALLON:
                return value * 0.0037854117;
            case UNIT_UK_FLUID_OUNCE:
                return value * 2.84130624998822e-5;
            case UNIT_UK_PINT:
                return value * 0.0005682612;
            case UNIT_UK_QUART:
                return value * 0.0011365224;
            case UNIT_UK_GALLON:
                return value * 0.0045460899;
            default:
                return value;
        }
    }

    /**
     * Multiplies cubic metres by how many units one cubic metre holds. Examples: 1 m³ is 1000
     * litres, or 4000 metric cups of 0.25 litre each; 0.5 m³ × 35.3146667 gives about 17.657 cubic
     * feet. The factors for cubic inch through UK gallon are rounded, so round trips land close to
     * the input rather than exactly on it.
     */
    private static double convertFromCubicMeter(double value, int unit) {
        switch (unit) {
            case UNIT_CUBIC_METER:
                return value;
            case UNIT_CUBIC_DECIMETER:
                return value * 1000;
            case UNIT_CUBIC_CENTIMETER:
                return value * 1e6;
            case UNIT_CUBIC_MILLIMETER:
                return value * 1e9;
            case UNIT_CUBIC_MICROMETER:
                return value * 1e18;
            case UNIT_CUBIC_PICOMETER:
                return value * 1e36;
            case UNIT_CUBIC_NANOMETER:
                return value * 1e27;
            case UNIT_CUBIC_DECAMETER:
                return value * 0.001;
            case UNIT_CUBIC_HECTOMETER:
                return value * 0.000001;
            case UNIT_CUBIC_KILOMETER:
                return value * 1e-9;
            case UNIT_CUBIC_MEGAMETER:
                return value * 1e-18;
            case UNIT_CUBIC_GIGAMETER:
                return value * 1e-27;
            case UNIT_CUBIC_TERAMETER:
                return value * 1e-36;
            case UNIT_CUBIC_INCH:
                return value * 61023.7441;
            case UNIT_CUBIC_FOOT:
                return value * 35.3146667;
            case UNIT_CUBIC_YARD:
                return value * 1.30795062;
            case UNIT_CUBIC_MILE:
                return value * 2.39912759e-10;
            case UNIT_LITER:
                return value * 1000;
            case UNIT_DECILITER:
                return value * 10000;
            case UNIT_CENTILITER:
                return value * 100000;
            case UNIT_MILLILITER:
                return value * 1000000;
            case UNIT_MICROLITER:
                return value * 1e9;
            case UNIT_NANOLITER:
                return value * 1e12;
            case UNIT_PICOLITER:
                return value * 1e15;
            case UNIT_DECALITER:
                return value * 100;
            case UNIT_HECTOLITER:
                return value * 10;
            case UNIT_KILOLITER:
                return value;
            case UNIT_MEGALITER:
                return value * 0.001;
            case UNIT_GIGALITER:
                return value * 1e-6;
            case UNIT_TERALITER:
                return value * 1e-9;
            case UNIT_FLUID_OUNCE:
                return value * 33814.0227;
            case UNIT_PINT:
                return value * 2113.37642;
            case UNIT_CUP:
                return value * 4226.75284;
            case UNIT_CUP_METRIC:
                return value * 4000;
            case UNIT_QUART:
                return value * 1056.68821;
            case UNIT_GALLON:
                return value * 264.172052;
            case UNIT_UK_FLUID_OUNCE:
                return value * 35195.079728;
            case UNIT_UK_PINT:
                return value * 1759.7539864;
            case UNIT_UK_QUART:
                return value * 879.8769932;
            case UNIT_UK_GALLON:
                return value * 219.9692483;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Multiplies by grams per unit, so the kilogram is 1000. The metric ton and the megagram share
     * 1e6, the carat is 0.2 and the stone 6350.29. Unknown codes pass through unchanged.
     */
    private static double convertToGram(double value, int unit) {
        switch (unit) {
            case UNIT_GRAM:
                return value;
            case UNIT_DECIGRAM:
                return value * 0.1;
            case UNIT_CENTIGRAM:
                return value * 0.01;
            case UNIT_MILLIGRAM:
                return value * 0.001;
            case UNIT_MICROGRAM:
                return value * 1e-6;
            case UNIT_PICOGRAM:
                return value * 1e-12;
            case UNIT_NANOGRAM:
                return value * 1e-9;
            case UNIT_DECAGRAM:
                return value * 10;
            case UNIT_HECTOGRAM:
                return value * 100;
            case UNIT_KILOGRAM:
                return value * 1000;
            case UNIT_MEGAGRAM:
                return value * 1e6;
            case UNIT_GIGAGRAM:
                return value * 1e9;
            case UNIT_TERAGRAM:
                return value * 1e12;
            case UNIT_POUND:
                return value * 453.5923703803;
            case UNIT_CARAT:
                return value * 0.2;
            case UNIT_OUNCE:
                return value * 28.3495231648;
            case UNIT_TON_LONG:
                return value * 1.01604690839848e6;
            case UNIT_TON_SHORT:
                return value * 907184.740760757;
            case UNIT_TON_METRIC:
                return value * 1e6;
            case UNIT_STONE:
                return value * 6350.29;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Reciprocals of convertToGram. Examples: 1000 grams × 0.0022046226 gives about 2.2046 pounds;
     * 1 gram × 5 gives 5 carats.
     */
    private static double convertFromGram(double value, int unit) {
        switch (unit) {
            case UNIT_GRAM:
                return value;
            case UNIT_DECIGRAM:
                return value * 10;
            case UNIT_CENTIGRAM:
                return value * 100;
            case UNIT_MILLIGRAM:
                return value * 1000;
            case UNIT_MICROGRAM:
                return value * 1e6;
            case UNIT_PICOGRAM:
                return value * 1e12;
            case UNIT_NANOGRAM:
                return value * 1e9;
            case UNIT_DECAGRAM:
                return value * 0.1;
            case UNIT_HECTOGRAM:
                return value * 0.01;
            case UNIT_KILOGRAM:
                return value * 0.001;
            case UNIT_MEGAGRAM:
                return value * 1e-6;
            case UNIT_GIGAGRAM:
                return value * 1e-9;
            case UNIT_TERAGRAM:
                return value * 1e-12;
            case UNIT_POUND:
                return value * 0.0022046226;
            case UNIT_CARAT:
                return value * 5;
            case UNIT_OUNCE:
                return value * 0.0352739619;
            case UNIT_TON_LONG:
                return value * 0.000000984206528;
            case UNIT_TON_SHORT:
                return value * 1.10231131e-6;
            case UNIT_TON_METRIC:
                return value * 1e-6;
            case UNIT_STONE:
                return value * 0.000157473;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Most scales need an offset as well as a factor, so these are linear formulas rather than
     * single multipliers. Examples: Fahrenheit 32 gives (32 + 459.67) · 5 / 9 = 273.15. Delisle 0
     * gives 373.15, and Delisle 150 gives 373.15 − 100 = 273.15. Rømer 7.5 gives 273.15. Rankine
     * shares kelvin's zero, so it takes a factor of 5/9 alone.
     */
    private static double convertToKelvin(double value, int unit) {
        switch (unit) {
            case UNIT_KELVIN:
                return value;
            case UNIT_FAHRENHEIT:
                return (((value + 459.67) * 5) / 9);
            case UNIT_DELISLE:
                return 373.15 - (value * 2 / 3);
            case UNIT_NEWTON:
                return 273.15 + (value * 100 / 33);
            case UNIT_REAUMUR:
                return 273.15 + (value * 1.25);
            case UNIT_RANKINE:
                return value * 5 / 9;
            case UNIT_ROMER:
                return 273.15 + ((value - 7.5) * 40 / 21);
            case UNIT_CELSIUS:
                return (value + 273.15);
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Inverses of convertToKelvin: 1.8 is 9/5, Delisle uses 1.5 = 3/2, Réaumur 0.8 = 1/1.25, Rømer
     * 0.525 = 21/40 and Newton 0.33 = 33/100. Examples: 373.15 K gives Newton 0.33 · 100 = 33 and
     * Delisle 0; 273.15 K gives Fahrenheit 491.67 − 459.67 = 32.
     */
    private static double convertFromKelvin(double value, int unit) {
        switch (unit) {
            case UNIT_KELVIN:
                return value;
            case UNIT_FAHRENHEIT:
                return ((value * 1.8) - 459.67);
            case UNIT_DELISLE:
                return ((373.15 - value) * 1.5);
            case UNIT_NEWTON:
                return 0.33 * (value - 273.15);
            case UNIT_REAUMUR:
                return 0.8 * (value - 273.15);
            case UNIT_RANKINE:
                return value * 1.8;
            case UNIT_ROMER:
                return 7.5 + 0.525 * (value - 273.15);
            case UNIT_CELSIUS:
                return value - 273.15;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Multiplies by metres per unit: foot 0.3048, inch 0.0254, nautical mile 1852. The nautical
     * league is three nautical miles, 3 × 1852 = 5556. Unknown codes pass through unchanged.
     */
    private static double convertToMeter(double value, int unit) {
        switch (unit) {
            case UNIT_METER:
                return value;
            case UNIT_DECIMETER:
                return value * 0.1;
            case UNIT_CENTIMETER:
                return value * 0.01;
            case UNIT_MILLIMETER:
                return value * 0.001;
            case UNIT_MICROMETER:
                return value * 1e-6;
            case UNIT_PICOMETER:
                return value * 1e-12;
            case UNIT_NANOMETER:
                return value * 1e-9;
            case UNIT_DECAMETER:
                return value * 10;
            case UNIT_HECTOMETER:
                return value * 100;
            case UNIT_KILOMETER:
                return value * 1000;
            case UNIT_MEGAMETER:
                return value * 1e6;
            case UNIT_GIGAMETER:
                return value * 1e9;
            case UNIT_TERAMETER:
                return value * 1e12;
            case UNIT_INCH:
                return value * 0.0254;
            case UNIT_FOOT:
                return value * 0.30480000000000000;
            case UNIT_YARD:
                return value * 0.9143999986;
            case UNIT_MILE:
                return value * 1609.3440006146;
            case UNIT_NAUTICAL_MILE:
                return value * 1852;
            case UNIT_NAUTICAL_LEAGUE:
                return value * 5556;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Rounded reciprocals of convertToMeter. Examples: 1 metre gives 39.3700787 inches; 1852
     * metres × 0.0005399568 gives about 1 nautical mile.
     */
    private static double convertFromMeter(double value, int unit) {
        switch (unit) {
            case UNIT_METER:
                return value;
            case UNIT_DECIMETER:
                return value * 10;
            case UNIT_CENTIMETER:
                return value * 100;
            case UNIT_MILLIMETER:
                return value * 1000;
            case UNIT_MICROMETER:
                return value * 1e6;
            case UNIT_PICOMETER:
                return value * 1e12;
            case UNIT_NANOMETER:
                return value * 1e9;
            case UNIT_DECAMETER:
                return value * 0.1;
            case UNIT_HECTOMETER:
                return value * 0.01;
            case UNIT_KILOMETER:
                return value * 0.001;
            case UNIT_MEGAMETER:
                return value * 1e-6;
            case UNIT_GIGAMETER:
                return value * 1e-9;
            case UNIT_TERAMETER:
                return value * 1e-12;
            case UNIT_INCH:
                return value * 39.3700787;
            case UNIT_FOOT:
                return value * 3.280839895;
            case UNIT_YARD:
                return value * 1.0936133;
            case UNIT_MILE:
                return value * 0.0006213711;
            case UNIT_NAUTICAL_MILE:
                return value * 0.0005399568;
            case UNIT_NAUTICAL_LEAGUE:
                return value * 0.0001799856;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * The base unit is metres per hour, so units per second carry a factor of 3600: metres per
     * second 3600, kilometres per second 3,600,000, feet per second 0.3048 × 3600 = 1097.28. Knots
     * use 1852 metres per hour.
     */
    private static double convertToMetersPerHour(double value, int unit) {
        switch (unit) {
            case UNIT_METERS_PER_HOUR:
                return value;
            case UNIT_METERS_PER_SECOND:
                return value * 3600;
            case UNIT_KILOMETERS_PER_HOUR:
                return value * 1000;
            case UNIT_KILOMETERS_PER_SECOND:
                return value * 3600000;
            case UNIT_MILES_PER_HOUR:
                return value * 1609.34;
            case UNIT_MILES_PER_SECOND:
                return value * 5794000.0;
            case UNIT_FEET_PER_SECOND:
                return value * 1097.28;
            case UNIT_FEET_PER_HOUR:
                return value * 0.3048;
            case UNIT_KNOTS:
                return value * 1852;
            default:
            	return value;
        }
    }

    /**
     * The factors are rounded reciprocals, so round trips come close but are not exact. Example: 1
     * metre per second becomes 3600 metres per hour, and × 0.000277778 gives 1.0000008.
     */
    private static double convertFromMetersPerHour(double value, int unit) {
        switch (unit) {
            case UNIT_METERS_PER_HOUR:
                return value;
            case UNIT_METERS_PER_SECOND:
                return 0.000277778 * value;
            case UNIT_KILOMETERS_PER_HOUR:
                return 0.001 * value;
            case UNIT_KILOMETERS_PER_SECOND:
                return 0.000000277778 * value;
            case UNIT_MILES_PER_HOUR:
                return 0.000621371 * value;
            case UNIT_MILES_PER_SECOND:
                return 0.000000172603 * value;
            case UNIT_FEET_PER_SECOND:
                return 0.000911344 * value;
            case UNIT_FEET_PER_HOUR:
                return 3.28084 * value;
            case UNIT_KNOTS:
                return 0.000539957 * value;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Base unit for pressure is the pascal. Each factor here is the inverse of the one in
     * convertFromPascal.
     */
    private static double convertToPascal(double value, int unit) {
        // A bar is 100,000 Pa, and a millibar 100 Pa, the same as a hectopascal. Torr and
        // millimetres of mercury share 133.322, and the atmosphere is 101325. Example: 14.7 psi ×
        // 6894.7572803431 gives about 101,353 Pa.
        switch (unit) {
            case UNIT_PASCAL:
                return value;
            case UNIT_DECIPASCAL:
                return value * 0.1;
            case UNIT_CENTIPASCAL:
                return value * 0.01;
            case UNIT_MILLIPASCAL:
                return value * 0.001;
            case UNIT_MICROPASCAL:
                return value * 1e-6;
            case UNIT_PICOPASCAL:
                return value * 1e-12;
            case UNIT_NANOPASCAL:
                return value * 1e-9;
            case UNIT_DECAPASCAL:
                return value * 10;
            case UNIT_HECTOPASCAL:
                return value * 100;
            case UNIT_KILOPASCAL:
                return value * 1000;
            case UNIT_MEGAPASCAL:
                return value * 1e6;
            case UNIT_GIGAPASCAL:
                return value * 1e9;
            case UNIT_TERAPASCAL:
                return value * 1e12;
            case UNIT_PSI:
                return value * 6894.7572803431;
            case UNIT_BAR:
                return value * 100000;
            case UNIT_MILLIBAR:
                return value * 100.0;
            case UNIT_INCHES_OF_MERCURY:
                return value * 3386.39;
            case UNIT_MILLIMETERS_OF_MERCURY:
                return value * 133.322;
            case UNIT_ATMOSPHERE:
                return value * 101325.0;
            case UNIT_TORR:
                return value * 133.322;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Rounded reciprocals of convertToPascal. Examples: 101325 Pa × 9.86923e-6 gives about 1.0
     * atmosphere, and × 0.00750062 gives about 760.0 millimetres of mercury.
     */
    private static double convertFromPascal(double value, int unit) {
        switch (unit) {
            case UNIT_PASCAL:
                return value;
            case UNIT_DECIPASCAL:
                return value * 10;
            case UNIT_CENTIPASCAL:
                return value * 100;
            case UNIT_MILLIPASCAL:
                return value * 1000;
            case UNIT_MICROPASCAL:
                return value * 1e6;
            case UNIT_PICOPASCAL:
                return value * 1e12;
            case UNIT_NANOPASCAL:
                return value * 1e9;
            case UNIT_DECAPASCAL:
                return value * 0.1;
            case UNIT_HECTOPASCAL:
                return value * 0.01;
            case UNIT_KILOPASCAL:
                return value * 0.001;
            case UNIT_MEGAPASCAL:
                return value * 1e-6;
            case UNIT_GIGAPASCAL:
                return value * 1e-9;
            case UNIT_TERAPASCAL:
                return value * 1e-12;
            case UNIT_PSI:
                return value * 0.0001450377;
            case UNIT_BAR:
                return value * 0.00001;
            case UNIT_MILLIBAR:
                return value * 0.01;
            case UNIT_INCHES_OF_MERCURY:
                return value * 0.0002953;
            case UNIT_MILLIMETERS_OF_MERCURY:
                return value * 0.00750062;
            case UNIT_ATMOSPHERE:
                return value * 9.86923e-6;
            case UNIT_TORR:
                return value * 0.00750062;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Calendar units use fixed lengths. UNIT_MONTH_28 to UNIT_MONTH_31 are 28 to 31 days of 86400
     * s. The year is 365.25 days, 31557600 s. The average month, 2629800 s, is a twelfth of that
     * year (30.4375 days), and the quarter is a fourth of it. Decade, century and millennium are
     * 10, 100 and 1000 of these years. Unknown codes pass through.
     */
    private static double convertToSecond(double value, int unit) {
        switch (unit) {
            case UNIT_SECOND:
                return value;
            case UNIT_DECISECOND:
                return value * 0.1;
            case UNIT_CENTISECOND:
                return value * 0.01;
            case UNIT_MILLISECOND:
                return value * 0.001;
            case UNIT_MICROSECOND:
                return value * 1e-6;
            case UNIT_PICOSECOND:
                return value * 1e-12;
            case UNIT_NANOSECOND:
                return value * 1e-9;
            case UNIT_DECASECOND:
                return value * 10;
            case UNIT_HECTOSECOND:
                return value * 100;
            case UNIT_KILOSECOND:
                return value * 1000;
            case UNIT_MEGASECOND:
                return value * 1e6;
            case UNIT_GIGASECOND:
                return value * 1e9;
            case UNIT_TERASECOND:
                return value * 1e12;
            case UNIT_MINUTE:
                return value * 60;
            case UNIT_HOUR:
                return value * 3600;
            case UNIT_DAY:
                return value * 86400;
            case UNIT_WEEK:
                return value * 604800;
            case UNIT_MONTH_29:
                return value * 2505600;
            case UNIT_MONTH_30:
                return value * 2592000;
            case UNIT_MONTH_31:
                return value * 2678400;
            case UNIT_MONTH_28:
                return value * 2419200;
            case UNIT_MONTH_AVG:
                return value * 2629800;
            case UNIT_QUARTER:
                return value * 7889400;
            case UNIT_YEAR:
                return value * 31557600;
            case UNIT_DECADE:
                return value * 315576000;
            case UNIT_CENTURY:
                // 3155760000 exceeds Integer.MAX_VALUE (2147483647), so the literal needs the L
                // suffix to compile; the long is widened to double for the multiplication.
                return value * 3155760000L;
            case UNIT_MILLENNIUM:
                return value * 31557600000L;
            default:
                //conversion error
                return value;
        }
    }

    /**
     * Units below the second multiply by powers of ten. From the minute upward, the code divides
     * by the same constants that convertToSecond multiplies by, so those round trips are exact up
     * to double rounding. Examples: 86400 s gives 1 day; 31557600 s gives 12 UNIT_MONTH_AVG.
     */
    private static double convertFromSecond(double value, int unit) {
        switch (unit) {
            case UNIT_SECOND:
                return value;
            case UNIT_DECISECOND:
                return value * 10;
            case UNIT_CENTISECOND:
                return value * 100;
            case UNIT_MILLISECOND:
                return value * 1000;
            case UNIT_MICROSECOND:
                return value * 1e6;
            case UNIT_PICOSECOND:
                return value * 1e12;
            case UNIT_NANOSECOND:
                return value * 1e9;
            case UNIT_DECASECOND:
                return value * 0.1;
            case UNIT_HECTOSECOND:
                return value * 0.01;
            case UNIT_KILOSECOND:
                return value * 0.001;
            case UNIT_MEGASECOND:
                return value * 1e-6;
            case UNIT_GIGASECOND:
                return value * 1e-9;
            case UNIT_TERASECOND:
                return value * 1e-12;
            case UNIT_MINUTE:
                return value / 60.0;
            case UNIT_HOUR:
                return value / 3600.0;
            case UNIT_DAY:
                return value / 86400.0;
            case UNIT_WEEK:
                return value / 604800.0;
            case UNIT_MONTH_AVG:
                return value / 2629800.0;
            case UNIT_MONTH_28:
                return value / 2419200.0;
            case UNIT_MONTH_29:
                return value / 2505600.0;
            case UNIT_MONTH_30:
                return value / 2592000.0;
            case UNIT_MONTH_31:
                return value / 2678400.0;
            case UNIT_QUARTER:
                return value / 7889400.0;
            case UNIT_YEAR:
                return value / 31557600.0;
            case UNIT_DECADE:
                return value / 315576000.0;
            case UNIT_CENTURY:
                // The long divisor is widened to double, so this is floating-point division and
                // keeps the fraction.
                return value / 3155760000L;
            case UNIT_MILLENNIUM:
                return value / 31557600000L;
            default:
                //conversion error
                return value;
        }
    }

}
