/*
 * Drives the client through its settings screen and checks each option three ways: the relabelled
 * widget in the next rendered frame, the value in the saved config JSON, and what the HUD or
 * forecast screen then draws. Each test goes through openSettings, which starts the client, joins
 * a world, waits for HUD text and opens settings from the forecast screen, so the options act on
 * live data. Expected texts are rebuilt from the same forecast data the client fetches, run
 * through the mod's own formatters and warning rule, not hard-coded. Frames are plain text, one
 * line per draw call, matched by substring or regex.
 */
package com.ralretra;

import static com.ralretra.config.TemperatureUnit.CELSIUS;
import static com.ralretra.config.TemperatureUnit.FAHRENHEIT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralretra.config.WeatherConfig;
import com.ralretra.data.WeatherIcon;
import com.ralretra.data.WeatherWarnings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInClient;

/** The settings screen: each option saves, relabels and shows on the next frame; info rows, wheel, leaving. */
class SettingsScreenTest extends ClientFixture {
    /**
     * An unchanged config, read only for its default latitude and longitude, so a test can fetch
     * the same forecast the client shows when no config file is written.
     */
    private static final WeatherConfig DEFAULTS = new WeatherConfig();

    /** Starts in a world, waits for the text on the HUD and opens the settings with the forecast screen's gear. */
    private void openSettings(String config, String hudText) {
        // Written before start() so the client reads it as it loads; null writes nothing.
        if (config != null) {
            writeConfig(config);
        }
        start();
        run("join", "tick");
        // Waiting for the HUD text first means the weather has reached the HUD before any screen
        // opens.
        awaitFrame(hudText);
        // TAB opens the forecast screen on the next tick; the click at 407,20 then hits its gear.
        run("key TAB", "tick", "click 407 20");
    }

    private void toggle(String label, String newLabel) {
        // The button is found by its current label, so consecutive toggles must pass the label the
        // previous one left behind.
        clickButton(label);
        assertTrue(run("render").contains("button \"" + newLabel + "\""), newLabel);
    }

    private JsonObject saved() {
        // Re-read on every call, so it shows the file after the latest save.
        return JsonParser.parseString(savedConfig()).getAsJsonObject();
    }

    private static String now(JsonObject forecast, String field) {
        // Values come back as their JSON text; callers parse numbers themselves.
        return forecast.getAsJsonObject("current").get(field).getAsString();
    }

