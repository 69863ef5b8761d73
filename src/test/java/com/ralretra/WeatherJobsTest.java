/*
 * Covers the weather data path end to end: the HUD after the first fetch and after a failed
 * refresh at 18000 ticks, the seven-day forecast screen's texts and box layout, and city search by
 * Enter or button, including choosing a result, saving it and refetching. Expected texts come from
 * the same forecast and city data the client is served, formatted with the mod's own
 * TemperatureUnit, WeatherIcon and WeatherConfig. Frames are compared as text, either whole lists
 * of drawn strings in order or single draw lines with computed coordinates. The failing cases
 * switch the web API to NO_SERVICE before start so the client's first request already fails.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralretra.config.TemperatureUnit;
import com.ralretra.config.WeatherConfig;
import com.ralretra.data.CityResult;
import com.ralretra.data.WeatherIcon;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInClient;

/** The weather HUD and its refresh, the forecast screen and the city search. */
class WeatherJobsTest extends ClientFixture {
    private static final String OFFLINE = "Offline (Open-Meteo unreachable)";
    /**
     * Compared against a client started without config, so these are its default city's
     * coordinates.
     */
    private static final double LAT = 55.6761;
    private static final double LON = 12.5683;
    private static final TemperatureUnit C = TemperatureUnit.CELSIUS;

    @Test
    void hudShowsTheFetchedWeatherAndAFailedRefreshAfter18000TicksKeepsIt() {
        start();
        run("join", "tick");
        JsonObject now = forecast(LAT, LON).getAsJsonObject("current");
        String condition = text(WeatherIcon.fromWmoCode(now.get("weather_code").getAsInt()).getDisplayName());
        String temperature = text(C.format(now.get("temperature_2m").getAsDouble()));
        assertTrue(awaitFrame(temperature).contains(condition));

        StandInClient.useWebApi(NO_SERVICE);
        // 17999 ticks plus a wait leave the timer one short of 18000: no refresh, no Offline.
        run("tick 17999", "wait 300");
        assertFalse(run("render").contains(OFFLINE));
        // The 18000th tick refreshes; the failed fetch adds the Offline line yet keeps the last
        // condition and temperature.
        run("tick");
        String frame = awaitFrame(OFFLINE);
        assertTrue(frame.contains(condition) && frame.contains(temperature), frame);
    }

    @Test
    void forecastScreenShowsSevenDaysTodayFirst() {
        start();
        run("join", "tick");
        awaitFrame("°C");
        run("key TAB", "tick");
        String frame = run("render");
        // Exact list equality: every text on the screen, in draw order.
        assertEquals(forecastTexts(LAT, LON), texts(frame));
        // 7*56 + 6*8 px of boxes shrunk to the 427 px window less its 20 px inset
        float fit = 407f / 440;
        // 7*56 + 6*8 = 440 and fit = 407/440 ≈ 0.925, so box = round(51.8) = 52 and gap =
        // round(7.4) = 7.
        int box = Math.round(56 * fit);
        int gap = Math.round(8 * fit);
        // (427 - 364 - 42) / 2 = 10 in integer division, the left edge that centres the row.
        int x = (427 - 7 * box - 6 * gap) / 2;
        // Only today's box gets the blue fill, on top of the dark fill all seven share, each
        // spanning y 50..208.
        assertTrue(frame.contains("fill " + x + ",50 " + (x + box) + ",208 #601565C0"), frame);
        for (int i = 0; i < 7; i++, x += box + gap) {
            assertTrue(frame.contains("fill " + x + ",50 " + (x + box) + ",208 #50000000"), frame);
        }
    }

