/*
 * Stand-in for the AccuWeather web API, which cannot be reached here. A small HTTP server on
 * 127.0.0.1 that answers the paths the app's Retrofit interfaces call (LocationApi,
 * CurrentConditionsApi, ForecastApi) with JSON of the same shape. It reads its places and an hourly
 * weather table from a data file (accuweather-data.json beside this file, or one given at start),
 * picks the place nearest to the asked position, builds the observation and forecast times from
 * the clock and gives the values in metric or imperial units. An unknown path or location key, or
 * a request without an apikey, answers an HTTP error. The apikey is taken as sent and never read.
 *
 * Start it from the command line with: port (default 8080) and data file path (default the file
 * beside this one) as arguments, e.g. from the repository root:
 *   mvn -q compile exec:java -Dexec.mainClass=com.accuweather.standin.AccuweatherServer -Dexec.args="8080"
 * then run the app with -Daccuweather.url=http://127.0.0.1:8080/
 */
package com.accuweather.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. Each row of the data file's "hours" table is the weather of one hour of the day,
 * in the place's time zone, taken in turn (row = hour of day modulo the number of rows, so a
 * single row means the same weather all day). Row values are metric: Temperature in °C, Wind in
 * km/h, Rain and Ice in mm, Snow in cm, probabilities in percent.
 */
public class AccuweatherServer {
    public static final String DEFAULT_DATA_PATH = "stubs/com/accuweather/standin/accuweather-data.json";

    private static final Pattern PATH_LOCATION = Pattern.compile("/locations/v1/cities/geoposition/search");
    private static final Pattern PATH_CURRENT_CONDITIONS = Pattern.compile("/currentconditions/v1/([^/]+)(/historical(/24)?)?");
    private static final Pattern PATH_FORECAST = Pattern.compile("/forecasts/v1/hourly/(1|12)hour/([^/]+)");

    /**
     * AccuWeather unit type codes.
     */
    private static final int UNIT_FEET = 0, UNIT_INCHES = 1, UNIT_MILLIMETERS = 3, UNIT_CENTIMETERS = 4,
            UNIT_METERS = 5, UNIT_KILOMETERS_PER_HOUR = 7, UNIT_MILES_PER_HOUR = 9, UNIT_CELSIUS = 17,
            UNIT_FAHRENHEIT = 18;

    private final HttpServer mHttpServer;
    private final JsonArray mPlaces;
    private final JsonArray mHours;

