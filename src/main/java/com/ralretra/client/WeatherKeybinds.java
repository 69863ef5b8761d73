package com.ralretra.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's keybindings. Both are active in-game only and default to
 * Tab (open forecast) and H (toggle HUD).
 */
public final class WeatherKeybinds {
    /**
     * The category and mapping names are translation keys. The IN_GAME context keeps both mappings
     * from firing while a screen is open, and lets them share keys with GUI-only mappings.
     */
    public static final String CATEGORY = "key.weatherforecast.category";

    /** Opens the {@link com.ralretra.client.gui.ForecastScreen ForecastScreen}. */
    public static final KeyMapping OPEN_FORECAST = new KeyMapping(
            "key.weatherforecast.open_forecast",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_TAB,
            CATEGORY);

    /**
     * Toggles the HUD overlay shown in-game.
     * Flips {@link com.ralretra.config.WeatherConfig#hudEnabled} and saves it so the toggle persists.
     */
    public static final KeyMapping TOGGLE_HUD = new KeyMapping(
            "key.weatherforecast.toggle_hud",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY);

    private WeatherKeybinds() {
    }
}
