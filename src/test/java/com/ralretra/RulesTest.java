/*
 * Checks the rules behind the screens and the HUD with parameterized tables. These cover colour
 * and alpha cycling, temperature formatting and colour blending, weather icons by WMO code,
 * warnings, and day and city labels. Only the last test starts the client. It renders a frame on
 * the 427x240 screen and compares the HUD's first fill with a box computed from the font, the
 * scale and the corner or screen fraction in the config.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.ralretra.config.ColorPalette;
import com.ralretra.config.TemperatureColors;
import com.ralretra.config.TemperatureUnit;
import com.ralretra.config.WeatherConfig;
import com.ralretra.config.WeatherIconColors;
import com.ralretra.data.CityResult;
import com.ralretra.data.DailyForecast;
import com.ralretra.data.WeatherIcon;
import com.ralretra.data.WeatherWarnings;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;

/** The rules the screens and the HUD rest on. */
class RulesTest extends ClientFixture {

    /**
     * B07DFF is Purple and wraps to 000000, so it is the last colour in the cycle. 123456 is not
     * in the palette and counts as the first colour: it is named Black and steps to FFFFFF.
     */
    @ParameterizedTest
    @CsvSource({"B07DFF, 000000, Purple", "123456, FFFFFF, Black"})
    void colorsCycleAndWrapAndAnUnknownColourCountsAsTheFirst(String rgb, String next, String name) {
        assertEquals(Integer.parseInt(next, 16), ColorPalette.nextColor(Integer.parseInt(rgb, 16)));
        assertEquals(name, ColorPalette.nameOfColor(Integer.parseInt(rgb, 16)));
    }

    /**
     * 32 steps to 64 and reads 13%, since 32/255 is 12.5% rounded up. 191 steps to 255 and reads
     * 75% (74.9%). 255 wraps to 0 and reads 100%.
     */
    @ParameterizedTest
    @CsvSource({"32, 64, 13%", "191, 255, 75%", "255, 0, 100%"})
    void alphaStepsSnapCycleAndLabel(int alpha, int next, String label) {
        assertEquals(next, ColorPalette.nextAlpha(alpha));
        assertEquals(label, ColorPalette.labelForAlpha(alpha));
    }

    /**
     * -0.5 °C rounds to 0°C, and 20 °C formats as 68°F. Each unit toggles to the other.
     */
    @ParameterizedTest
    @CsvSource({"CELSIUS, -0.5, 0°C, FAHRENHEIT", "FAHRENHEIT, 20, 68°F, CELSIUS"})
    void temperatureUnitsFormatRoundedAndToggle(TemperatureUnit unit, double celsius, String text, TemperatureUnit next) {
        assertEquals(text, unit.format(celsius));
        assertEquals(next, unit.next());
    }

    /**
     * -35 and 55 lie past the end stops and take those stops' colours. NaN gives opaque white.
     */
    @ParameterizedTest
    @CsvSource({"-35, FF3B6EFF", "55, FFFF4B4B", "15, FFD4E663", "NaN, FFFFFFFF"})
    void temperatureColoursHitTheStopsClampAndBlendBetween(double celsius, String argb) {
        // between stops each channel is blended linearly, e.g. 15 °C is halfway from A8E86B to FFE45A
        assertEquals(Integer.parseUnsignedInt(argb, 16), TemperatureColors.colorForCelsius(celsius));
    }

    /**
     * The colour is looked up by display name, so every icon of one kind shares a colour. Each
     * icon's code must map back to that icon, and its texture is named after the constant in lower
     * case.
     */
    @ParameterizedTest
    @EnumSource(WeatherIcon.class)
    void everyIconGetsTheColourOfItsKindAndCodeAndTextureName(WeatherIcon icon) {
        Map<String, Integer> kinds = Map.ofEntries(Map.entry("Sunny", 0xFFE95A), Map.entry("Cloudy", 0xCCCCCC),
                Map.entry("Fog", 0xAAAAAA), Map.entry("Drizzle", 0x5A9CFF), Map.entry("Rain", 0x5A9CFF),
                Map.entry("Heavy Rain", 0x5A9CFF), Map.entry("Showers", 0x5A9CFF),
                Map.entry("Heavy Showers", 0x5A9CFF), Map.entry("Ice Rain", 0x9FE8FF), Map.entry("Snow", 0xFFFFFF),
                Map.entry("Heavy Snow", 0xFFFFFF), Map.entry("Storm", 0xB07DFF), Map.entry("Hail Storm", 0xB07DFF),
                Map.entry("Unknown", 0xFFFFFF));
        assertEquals(kinds.get(icon.getDisplayName()), WeatherIconColors.autoColor(icon));
        assertEquals(icon, WeatherIcon.fromWmoCode(icon.getCode()));
        assertEquals("weatherforecast:textures/gui/weather/" + icon.name().toLowerCase() + ".png",
                icon.textureLocation().toString());
    }

