/*
 * Lists WMO weather codes, each with a short display label, and maps numeric codes back to
 * constants through a lookup map built once when the enum is initialized. Each constant also
 * derives its texture path from its own lowercased constant name under the mod's namespace.
 * Several constants share a display label, such as the four "Ice Rain" codes. Any code absent from
 * the map resolves to UNKNOWN.
 */
package com.ralretra.data;

import com.ralretra.WeatherForecastMod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * WMO weather codes.
 *
 * Each code has a dedicated PNG under textures/gui/weather/&lt;name&gt;.png.
 */
public enum WeatherIcon {
    CLEAR_SKY(0, "Sunny"),
    MAINLY_CLEAR(1, "Sunny"),
    PARTLY_CLOUDY(2, "Cloudy"),
    OVERCAST(3, "Cloudy"),
    FOG(45, "Fog"),
    DEPOSITING_RIME_FOG(48, "Fog"),
    LIGHT_DRIZZLE(51, "Drizzle"),
    MODERATE_DRIZZLE(53, "Drizzle"),
    DENSE_DRIZZLE(55, "Drizzle"),
    LIGHT_FREEZING_DRIZZLE(56, "Ice Rain"),
    DENSE_FREEZING_DRIZZLE(57, "Ice Rain"),
    SLIGHT_RAIN(61, "Rain"),
    MODERATE_RAIN(63, "Rain"),
    HEAVY_RAIN(65, "Heavy Rain"),
    LIGHT_FREEZING_RAIN(66, "Ice Rain"),
    HEAVY_FREEZING_RAIN(67, "Ice Rain"),
    SLIGHT_SNOW_FALL(71, "Snow"),
    MODERATE_SNOW_FALL(73, "Snow"),
    HEAVY_SNOW_FALL(75, "Heavy Snow"),
    SNOW_GRAINS(77, "Snow"),
    SLIGHT_RAIN_SHOWERS(80, "Showers"),
    MODERATE_RAIN_SHOWERS(81, "Showers"),
    VIOLENT_RAIN_SHOWERS(82, "Heavy Showers"),
    SLIGHT_SNOW_SHOWERS(85, "Snow"),
    HEAVY_SNOW_SHOWERS(86, "Heavy Snow"),
    THUNDERSTORM(95, "Storm"),
    THUNDERSTORM_SLIGHT_HAIL(96, "Storm"),
    THUNDERSTORM_HEAVY_HAIL(99, "Hail Storm"),
    /**
     * UNKNOWN is kept out of BY_CODE, so it is reached only through the getOrDefault fallback in
     * fromWmoCode.
     */
    UNKNOWN(-1, "Unknown");

    /**
     * Filled only by the static block below and only read afterwards.
     */
    private static final Map<Integer, WeatherIcon> BY_CODE = new HashMap<>();

    static {
        for (WeatherIcon icon : values()) {
            if (icon != UNKNOWN) {
                BY_CODE.put(icon.code, icon);
            }
        }
    }

    private final int code;
    private final String displayName;

    WeatherIcon(int code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ResourceLocation textureLocation() {
        // HEAVY_RAIN becomes textures/gui/weather/heavy_rain.png. Locale.ROOT keeps the
        // lowercasing independent of the system locale.
        String fileName = name().toLowerCase(Locale.ROOT);
        return ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/weather/" + fileName + ".png");
    }

    public static WeatherIcon fromWmoCode(int code) {
        // A code missing from the table, such as 4, returns UNKNOWN rather than null.
        return BY_CODE.getOrDefault(code, UNKNOWN);
    }
}