    private AccuweatherServer(int port, String dataPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            mPlaces = data.getAsJsonArray("places");
            mHours = data.getAsJsonArray("hours");
        }
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttpServer.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1. Port 0 takes a free port; see getPort.
     */
    public static AccuweatherServer start(int port, String dataPath) throws IOException {
        AccuweatherServer server = new AccuweatherServer(port, dataPath);
        server.mHttpServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        AccuweatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA_PATH);
        System.out.println("AccuWeather stand-in at " + server.getBaseUrl());
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    /**
     * The address to give the app in the accuweather.url system property.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JsonElement body;
        Matcher matcher;
        if (!query.containsKey("apikey")) {
            status = 401;
            body = error("Unauthorized", "Api Authorization failed");
        } else if (PATH_LOCATION.matcher(path).matches()) {
            String[] position = query.getOrDefault("q", "").split(",");
            try {
                body = location(nearestPlace(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim())));
            } catch (RuntimeException e) {
                status = 400;
                body = error("400", "Invalid geoposition: " + query.get("q"));
            }
        } else if ((matcher = PATH_CURRENT_CONDITIONS.matcher(path)).matches() && findPlace(matcher.group(1)) != null) {
            int count = matcher.group(3) != null ? 24 : matcher.group(2) != null ? 6 : 1;
            body = currentConditions(findPlace(matcher.group(1)), count);
        } else if ((matcher = PATH_FORECAST.matcher(path)).matches() && findPlace(matcher.group(2)) != null) {
            body = forecast(findPlace(matcher.group(2)), Integer.parseInt(matcher.group(1)), !"false".equals(query.get("metric")));
        } else if (PATH_CURRENT_CONDITIONS.matcher(path).matches() || PATH_FORECAST.matcher(path).matches()) {
            status = 400;
            body = error("400", "Invalid location key");
        } else {
            status = 404;
            body = error("ResourceNotFound", "The requested resource was not found");
        }

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Splits the query into names and decoded values; the apikey value is kept as sent.
     */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(name, name.equals("apikey") ? value : URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private JsonObject findPlace(String key) {
        for (JsonElement place : mPlaces) {
            if (place.getAsJsonObject().get("Key").getAsString().equals(key)) {
                return place.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The place at the shortest great-circle distance from the position.
     */
    private JsonObject nearestPlace(double latitude, double longitude) {
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : mPlaces) {
            JsonObject place = element.getAsJsonObject();
            double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(place.get("Latitude").getAsDouble());
            double dLat = lat2 - lat1, dLon = Math.toRadians(place.get("Longitude").getAsDouble() - longitude);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            double distance = 2 * Math.asin(Math.sqrt(a));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    private JsonObject location(JsonObject place) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(place.get("TimeZone").getAsString()));
        JsonObject timeZone = new JsonObject();
        timeZone.addProperty("Code", DateTimeFormatter.ofPattern("zzz", Locale.ENGLISH).format(now));
        timeZone.addProperty("Name", now.getZone().getId());
        // Hours, with a fraction for zones such as GMT+5:30.
        timeZone.addProperty("GmtOffset", now.getOffset().getTotalSeconds() / 3600.0);
        timeZone.addProperty("IsDaylightSaving", now.getZone().getRules().isDaylightSavings(now.toInstant()));

        JsonObject geoPosition = new JsonObject();
        geoPosition.addProperty("Latitude", place.get("Latitude").getAsDouble());
        geoPosition.addProperty("Longitude", place.get("Longitude").getAsDouble());
        double elevation = place.get("Elevation").getAsDouble();
        geoPosition.add("Elevation", metricImperial(
                value(elevation, "m", UNIT_METERS), value(Math.round(elevation * 3.28084), "ft", UNIT_FEET)));

        JsonObject location = new JsonObject();
        location.addProperty("Version", 1);
        location.addProperty("Key", place.get("Key").getAsString());
        location.addProperty("Type", "City");
        location.addProperty("Rank", 10);
        location.addProperty("LocalizedName", place.get("Name").getAsString());
        location.addProperty("EnglishName", place.get("Name").getAsString());
        location.addProperty("PrimaryPostalCode", "");
        location.add("Region", area(place.getAsJsonObject("Region")));
        location.add("Country", area(place.getAsJsonObject("Country")));
        location.add("AdministrativeArea", area(place.getAsJsonObject("AdministrativeArea")));
        location.add("TimeZone", timeZone);
        location.add("GeoPosition", geoPosition);
        location.addProperty("IsAlias", false);
        location.add("SupplementalAdminAreas", new JsonArray());
        location.add("DataSets", new JsonArray());
        return location;
    }

    private static JsonObject area(JsonObject dataArea) {
        JsonObject area = new JsonObject();
        area.addProperty("ID", dataArea.get("ID").getAsString());
        area.addProperty("LocalizedName", dataArea.get("Name").getAsString());
        area.addProperty("EnglishName", dataArea.get("Name").getAsString());
        return area;
    }

    /**
     * The observations on the last count hours, newest first: the first is on the current hour.
     * Precip1hr is all that fell in that hour, with snow as its water (1 cm of snow = 1 mm).
     */
    private JsonArray currentConditions(JsonObject place, int count) {
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of(place.get("TimeZone").getAsString())).truncatedTo(ChronoUnit.HOURS);
        JsonArray observations = new JsonArray();
        for (int i = 0; i < count; i++, hour = hour.minusHours(1)) {
            JsonObject row = hourRow(hour);
            double temperature = row.get("Temperature").getAsDouble();
            double wind = row.get("Wind").getAsDouble();
            double precipitation = row.get("Rain").getAsDouble() + row.get("Ice").getAsDouble() + row.get("Snow").getAsDouble();

            JsonObject windObject = new JsonObject();
            windObject.add("Speed", metricImperial(value(wind, "km/h", UNIT_KILOMETERS_PER_HOUR),
                    value(wind / 1.609344, "mi/h", UNIT_MILES_PER_HOUR)));

            JsonObject observation = new JsonObject();
            observation.addProperty("LocalObservationDateTime", hour.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            observation.addProperty("EpochTime", hour.toEpochSecond());
            observation.addProperty("WeatherText", row.get("Phrase").getAsString());
            observation.addProperty("WeatherIcon", row.get("Icon").getAsInt());
            observation.addProperty("IsDayTime", row.get("Icon").getAsInt() < 33);
            observation.add("Temperature", metricImperial(value(temperature, "C", UNIT_CELSIUS),
                    value(temperature * 9 / 5 + 32, "F", UNIT_FAHRENHEIT)));
            observation.addProperty("RelativeHumidity", row.get("Humidity").getAsInt());
            observation.add("Wind", windObject);
            observation.add("Precip1hr", metricImperial(value(precipitation, "mm", UNIT_MILLIMETERS),
                    value(precipitation / 25.4, "in", UNIT_INCHES)));
            observations.add(observation);
        }
        return observations;
    }

    /**
     * The forecasts for the count hours after the current one, in the units asked for.
     */
    private JsonArray forecast(JsonObject place, int count, boolean metric) {
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of(place.get("TimeZone").getAsString())).truncatedTo(ChronoUnit.HOURS);
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < count; i++) {
            hour = hour.plusHours(1);
            JsonObject row = hourRow(hour);
            double temperature = row.get("Temperature").getAsDouble();
            double wind = row.get("Wind").getAsDouble();
            double rain = row.get("Rain").getAsDouble(), snow = row.get("Snow").getAsDouble(), ice = row.get("Ice").getAsDouble();
            int rainProbability = row.get("RainProbability").getAsInt();
            int snowProbability = row.get("SnowProbability").getAsInt();
            int iceProbability = row.get("IceProbability").getAsInt();

            JsonObject windObject = new JsonObject();
            windObject.add("Speed", metric ? value(wind, "km/h", UNIT_KILOMETERS_PER_HOUR) : value(wind / 1.609344, "mi/h", UNIT_MILES_PER_HOUR));

            JsonObject forecast = new JsonObject();
            forecast.addProperty("DateTime", hour.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            forecast.addProperty("EpochDateTime", hour.toEpochSecond());
            forecast.addProperty("WeatherIcon", row.get("Icon").getAsInt());
            forecast.addProperty("IconPhrase", row.get("Phrase").getAsString());
            forecast.addProperty("IsDaylight", row.get("Icon").getAsInt() < 33);
            forecast.add("Temperature", metric ? value(temperature, "C", UNIT_CELSIUS) : value(temperature * 9 / 5 + 32, "F", UNIT_FAHRENHEIT));
            forecast.add("Wind", windObject);
            forecast.addProperty("RelativeHumidity", row.get("Humidity").getAsInt());
            forecast.addProperty("PrecipitationProbability", Math.max(rainProbability, Math.max(snowProbability, iceProbability)));
            forecast.addProperty("RainProbability", rainProbability);
            forecast.addProperty("SnowProbability", snowProbability);
            forecast.addProperty("IceProbability", iceProbability);
            forecast.add("TotalLiquid", metric ? value(rain + ice + snow, "mm", UNIT_MILLIMETERS) : value((rain + ice + snow) / 25.4, "in", UNIT_INCHES));
            forecast.add("Rain", metric ? value(rain, "mm", UNIT_MILLIMETERS) : value(rain / 25.4, "in", UNIT_INCHES));
            forecast.add("Snow", metric ? value(snow, "cm", UNIT_CENTIMETERS) : value(snow / 2.54, "in", UNIT_INCHES));
            forecast.add("Ice", metric ? value(ice, "mm", UNIT_MILLIMETERS) : value(ice / 25.4, "in", UNIT_INCHES));
            forecasts.add(forecast);
        }
        return forecasts;
    }

    private JsonObject hourRow(ZonedDateTime hour) {
        return mHours.get(hour.getHour() % mHours.size()).getAsJsonObject();
    }

    private static JsonObject value(double value, String unit, int unitType) {
        JsonObject object = new JsonObject();
        object.addProperty("Value", Math.round(value * 100) / 100.0);
        object.addProperty("Unit", unit);
        object.addProperty("UnitType", unitType);
        return object;
    }

    private static JsonObject metricImperial(JsonObject metric, JsonObject imperial) {
        JsonObject object = new JsonObject();
        object.add("Metric", metric);
        object.add("Imperial", imperial);
        return object;
    }

    private static JsonObject error(String code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("Code", code);
        object.addProperty("Message", message);
        return object;
    }
}