    @Test
    void citySearchByEnterAndByButtonListsCitiesAndChoosingOneSavesAndRefetches() {
        start();
        // the search box: 230 px content centred in 427, below the 18 px header at CONTENT_TOP 42
        run("join", "tick", "key TAB", "tick", "click 405 20", "click 100 65", "type Spring", "key ENTER");
        // The searching line shows straight after Enter, before any result.
        assertTrue(run("render").contains(text("Searching...")));
        String frame = awaitFrame("button \"Spring");
        List<CityResult> springs = cities("Spring");
        assertEquals(2, springs.size());
        for (CityResult city : springs) {
            assertTrue(frame.contains("button \"" + city.displayLabel() + "\" "), frame);
        }

        // Two stored cities start with Spring; picking the second shows the choice is not simply
        // the first result.
        CityResult chosen = springs.get(1);
        clickButton(chosen.displayLabel());
        // its fetch lands before the next choice
        frame = awaitFrame(text("Status: online"));
        assertTrue(frame.contains(text("Current city: " + chosen.name() + ", " + chosen.country())), frame);
        // The saved JSON has no spaces, so the expected fragment is stripped of them; its fields
        // must appear in this order.
        assertTrue(savedConfig().contains(("\"cityName\":\"" + chosen.name() + "\",\"cityCountry\":\"" + chosen.country()
                + "\",\"latitude\":" + chosen.latitude() + ",\"longitude\":" + chosen.longitude()).replace(" ", "")));

        // no admin1 or country: the label is the bare name
        CityResult station = cities("McM").get(0);
        run("click 100 65", "type McM");
        // The same kind of search, sent by the Search button instead of Enter.
        clickButton("Search");
        awaitFrame("button \"" + station.name() + "\" ");
        clickButton(station.name());
        assertTrue(run("render").contains(text("Current city: " + station.name())));
        run("key ESCAPE");
        // After ESCAPE the forecast screen shows the newly chosen place's seven days.
        assertEquals(forecastTexts(station.latitude(), station.longitude()), texts(awaitFrame(text("Today"))));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "Atlantis|No cities found.",
            "Oslo|Could not reach the weather service.",
            "' '|"})
    void searchWithNoResultSaysWhyAndABlankBoxSendsNothing(String query, String line) {
        // Only the Oslo row cuts the web API, so its search fails rather than finding nothing.
        if (line != null && line.startsWith("Could")) {
            StandInClient.useWebApi(NO_SERVICE);
        }
        start();
        run("join", "key TAB", "tick", "click 405 20", "click 100 65", "type " + query,
                "key ENTER");
        if (line != null) {
            awaitFrame(text(line));
        } else {
            // For the blank query, frames before and after a 200 wait show neither the searching
            // line nor a no-result line, so nothing was sent.
            String frame = run("render", "wait 200", "render");
            assertFalse(frame.contains("Searching...") || frame.contains("No cities found."), frame);
        }
    }

    /** The forecast screen's texts: title, then per day label, condition, max, min and wind as the mod formats them. */
    private static List<String> forecastTexts(double lat, double lon) {
        JsonObject daily = forecast(lat, lon).getAsJsonObject("daily");
        List<String> texts = new ArrayList<>(List.of("7-Day Forecast"));
        for (int i = 0; i < 7; i++) {
            // Day 0 is Today, the rest the short English weekday of its date, such as Tue for a
            // Tuesday.
            texts.add(i == 0 ? "Today" : LocalDate.parse(day(daily, "time", i).getAsString()).getDayOfWeek()
                    .getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            texts.add(WeatherIcon.fromWmoCode(day(daily, "weather_code", i).getAsInt()).getDisplayName());
            texts.add(C.format(day(daily, "temperature_2m_max", i).getAsDouble()));
            texts.add(C.format(day(daily, "temperature_2m_min", i).getAsDouble()));
            // A fresh WeatherConfig formats wind in its default unit, as the client does with no
            // config.
            texts.add(new WeatherConfig().formatWindSpeed(day(daily, "wind_speed_10m_max", i).getAsDouble()));
        }
        return texts;
    }

    private static JsonElement day(JsonObject daily, String column, int i) {
        return daily.getAsJsonArray(column).get(i);
    }

    /** The stand-in's stored cities whose name starts so, absent fields given as the mod's parser gives them. */
    private static List<CityResult> cities(String prefix) {
        List<CityResult> cities = new ArrayList<>();
        for (JsonElement e : API.data().getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().startsWith(prefix)) {
                cities.add(new CityResult(c.get("name").getAsString(), opt(c, "admin1"), opt(c, "country"),
                        c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble()));
            }
        }
        return cities;
    }

    private static String opt(JsonObject o, String key) {
        // An absent admin1 or country becomes "".
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String text(String s) {
        // The closing quote and space make the match whole-string: text("Spring") does not match
        // "Springfield".
        return "text \"" + s + "\" ";
    }

    private static List<String> texts(String frame) {
        List<String> texts = new ArrayList<>();
        // The multiline anchor keeps only lines starting with text, skipping buttons and fills;
        // the greedy capture runs to the last quote before the coordinates.
        Matcher m = Pattern.compile("(?m)^text \"(.*)\" -?\\d+,").matcher(frame);
        while (m.find()) {
            texts.add(m.group(1));
        }
        return texts;
    }
}
