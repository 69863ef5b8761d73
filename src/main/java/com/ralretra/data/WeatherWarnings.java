/*
 * Picks at most one warning caption from an icon and a wind speed. Severe wind is checked first,
 * then the icon's weather type, then high wind.
 */
package com.ralretra.data;

public final class WeatherWarnings {

    private static final double HIGH_WIND_KMH = 60.0;
    private static final double SEVERE_WIND_KMH = 90.0;

    private WeatherWarnings() {
    }

    /** Returns a warning caption, or null when no extreme weather is detected. */
    public static String warningFor(WeatherIcon icon, double windSpeedKmh) {
        // Wind of 90 km/h or more outranks every icon, so a thunderstorm at 95 km/h reports
        // "Severe Wind Warning".
        if (windSpeedKmh >= SEVERE_WIND_KMH) {
            return "Severe Wind Warning";
        }
        return switch (icon) {
            case THUNDERSTORM_HEAVY_HAIL -> "Severe Thunderstorm Warning";
            case THUNDERSTORM, THUNDERSTORM_SLIGHT_HAIL -> "Thunderstorm Warning";
            case HEAVY_SNOW_FALL, HEAVY_SNOW_SHOWERS -> "Heavy Snow Warning";
            case HEAVY_RAIN, VIOLENT_RAIN_SHOWERS -> "Heavy Rain Warning";
            // High wind counts only when the icon has no warning of its own: 70 km/h gives "High
            // Wind Warning" with a clear sky but "Heavy Rain Warning" with heavy rain.
            default -> windSpeedKmh >= HIGH_WIND_KMH ? "High Wind Warning" : null;
        };
    }
}
