package com.ralretra.data;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** One day of the weekly forecast. */
public record DailyForecast(String date, double maxTempC, double minTempC, int weatherCode, double maxWindSpeedKmh) {

    public WeatherIcon icon() {
        return WeatherIcon.fromWmoCode(weatherCode);
    }

    /** Short label like "Mon", "Tue"; falls back to "Today" or the raw date if the date can't be parsed. */
    public String shortDayLabel(int index) {
        try {
            // Expects ISO yyyy-MM-dd. Locale.ENGLISH keeps day names the same on any system
            // locale.
            LocalDate d = LocalDate.parse(date);
            return d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        } catch (Exception e) {
            // Only index 0 becomes "Today". Later days show the raw date string.
            return index == 0 ? "Today" : date;
        }
    }
}