    @Test
    void hudLookOptionsSaveRelabelAndShowOnTheHud() {
        // a place whose weather now gives a warning
        double lat = -60;
        JsonObject f;
        String warning;
        // Walks north from -60 in 0.37 steps (first try -59.63) at longitude 20.5 until the mod's
        // warning rule, fed the current WMO code and wind speed, yields a warning; that text is
        // then awaited on the HUD, proving the warning row is on before it is switched off.
        do {
            lat += 0.37;
            f = forecast(lat, 20.5);
            warning = WeatherWarnings.warningFor(WeatherIcon.fromWmoCode(Integer.parseInt(now(f, "weather_code"))),
                    Double.parseDouble(now(f, "wind_speed_10m")));
        } while (warning == null);
        openSettings("{\"latitude\":" + lat + ",\"longitude\":20.5}", warning);

        clickButton("Color: White");
        // Counts matches by splitting: two inactive "Color: White" widgets give three pieces,
        // hence minus one. Both colour buttons stay inactive while their Auto switches are on, so
        // the click above changes nothing.
        assertEquals(2, run("render").split("\"Color: White\" \\S+ \\S+ inactive").length - 1, "inactive while auto");
        toggle("Corner: Top Left", "Corner: Top Right");
        toggle("Background: Black", "Background: White");
        // the slider spans 217..328, its value runs from x 221 to 324: 272.5 is the middle
        run("click 320 170", "drag 272.5 170");
        assertTrue(run("render").contains("slider \"Opacity: 50%\""));
        // The file still holds 0 mid-drag: the value is saved only on release, where 0.5 of 255 =
        // 127.5 rounds to 128.
        assertEquals(0, saved().get("hudBackgroundAlpha").getAsInt());
        run("release 400 100");
        assertEquals(128, saved().get("hudBackgroundAlpha").getAsInt());
        toggle("Temp Color: Auto", "Temp Color: Custom");
        // With Temp Color on Custom its colour button is active; these clicks step it White to
        // Gray to Red, saved below as 0xFF5555.
        clickButton("Color: White");
        clickButton("Color: Gray");
        toggle("Weather Color: Auto", "Weather Color: Custom");
        // Only the weather colour button still reads White; one click takes it to Gray, 0x808080.
        clickButton("Color: White");
        // Row order: the temperature's Red button at x 217, 111x18, then the Weather Color switch,
        // then its Gray button.
        assertTrue(Pattern.compile("\"Color: Red\" 217,\\d+ 111x18\n.*\"Weather Color: Custom\".*\n.*\"Color: Gray\"")
                .matcher(run("render")).find());
        toggle("Weather Warnings: On", "Weather Warnings: Off");
        JsonObject c = saved();
        assertEquals("TOP_RIGHT", c.get("hudCorner").getAsString());
        assertEquals(0xFFFFFF, c.get("hudBackgroundColor").getAsInt());
        assertEquals(0xFF5555, c.get("tempCustomColor").getAsInt());
        assertEquals(0x808080, c.get("weatherCustomColor").getAsInt());
        assertFalse(c.get("tempColorAuto").getAsBoolean() || c.get("weatherColorAuto").getAsBoolean()
                || c.get("showExtremeWeatherWarnings").getAsBoolean());

        // The first ESCAPE closes settings, the second the forecast screen, leaving only the HUD.
        run("key ESCAPE", "key ESCAPE");
        String name = WeatherIcon.fromWmoCode(Integer.parseInt(now(f, "weather_code"))).getDisplayName();
        String temp = CELSIUS.format(Double.parseDouble(now(f, "temperature_2m")));
        var font = Minecraft.getInstance().font;
        // The name starts at x+4 and the temperature at x+8+name width, so 4 px pad each side and
        // 4 px between. With 6 px glyphs, a 30 px name and 36 px temperature give w = 78 and x =
        // 427 - 78 - 6 = 343.
        int w = font.width(name) + 4 + font.width(temp) + 8;
        // top right with a margin of 6; one 14 px row now that the warning is off
        int x = 427 - w - 6;
        // #80FFFFFF is white at the saved alpha 128; text y 9 sits 3 px inside the 6..20 row.
        assertEquals("fill " + x + ",6 " + (x + w) + ",20 #80FFFFFF\n"
                + "text \"" + name + "\" " + (x + 4) + ",9 #FF808080 shadow\n"
                + "text \"" + temp + "\" " + (x + 8 + font.width(name)) + ",9 #FFFF5555 shadow", run("render").strip());
    }

    @Test
    void hudSwitchAndFreePositionShowOnTheNextFrame() {
        openSettings(null, "°C");
        toggle("HUD: On", "HUD: Off");
        toggle("Free Position: Off", "Free Position: On");
        String frame = run("render");
        // Free position swaps the corner options for a position editor button in the same frame.
        assertTrue(frame.contains("button \"Edit HUD Position...\"") && !frame.contains("Corner:"), frame);
        assertFalse(saved().get("hudEnabled").getAsBoolean());
        assertTrue(saved().get("advancedPosition").getAsBoolean());
        run("key ESCAPE", "key ESCAPE");
        // With the HUD off the world frame draws nothing.
        assertEquals("", run("render").strip());

        run("key TAB", "tick", "click 407 20");
        toggle("HUD: Off", "HUD: On");
        run("key ESCAPE", "key ESCAPE");
        // free position: 0.02 of the screen
        assertTrue(run("render").startsWith("fill 9,5 "));
    }

