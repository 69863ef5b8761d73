/*
 * Two units that toggle between each other and format a Celsius value as a rounded whole number
 * followed by the unit suffix.
 */
package com.ralretra.config;

public enum TemperatureUnit {
    CELSIUS("°C"),
    FAHRENHEIT("°F");

    private final String suffix;

    TemperatureUnit(String suffix) {
        this.suffix = suffix;
    }

    public String suffix() {
        return suffix;
    }

    public String format(double celsius) {
        // For example, 21.5 °C converts to 70.7 and prints as "71°F".
        double value = this == FAHRENHEIT ? celsius * 9.0 / 5.0 + 32.0 : celsius;
        return Math.round(value) + suffix;
    }

    public TemperatureUnit next() {
        return this == CELSIUS ? FAHRENHEIT : CELSIUS;
    }
}