    /**
     * -1 and 4 are not WMO codes in the table.
     */
    @ParameterizedTest
    @CsvSource({"-1", "4"})
    void codesNotInTheTableGiveUnknown(int code) {
        assertEquals(WeatherIcon.UNKNOWN, WeatherIcon.fromWmoCode(code));
    }

    /**
     * The rows show the order of checks. Wind of 90 km/h outranks a hail storm, which at 10 km/h
     * gives the severe thunderstorm warning. 60 km/h is enough for a high wind warning, while 59.9
     * gives none; the empty cell is null.
     */
    @ParameterizedTest
    @CsvSource({"THUNDERSTORM_HEAVY_HAIL, 90, Severe Wind Warning",
            "THUNDERSTORM_HEAVY_HAIL, 10, Severe Thunderstorm Warning", "THUNDERSTORM, 70, Thunderstorm Warning",
            "HEAVY_SNOW_FALL, 0, Heavy Snow Warning", "HEAVY_RAIN, 0, Heavy Rain Warning",
            "UNKNOWN, 60, High Wind Warning", "CLEAR_SKY, 59.9,"})
    void warningsInTheirOrder(WeatherIcon icon, double windKmh, String warning) {
        assertEquals(warning, WeatherWarnings.warningFor(icon, windKmh));
    }

    /**
     * A date that parses gives its short weekday. One that does not parse shows Today at index 0
     * and the raw string at any other index.
     */
    @ParameterizedTest
    @CsvSource({"2024-01-01, 3, Mon", "not-a-date, 0, Today", "not-a-date, 2, not-a-date"})
    void dayLabels(String date, int index, String label) {
        assertEquals(label, new DailyForecast(date, 0, 0, 0, 0).shortDayLabel(index));
    }

    /**
     * A region that equals the name ignoring case, or is blank, is left out, and so is a missing
     * country (an empty cell is null).
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"Aarhus|Central Denmark|Denmark|Aarhus, Central Denmark, Denmark",
            "Berlin|berlin|Germany|Berlin, Germany", "McMurdo Station|' '||McMurdo Station"})
    void cityLabelsSkipARepeatedOrBlankRegionAndCountry(String name, String admin1, String country, String label) {
        assertEquals(label, new CityResult(name, admin1, country, 0, 0).displayLabel());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "\"hudCorner\":\"TOP_LEFT\"|1|6|6", "\"hudCorner\":\"TOP_RIGHT\"|1|-6|6",
            "\"hudCorner\":\"BOTTOM_LEFT\"|1|6|-6", "\"hudCorner\":\"BOTTOM_RIGHT\",\"hudScale\":2|2|-6|-6",
            "\"advancedPosition\":true,\"hudX\":0.5,\"hudY\":0.25,\"hudScale\":1.5|1.5|214|60",
            "\"advancedPosition\":true,\"hudX\":0.99,\"hudY\":1.5,\"hudScale\":3|3|E|E"})
    void hudSitsInItsCornerOrAtItsScreenFractionScaledAndOnScreen(String json, float scale, String x, String y) {
        // x, y: from the left/top; negative: that far in from the right/bottom edge; E: flush with it
        writeConfig("{" + json + ",\"showExtremeWeatherWarnings\":false}");
        // The current reading for the default place gives the expected temperature text and
        // condition name, so the box width can be predicted.
        WeatherConfig defaults = new WeatherConfig();
        JsonObject now = forecast(defaults.latitude, defaults.longitude).getAsJsonObject("current");
        start();
        run("join", "tick");
        String temp = TemperatureUnit.CELSIUS.format(now.get("temperature_2m").getAsDouble());
        String frame = awaitFrame(temp);
        var font = Minecraft.getInstance().font;
        String name = WeatherIcon.fromWmoCode(now.get("weather_code").getAsInt()).getDisplayName();
        // box: padding 4 around the condition, a gap of 4 and the temperature; the row is 14 high
        int w = Math.round((font.width(name) + 4 + font.width(temp) + 8) * scale);
        // For example, at scale 1.5 the 14-pixel row becomes 21 pixels high.
        int h = Math.round(14 * scale);
        // hudX 0.5 on 427 gives 213.5, which appears as 214. TOP_RIGHT gives 427 - w - 6.
        int left = at(x, 427, w);
        int top = at(y, 240, h);
        // The HUD box must be the frame's first draw, with warnings switched off in the config
        // written above.
        assertTrue(frame.strip().startsWith("fill " + left + "," + top + " " + (left + w) + "," + (top + h) + " "), frame);
    }

    /**
     * Turns a spec into a left or top edge. E puts the box flush with the far edge, a negative
     * value puts it that far inside the far edge, and any other value is used as it is. For
     * example, -6 with a screen of 427 and a size of 50 gives 371.
     */
    private static int at(String spec, int screen, int size) {
        int v = spec.equals("E") ? 0 : Integer.parseInt(spec);
        return spec.equals("E") || v < 0 ? screen - size + v : v;
    }
}