    @Test
    void unitsAndBackgroundShowOnTheForecastAndTheHud() {
        JsonObject f = forecast(DEFAULTS.latitude, DEFAULTS.longitude);
        openSettings(null, "°C");
        toggle("Temperature: °C", "Temperature: °F");
        toggle("Wind: km/h", "Wind: mph");
        toggle("Menu Background: Day", "Menu Background: Night");
        // The background switch shows at once behind the settings, across the whole 427x240
        // window.
        assertTrue(run("render").contains("blit weatherforecast:textures/gui/background_night.png 0,0 427x240"));
        JsonObject c = saved();
        assertEquals("FAHRENHEIT", c.get("unit").getAsString());
        assertTrue(c.get("windSpeedMph").getAsBoolean() && c.get("nightBackground").getAsBoolean());

        // 409,18 lies inside the close cross, which returns to the forecast screen rather than the
        // world.
        run("click 409 18");
        String frame = run("render");
        assertTrue(frame.contains("screen ForecastScreen\nblit weatherforecast:textures/gui/background_night.png"));
        JsonObject daily = f.getAsJsonObject("daily");
        JsonArray max = daily.getAsJsonArray("temperature_2m_max");
        JsonArray wind = daily.getAsJsonArray("wind_speed_10m_max");
        // Every day must show its max in Fahrenheit and its wind in rounded mph: 20 km/h gives
        // 12.43, so "12 mph".
        for (int i = 0; i < 7; i++) {
            assertTrue(frame.contains("\"" + FAHRENHEIT.format(max.get(i).getAsDouble()) + "\""), frame);
            // 1 km/h = 0.621371 mph
            assertTrue(frame.contains("\"" + Math.round(wind.get(i).getAsDouble() * 0.621371) + " mph\""), frame);
        }
        run("key ESCAPE");
        assertTrue(run("render").contains("\"" + FAHRENHEIT.format(Double.parseDouble(now(f, "temperature_2m"))) + "\""));
    }

    @ParameterizedTest
    @CsvSource({"true, °C, Status: online, #66DD66", "false, Offline, Status: offline, #FF5555"})
    void infoRowsShowTheConnectionAndTheCountdown(boolean up, String hud, String status, String color) {
        if (!up) {
            // Switched before start, so the very first fetch fails and the HUD shows Offline.
            StandInClient.useWebApi(NO_SERVICE);
        }
        openSettings(null, hud);
        // openSettings already ran the fetching tick and the TAB tick; 199 more put the timer 200
        // ticks on.
        run("tick 199");
        String frame = run("render");
        assertTrue(Pattern.compile("text \"" + status + "\" \\d+,\\d+ " + color).matcher(frame).find(), frame);
        // the first tick in the world fetched and restarted the 18000-tick timer; 200 ticks later (20 a second):
        int s = (18000 - 200) / 20;
        // 17800 ticks are 890 seconds, shown as 14:50.
        assertTrue(frame.contains(String.format("\"Next update in %d:%02d\"", s / 60, s % 60)), frame);
    }

    @Test
    void wheelScrollsWidgetsWithTheContentAndCrossAndEscapeReturn() {
        openSettings(null, "°C");
        String before = run("render");
        run("scroll 200 150 -1");
        String after = run("render");
        for (String item : new String[] {"button \"Wind: km/h\" ", "text \"Info\" ", "text \"Next update in "}) {
            // one wheel step moves the content 16 px up
            assertEquals(y(before, item) - 16, y(after, item), item);
        }
        // The close cross stays put while the content scrolls.
        assertTrue(after.contains("blit weatherforecast:textures/gui/cross.png 401,10 "));
        // Aims 9 px below the button's new top, the middle of an 18 px button, so the press only
        // lands if the widget moved with the drawn content.
        run("click 270 " + (y(after, "button \"Wind: km/h\" ") + 9));
        assertTrue(run("render").contains("button \"Wind: mph\""));
        // Five steps up overshoot the top; scrolling stops there, so the first row is back where
        // it began.
        run("scroll 200 150 5");
        assertEquals(y(before, "button \"HUD: On\" "), y(run("render"), "button \"HUD: On\" "));

        run("click 409 18");
        assertTrue(run("render").contains("screen ForecastScreen"));
        // ESCAPE from settings also returns to the forecast screen, like the cross.
        run("click 407 20", "key ESCAPE");
        assertTrue(run("render").contains("screen ForecastScreen"));
    }

    private static int y(String frame, String item) {
        // Lazily takes the first "X,Y " after the item's first occurrence; Y may be negative once
        // scrolled above the top, and an absent item fails the test.
        Matcher m = Pattern.compile(Pattern.quote(item) + ".*?\\d+,(-?\\d+) ").matcher(frame);
        assertTrue(m.find(), item);
        return Integer.parseInt(m.group(1));
    }
}
