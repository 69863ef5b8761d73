/*
 * Fetches the weather and city search results from Open-Meteo over HTTP without blocking the
 * caller. fetchWeather and searchCity each build a query URL and pass it to send, which uses one
 * shared HttpClient and returns a future that turns the response body into data through the given
 * parser. A non-200 status, a network error or a parse failure is logged with the service name and
 * rethrown, so the future completes exceptionally instead of yielding a value. The
 * weatherforecast.forecastUrl and weatherforecast.geocodingUrl system properties can replace
 * either base URL.
 */
package com.ralretra.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralretra.WeatherForecastMod;
import com.ralretra.data.CityResult;
import com.ralretra.data.DailyForecast;
import com.ralretra.data.WeatherData;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class OpenMeteoClient {

    /**
     * One client is shared by every request. This timeout covers only connecting; send adds an
     * 8-second limit on the whole request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .build();

    private OpenMeteoClient() {}

    /** Current conditions plus seven days of daily forecast, starting today. */
    public static CompletableFuture<WeatherData> fetchWeather(double latitude, double longitude) {
        // Locale.ROOT keeps the decimal separator a dot under any default locale, and %.4f fixes
        // four places, so 52.52 becomes 52.5200. timezone=auto asks the API to give the daily
        // dates in the place's own time zone.
        String url = System.getProperty("weatherforecast.forecastUrl", "https://api.open-meteo.com")
                + String.format(Locale.ROOT, "/v1/forecast?latitude=%.4f&longitude=%.4f", latitude, longitude)
                + "&current=temperature_2m,weather_code,wind_speed_10m"
                + "&daily=weather_code,temperature_2m_max,temperature_2m_min,wind_speed_10m_max"
                + "&timezone=auto&forecast_days=7";
        return send(url, "Open-Meteo forecast", OpenMeteoClient::parseWeather);
    }

    /** Cities whose name matches the query, best match first; an empty list when none does. */
    public static CompletableFuture<List<CityResult>> searchCity(String query) {
        // The query is URL-encoded as UTF-8, so a space becomes + and non-ASCII letters are
        // percent-encoded. count=5 limits the answer to at most five cities.
        String url = System.getProperty("weatherforecast.geocodingUrl", "https://geocoding-api.open-meteo.com")
                + "/v1/search?name=" + URLEncoder.encode(query, StandardCharsets.UTF_8)
                + "&count=5&language=en&format=json";
        return send(url, "Open-Meteo geocoding", OpenMeteoClient::parseCities);
    }

    /**
     * The chain runs in order: status check, then parser, then error handling. An exception from
     * any earlier stage reaches exceptionally. That stage logs it once and rethrows it wrapped, so
     * the future fails rather than completing with null.
     */
    private static <T> CompletableFuture<T> send(String url, String service, Function<String, T> parser) {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(8))
                .GET()
                .build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    // Open-Meteo answers errors with a JSON reason; any non-200 status fails the future.
                    if (response.statusCode() != 200) {
                        throw new RuntimeException("HTTP " + response.statusCode() + ": " + response.body());
                    }
                    return response.body();
                })
                .thenApply(parser)
                .exceptionally(throwable -> {
                    WeatherForecastMod.LOGGER.warn("{} request failed: {}", service, throwable.toString());
                    throw new RuntimeException(throwable);
                });
    }

    /**
     * Both the current and the daily objects must be present. The daily arrays run in parallel, so
     * index i in each one belongs to the date time[i]. The loop runs over the length of time, so
     * if another array is shorter, or a key is missing, an exception is thrown and the future
     * fails.
     */
    private static WeatherData parseWeather(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonObject current = root.getAsJsonObject("current");
        JsonObject daily = root.getAsJsonObject("daily");
        JsonArray time = daily.getAsJsonArray("time");
        JsonArray codes = daily.getAsJsonArray("weather_code");
        JsonArray max = daily.getAsJsonArray("temperature_2m_max");
        JsonArray min = daily.getAsJsonArray("temperature_2m_min");
        JsonArray wind = daily.getAsJsonArray("wind_speed_10m_max");

        List<DailyForecast> days = new ArrayList<>();
        for (int i = 0; i < time.size(); i++) {
            days.add(new DailyForecast(time.get(i).getAsString(), max.get(i).getAsDouble(),
                    min.get(i).getAsDouble(), codes.get(i).getAsInt(), wind.get(i).getAsDouble()));
        }
        // The current values form the headline reading, and the list of daily entries follows in
        // the order the API sent them.
        return new WeatherData(current.get("temperature_2m").getAsDouble(),
                current.get("weather_code").getAsInt(),
                current.get("wind_speed_10m").getAsDouble(),
                days);
    }

    /**
     * Every result must carry name, latitude and longitude or parsing throws. admin1 and country
     * may be absent.
     */
    private static List<CityResult> parseCities(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        List<CityResult> cities = new ArrayList<>();
        // No "results" key at all means nothing matched.
        if (!root.has("results")) {
            return cities;
        }
        for (JsonElement element : root.getAsJsonArray("results")) {
            JsonObject city = element.getAsJsonObject();
            cities.add(new CityResult(city.get("name").getAsString(), optString(city, "admin1"),
                    optString(city, "country"), city.get("latitude").getAsDouble(),
                    city.get("longitude").getAsDouble()));
        }
        return cities;
    }

    /** Absent optional fields fall back to "". */
    private static String optString(JsonObject obj, String field) {
        // A field that is present but JSON null also gives "". This avoids calling getAsString on
        // a JsonNull, which would throw.
        return obj.has(field) && !obj.get(field).isJsonNull() ? obj.get(field).getAsString() : "";
    }
}
