/*
 * Stand-in for the AccuWeather web API, which cannot be reached here. A small HTTP server on
 * 127.0.0.1 that answers the three requests the app makes (LocationApi.getByGeoPosition,
 * CurrentConditionsApi.getHistorical24Hours, ForecastApi.get12Hours with metric=false) with JSON
 * of the same shape, holding only the fields the app and its tests read. It reads its places and
 * an hourly weather table from a data file (accuweather-data.json beside this file, or one given
 * at start), picks the place nearest to the asked position, builds the observation and forecast
 * times from the clock and gives the amounts in imperial units. An unknown path or location key,
 * or a request without an apikey, answers an HTTP error. The apikey is taken as sent and never
 * read.
 *
 * Start it from the command line with: port (default 8080) and data file path (default the file
 * beside this one) as arguments, e.g. from the repository root:
 *   mvn -q compile exec:java -Dexec.mainClass=com.accuweather.standin.AccuweatherServer -Dexec.args="8080"
 * then run the app with -Daccuweather.url=http://127.0.0.1:8080/
 */
package com.accuweather.standin;

import com.telnenor.smartalarm.api.accuweather.AccuweatherConstants;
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
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. Each row of the data file's "hours" table is the weather of one hour of the day,
 * in the place's time zone, taken in turn (row = hour of day modulo the number of rows, so a
 * single row means the same weather all day). Row values are metric: Rain and Ice in mm, Snow in
 * cm, probabilities in percent.
 */
public class AccuweatherServer {
    public static final String DEFAULT_DATA_PATH = "stubs/com/accuweather/standin/accuweather-data.json";

    private static final Pattern PATH_LOCATION = Pattern.compile("/locations/v1/cities/geoposition/search");
    private static final Pattern PATH_CURRENT_CONDITIONS = Pattern.compile("/currentconditions/v1/([^/]+)/historical/24");
    private static final Pattern PATH_FORECAST = Pattern.compile("/forecasts/v1/hourly/12hour/([^/]+)");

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
        JsonObject place;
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
        } else if ((matcher = PATH_CURRENT_CONDITIONS.matcher(path)).matches() && (place = findPlace(matcher.group(1))) != null) {
            body = currentConditions(place);
        } else if ((matcher = PATH_FORECAST.matcher(path)).matches() && (place = findPlace(matcher.group(1))) != null) {
            body = forecast(place);
        } else {
            // An unknown path, or a known one with an unknown location key.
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
        // Hours, with a fraction for zones such as GMT+5:30.
        timeZone.addProperty("GmtOffset", now.getOffset().getTotalSeconds() / 3600.0);

        JsonObject geoPosition = new JsonObject();
        geoPosition.addProperty("Latitude", place.get("Latitude").getAsDouble());
        geoPosition.addProperty("Longitude", place.get("Longitude").getAsDouble());

        JsonObject location = new JsonObject();
        location.addProperty("Key", place.get("Key").getAsString());
        location.addProperty("LocalizedName", place.get("Name").getAsString());
        location.add("TimeZone", timeZone);
        location.add("GeoPosition", geoPosition);
        return location;
    }

    /**
     * The observations on the last 24 hours, newest first: the first is on the current hour.
     * Precip1hr is all that fell in that hour, with snow as its water (1 cm of snow = 1 mm).
     */
    private JsonArray currentConditions(JsonObject place) {
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of(place.get("TimeZone").getAsString())).truncatedTo(ChronoUnit.HOURS);
        JsonArray observations = new JsonArray();
        for (int i = 0; i < 24; i++, hour = hour.minusHours(1)) {
            JsonObject row = hourRow(hour);
            double precipitation = row.get("Rain").getAsDouble() + row.get("Ice").getAsDouble() + row.get("Snow").getAsDouble();

            JsonObject precip1hr = new JsonObject();
            precip1hr.add("Imperial", value(precipitation / 25.4));

            JsonObject observation = new JsonObject();
            observation.addProperty("EpochTime", hour.toEpochSecond());
            observation.addProperty("WeatherIcon", row.get("Icon").getAsInt());
            observation.add("Precip1hr", precip1hr);
            observations.add(observation);
        }
        return observations;
    }

    /**
     * The forecasts for the 12 hours after the current one, in inches as asked with metric=false.
     */
    private JsonArray forecast(JsonObject place) {
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of(place.get("TimeZone").getAsString())).truncatedTo(ChronoUnit.HOURS);
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < 12; i++) {
            hour = hour.plusHours(1);
            JsonObject row = hourRow(hour);

            JsonObject forecast = new JsonObject();
            forecast.addProperty("EpochDateTime", hour.toEpochSecond());
            forecast.addProperty("WeatherIcon", row.get("Icon").getAsInt());
            forecast.addProperty("RainProbability", row.get("RainProbability").getAsInt());
            forecast.addProperty("SnowProbability", row.get("SnowProbability").getAsInt());
            forecast.addProperty("IceProbability", row.get("IceProbability").getAsInt());
            forecast.add("Rain", value(row.get("Rain").getAsDouble() / 25.4));
            forecast.add("Snow", value(row.get("Snow").getAsDouble() / 2.54));
            forecast.add("Ice", value(row.get("Ice").getAsDouble() / 25.4));
            forecasts.add(forecast);
        }
        return forecasts;
    }

    private JsonObject hourRow(ZonedDateTime hour) {
        return mHours.get(hour.getHour() % mHours.size()).getAsJsonObject();
    }

    /**
     * An amount in inches, rounded to hundredths.
     */
    private static JsonObject value(double value) {
        JsonObject object = new JsonObject();
        object.addProperty("Value", Math.round(value * 100) / 100.0);
        object.addProperty("UnitType", AccuweatherConstants.UNIT_TYPE_INCHES);
        return object;
    }

    private static JsonObject error(String code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("Code", code);
        object.addProperty("Message", message);
        return object;
    }
}
