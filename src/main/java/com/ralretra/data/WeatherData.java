/*
 * Bundles current conditions with the daily forecast list and maps the current WMO code to an
 * icon.
 */
package com.ralretra.data;

import java.util.List;

/** Current conditions plus the daily forecast. */
public record WeatherData(double currentTempC, int currentWeatherCode, double currentWindSpeedKmh, List<DailyForecast> daily) {

    public WeatherIcon currentIcon() {
        return WeatherIcon.fromWmoCode(currentWeatherCode);
    }
}
