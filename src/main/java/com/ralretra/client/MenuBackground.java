package com.ralretra.client;

import com.ralretra.WeatherForecastMod;
import com.ralretra.config.ConfigManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * <p>
 * Draws a full-screen background texture that swaps between a day version and
 * a night version depending on the
 * {@link com.ralretra.config.WeatherConfig#nightBackground} config value.
 * </p><p>
 * <b>Day -&gt;</b> {@code textures/gui/background_day.png} &nbsp; |&nbsp;
 * <b>Night -&gt;</b> {@code textures/gui/background_night.png}
 * </p>
 */
public final class MenuBackground {
    private static final ResourceLocation DAY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            WeatherForecastMod.MOD_ID, "textures/gui/background_day.png");
    private static final ResourceLocation NIGHT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            WeatherForecastMod.MOD_ID, "textures/gui/background_night.png");

    /** Source art size in pixels. */
    private static final int SOURCE_SIZE_W = 103;
    /**
     * The whole 103 x 69 image is stretched to the screen and its aspect ratio is not kept. E.g.
     * on 427 x 240 the art scales about 4.15x wide and 3.48x high.
     */
    private static final int SOURCE_SIZE_H = 69;

    private MenuBackground() {}

    /**
     * @return The background texture matching the current
     *   {@link com.ralretra.config.WeatherConfig#nightBackground} config setting.
     */
    private static ResourceLocation currentTexture() {
        // Read on every draw, so changing the setting takes effect on the next frame without
        // reopening the screen.
        return ConfigManager.get().nightBackground ? NIGHT_TEXTURE : DAY_TEXTURE;
    }

    /**
     * Stretches the entire background texture to fill the full screen.
     *
     * @param width  Screen width in GUI-scaled pixels.
     * @param height Screen height in GUI-scaled pixels.
     */
    public static void draw(GuiGraphics graphics, int width, int height) {
        graphics.blit(currentTexture(), 0, 0, width, height,
                0.0F, 0.0F, SOURCE_SIZE_W, SOURCE_SIZE_H, SOURCE_SIZE_W, SOURCE_SIZE_H);
    }

    /**
     * Fills a vertical screen range with half-transparent black.
     *
     * @param leftEdge  Left edge of the strip to fill.
     * @param rightEdge Right edge of the strip to fill.
     * @param height    Strip height in GUI-scaled pixels (full screen height).
     */
    public static void drawVerticalStrip(GuiGraphics graphics, int leftEdge, int rightEdge, int height) {
        // 0x80 alpha is about 50 % black. The strip always starts at y = 0.
        graphics.fill(leftEdge, 0, rightEdge, height, 0x80000000);
    }
}
