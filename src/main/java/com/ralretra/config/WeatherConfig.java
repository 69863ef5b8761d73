package com.ralretra.config;

/**
 * Plain mutable settings object.
 */
public class WeatherConfig {

    public String cityName = "Copenhagen";
    /** Country of the configured city. */
    public String cityCountry = "Denmark";
    public double latitude = 55.6761;
    public double longitude = 12.5683;

    public TemperatureUnit unit = TemperatureUnit.CELSIUS;
    public HudCorner hudCorner = HudCorner.TOP_LEFT;
    public boolean hudEnabled = true;
    /** false = snap to a corner; true = free position via {@link #hudX}/{@link #hudY}. */
    public boolean advancedPosition = false;
    /** Free-position X. */
    public float hudX = 0.02f;
    /** Free-position Y. */
    public float hudY = 0.02f;
    /** HUD scale multiplier (1.0 = default). */
    public float hudScale = 1.0f;

    /** Background RGB color. */
    public int hudBackgroundColor = 0x000000;
    /** Background alpha (0..255). */
    public int hudBackgroundAlpha = 0x00;

    /** If true, temp text color is auto from the smooth gradient. */
    public boolean tempColorAuto = true;
    /**
     * 24-bit RGB with no alpha byte, like the ColorPalette entries.
     */
    public int tempCustomColor = 0xFFFFFF;

    /** If true, weather icon is drawn with the icon-specific auto colors. */
    public boolean weatherColorAuto = true;
    public int weatherCustomColor = 0xFFFFFF;

    public boolean showExtremeWeatherWarnings = true;

    /** Show wind speed in mph instead of km/h. */
    public boolean windSpeedMph = false;

    public boolean nightBackground = false;

    public boolean hasCity() {
        // A whitespace-only name counts as no city.
        return cityName != null && !cityName.isBlank();
    }

    public String formatWindSpeed(double kmh) {
        if (windSpeedMph) {
            // Converts km/h to miles per hour, e.g. 50 km/h -> 31 mph.
            return Math.round(kmh * 0.621371) + " mph";
        }
        return Math.round(kmh) + " km/h";
    }
}
