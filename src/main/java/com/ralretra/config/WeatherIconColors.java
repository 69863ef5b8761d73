/*
 * Gives each weather icon one of seven fixed colors, grouped by kind of weather: sun, cloud, fog,
 * rain, freezing rain, snow and storm. The values are plain 24-bit RGB with no alpha byte.
 */
package com.ralretra.config;

import com.ralretra.data.WeatherIcon;

/**
 * Reference table for auto icon colors, where each weather icon category
 * has a fixed color.
 */
public final class WeatherIconColors {

    /**
     * These constants carry no alpha byte, unlike the opaque 0xFF-prefixed colors in
     * TemperatureColors.
     */
    private static final int SUN = 0xFFE95A;
    private static final int CLOUD = 0xCCCCCC;
    private static final int FOG = 0xAAAAAA;
    private static final int RAIN = 0x5A9CFF;
    private static final int ICY = 0x9FE8FF;
    private static final int SNOW = 0xFFFFFF;
    private static final int STORM = 0xB07DFF;

    private WeatherIconColors() {
    }

    public static int autoColor(WeatherIcon icon) {
        return switch (icon) {
            case CLEAR_SKY, MAINLY_CLEAR -> SUN;
            case PARTLY_CLOUDY, OVERCAST -> CLOUD;
            case FOG, DEPOSITING_RIME_FOG -> FOG;
            // Drizzle and rain showers share the rain color; the freezing variants are split off
            // below as ICY.
            case LIGHT_DRIZZLE, MODERATE_DRIZZLE, DENSE_DRIZZLE,
                 SLIGHT_RAIN, MODERATE_RAIN, HEAVY_RAIN,
                 SLIGHT_RAIN_SHOWERS, MODERATE_RAIN_SHOWERS,
                 VIOLENT_RAIN_SHOWERS -> RAIN;
            case LIGHT_FREEZING_DRIZZLE, DENSE_FREEZING_DRIZZLE,
                 LIGHT_FREEZING_RAIN, HEAVY_FREEZING_RAIN -> ICY;
            case SLIGHT_SNOW_FALL, MODERATE_SNOW_FALL, HEAVY_SNOW_FALL,
                 SNOW_GRAINS, SLIGHT_SNOW_SHOWERS, HEAVY_SNOW_SHOWERS -> SNOW;
            case THUNDERSTORM, THUNDERSTORM_SLIGHT_HAIL,
                 THUNDERSTORM_HEAVY_HAIL -> STORM;
            // Every constant except UNKNOWN is named in a case above, so this default is reached
            // only for UNKNOWN and gives the same white as SNOW.
            default -> 0xFFFFFF;
        };
    }
}
