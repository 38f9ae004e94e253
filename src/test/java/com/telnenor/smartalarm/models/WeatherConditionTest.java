package com.telnenor.smartalarm.models;

import android.app.Application;

import com.google.gson.Gson;
import com.telnenor.smartalarm.api.accuweather.Forecast;
import com.telnenor.smartalarm.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The forecast rule weighs the partial hours at both ends of the window by the minutes they
 * cover: alarm 07:20 over 3 hours keeps 40/60 of the 08:00 entry, the 09:00 and 10:00 entries
 * whole and 20/60 of the 11:00 entry, also when the window runs past midnight. MathUtils'
 * unit conversions use each unit's own factor.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherConditionTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void forecastCountsThePartialHoursAtBothEndsOfTheWindow() {
        assertTrue(rainSumsTo09(7));
    }

    @Test
    public void forecastWindowAcrossMidnightWeighsTheEntriesAfterIt() {
        // Alarm 23:20: the 00:00 entry keeps 40/60. Alarm 20:20: the window ends 23:20 and the
        // 00:00 entry keeps 20/60.
        assertTrue(rainSumsTo09(23));
        assertTrue(rainSumsTo09(20));
    }

    @Test
    public void unitConversionsUseEachUnitsFactor() {
        assertConverts(8, 1, MathUtils.UNIT_BYTE, MathUtils.UNIT_BIT);
        assertConverts(3.6, 1, MathUtils.UNIT_METERS_PER_SECOND, MathUtils.UNIT_KILOMETERS_PER_HOUR);
        assertConverts(1013.25, 1013.25, MathUtils.UNIT_MILLIBAR, MathUtils.UNIT_HECTOPASCAL);
        assertConverts(100, 1, MathUtils.UNIT_HECTOLITER, MathUtils.UNIT_LITER);
        assertConverts(10, 1, MathUtils.UNIT_CUBIC_METER, MathUtils.UNIT_HECTOLITER);
    }

    @Test
    public void nanoUnitsConvertToPicoUnitsByTheirPowerOfAThousand() {
        assertConverts(1e6, 1, MathUtils.UNIT_SQUARE_NANOMETER, MathUtils.UNIT_SQUARE_PICOMETER);
        assertConverts(1e9, 1, MathUtils.UNIT_CUBIC_NANOMETER, MathUtils.UNIT_CUBIC_PICOMETER);
        assertConverts(1000, 1, MathUtils.UNIT_NANOGRAM, MathUtils.UNIT_PICOGRAM);
        assertConverts(1000, 1, MathUtils.UNIT_NANOMETER, MathUtils.UNIT_PICOMETER);
        assertConverts(1000, 1, MathUtils.UNIT_NANOPASCAL, MathUtils.UNIT_PICOPASCAL);
        assertConverts(1000, 1, MathUtils.UNIT_NANOSECOND, MathUtils.UNIT_PICOSECOND);
    }

    private static void assertConverts(double expected, double amount, int inputUnit, int outputUnit) {
        assertEquals(expected, MathUtils.convertUnit(amount, inputUnit, outputUnit), expected * 1e-9);
    }

    /**
     * With 0.3 in of rain in each hour after alarm hour:20 (tomorrow), whether the 3-hour forecast
     * rule sums 0.9 in (0.2 + 0.3 + 0.3 + 0.1): at least 0.85 and at most 0.95.
     */
    private boolean rainSumsTo09(int hour) {
        Calendar alarmTime = storeRain(hour);
        return rainOf("gte", 0.85).isFulfilled(alarmTime, new AccuweatherCurrentConditionsRepository(mApp), new AccuweatherForecastRepository(mApp))
                && rainOf("lte", 0.95).isFulfilled(alarmTime, new AccuweatherCurrentConditionsRepository(mApp), new AccuweatherForecastRepository(mApp));
    }

    private static WeatherCondition rainOf(String operator, double inches) {
        WeatherCondition weatherCondition = new WeatherCondition();
        weatherCondition.setIsEnabled(true);
        weatherCondition.setWeatherTypes(new ArrayList<>(Arrays.asList("rain")));
        weatherCondition.setWeatherMatching(WeatherCondition.WEATHER_MATCH_AT_LEAST_ONE_MATCH);
        weatherCondition.setPrecipitationConditionsOperator(operator);
        weatherCondition.setPrecipitationConditionsAmount(inches);
        weatherCondition.setPrecipitationConditionsMeasurementUnit(WeatherCondition.MEASUREMENT_UNIT_INCHES);
        weatherCondition.setObservationPeriodHours(3);
        weatherCondition.setObservationPeriodPeriod(WeatherCondition.OBSERVATION_PERIOD_FORECAST);
        return weatherCondition;
    }

    /**
     * Stores a forecast of 0.3 in of rain at 100% for each of the 5 hours after hour:20 tomorrow,
     * and returns that alarm time.
     */
    private Calendar storeRain(int hour) {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.add(Calendar.DATE, 1);
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, 20);
        alarmTime.set(Calendar.SECOND, 0);
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 5; i++) {
            long epoch = alarmTime.getTimeInMillis() / 1000 - 20 * 60 + i * 3600;
            json.append(i > 1 ? "," : "").append("{\"EpochDateTime\":").append(epoch).append(",\"WeatherIcon\":18,\"RainProbability\":100,")
                    .append("\"Rain\":{\"Value\":0.3,\"UnitType\":1},\"Snow\":{\"Value\":0,\"UnitType\":1},\"Ice\":{\"Value\":0,\"UnitType\":1}}");
        }
        AccuweatherForecast forecast = new AccuweatherForecast();
        forecast.setLocationKey("900101");
        forecast.setForecast(new ArrayList<>(Arrays.asList(new Gson().fromJson(json.append("]").toString(), Forecast[].class))));
        AccuweatherForecastRepository repository = new AccuweatherForecastRepository(mApp);
        repository.delete();
        repository.insert(forecast);
        return alarmTime;
    }
}
