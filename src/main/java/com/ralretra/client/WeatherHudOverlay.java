package com.ralretra.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ralretra.WeatherForecastMod;
import com.ralretra.WeatherState;
import com.ralretra.client.gui.HudPositionScreen;
import com.ralretra.config.ConfigManager;
import com.ralretra.config.HudCorner;
import com.ralretra.config.TemperatureColors;
import com.ralretra.config.WeatherConfig;
import com.ralretra.config.WeatherIconColors;
import com.ralretra.data.WeatherData;
import com.ralretra.data.WeatherIcon;
import com.ralretra.data.WeatherWarnings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * <p>
 * <b>Client-only.</b> Draws a small box with a summary of the current weather,
 * either in one of the four screen corners or at a configured relative position:
 * </p>
 * <ul>
 *   <li>A 16x16 icon for the current condition, or its name as text if no icon texture exists</li>
 *   <li>The temperature beside it</li>
 *   <li>A warning line for extreme weather, if enabled</li>
 *   <li>An offline line when the last fetch failed</li>
 *   <li>A "..." or "?" placeholder when data isn't available yet</li>
 * </ul>
 * <p>
 * Hooked onto {@link RenderGuiEvent.Post}, which fires after the vanilla HUD
 * has rendered.
 * </p>
 */
@EventBusSubscriber(modid = WeatherForecastMod.MOD_ID, value = Dist.CLIENT)
public final class WeatherHudOverlay {
    private static final int MARGIN = 6;
    private static final int PADDING = 4;
    private static final int ICON_SIZE = 16;
    private static final int NEUTRAL_TEXT_COLOR = 0xFFFFFF;
    private static final int WARNING_COLOR = 0xFF5555;
    private static final int OFFLINE_COLOR = 0xFF8040;

    /**
     * The last rendered bounding box of the overlay (in GUI-scaled coordinates,
     * including {@link WeatherConfig#hudScale}), captured on every frame it renders
     * so other code such as {@link HudPositionScreen} can read the HUD bounds
     * without recomputing them.
     */
    private static int lastX;
    private static int lastY;
    private static int lastWidth;
    private static int lastHeight;

    /**
     * Utility class &mdash; never instantiated.
     */
    private WeatherHudOverlay() {
    }

    /** @return The most recent drawn overlay's rendered top-left X in
     * GUI-scaled pixels (including {@link WeatherConfig#hudScale}). Only
     * valid once the overlay has rendered at least once. */
    public static int getLastX() { return lastX; }

    /** @return The most recent drawn overlay's rendered top-left Y in GUI-scaled pixels. */
    public static int getLastY() { return lastY; }

    /** @return The most recent drawn overlay's rendered width in GUI-scaled pixels. */
    public static int getLastWidth() { return lastWidth; }

    /** @return The most recent drawn overlay's rendered height in GUI-scaled pixels. */
    public static int getLastHeight() { return lastHeight; }


    /**
     * Draws the weather HUD box after all vanilla HUD elements have rendered.
     * Skipped when the HUD is disabled in config, a screen is open or the HUD is hidden (F1).
     * When {@link HudPositionScreen} is open the enabled flag is ignored and the box
     * is always drawn so the player can see where the overlay will sit.
     *
     * @param event The GUI render event fired after all vanilla HUD rendering
     *              has completed each frame.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        WeatherConfig config = ConfigManager.get();
        // While the position editor is open, the open-screen and enabled checks below are
        // bypassed.
        boolean editingPosition = minecraft.screen instanceof HudPositionScreen;

        if (minecraft.screen != null && !editingPosition) return;
        if (minecraft.options.hideGui) return;
        if (!config.hudEnabled && !editingPosition) return;

        GuiGraphics graphics = event.getGuiGraphics();
        WeatherData data = WeatherState.getData();
        boolean offline = WeatherState.lastFetchFailed();

        WeatherIcon icon = null;
        String warningText = null;
        int tempColor = NEUTRAL_TEXT_COLOR;
        int iconTextColor = NEUTRAL_TEXT_COLOR;

        // Condition name (left) and temperature (right) on the main row.
        String iconText;
        String tempText;
        // Branch order matters. "..." means loading with nothing to show yet, and "?" means no
        // data and no request running. While loading, the old data is still shown.
        if (WeatherState.isLoading() && data == null) {
            iconText = "...";
            tempText = "";
        } else if (data == null) {
            iconText = "?";
            tempText = "";
        } else {
            icon = data.currentIcon();
            iconText = icon.getDisplayName();
            tempText = config.unit.format(data.currentTempC());
            tempColor = config.tempColorAuto
                    ? TemperatureColors.colorForCelsius(data.currentTempC())
                    : 0xFF000000 | config.tempCustomColor;
            iconTextColor = config.weatherColorAuto
                    ? WeatherIconColors.autoColor(icon)
                    : 0xFF000000 | config.weatherCustomColor;
            if (config.showExtremeWeatherWarnings) {
                warningText = WeatherWarnings.warningFor(icon, data.currentWindSpeedKmh());
            }
        }

        // Set independently of data, so stale data and the offline line can appear together.
        String offlineText = offline ? "Offline (Open-Meteo unreachable)" : null;

        boolean hasTexture = icon != null && IconRenderer.hasTexture(icon);
        // With a real texture the condition name is not drawn; without one
        // the name is shown as text instead.
        String iconLabel = hasTexture ? "" : iconText;

        // Returns before drawing when every row would be empty, so no empty background box is
        // drawn.
        if (iconLabel.isBlank()
                && tempText.isBlank()
                && !hasTexture
                && offlineText == null) {
            return;
        }

        int iconLabelWidth = iconLabel.isBlank() ? 0 : minecraft.font.width(iconLabel);
        int tempWidth = tempText.isBlank() ? 0 : minecraft.font.width(tempText);
        // The gap is only used when both an icon or label and a temperature are present.
        int gap = ((hasTexture || !iconLabel.isBlank()) && !tempText.isBlank()) ? PADDING : 0;
        // E.g. a texture plus a 24 px temperature gives 16 + 4 + 24 = 44, and the box is 44 + 8 =
        // 52 wide.
        int mainRowWidth = (hasTexture ? ICON_SIZE : iconLabelWidth) + gap + tempWidth;

        int warningWidth = warningText != null ? minecraft.font.width(warningText) : 0;
        int offlineWidth = offlineText != null ? minecraft.font.width(offlineText) : 0;
        int contentWidth = Math.max(mainRowWidth, Math.max(warningWidth, offlineWidth));
        int boxWidth = contentWidth + PADDING * 2;
        // At least 14 px high. With a texture it is 20, leaving 2 px above and below the 16 px
        // icon.
        int mainRowHeight = Math.max(14, hasTexture ? ICON_SIZE + 4 : 0);
        int extraLines = (warningText != null ? 1 : 0) + (offlineText != null ? 1 : 0);
        // Each extra line adds lineHeight + 2, which is 11 with the vanilla 9 px font. E.g. icon,
        // warning and offline lines give 20 + 22 = 42.
        int boxHeight = mainRowHeight + extraLines * (minecraft.font.lineHeight + 2);

        // Work in GUI-scaled space so the corners line up with the actual
        // screen edges regardless of GUI scale.
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        float scale = config.hudScale;
        // Screen-space size after scaling, at least 1 px. E.g. 52 wide at scale 1.5 gives 78.
        int scaledBoxWidth = Math.max(1, Math.round(boxWidth * scale));
        int scaledBoxHeight = Math.max(1, Math.round(boxHeight * scale));

        int x;
        int y;
        if (config.advancedPosition || editingPosition) {
            // Advanced position: place by 0-1 ratios of the screen size,
            // then clamp so the scaled box stays fully on screen.
            x = Math.round(config.hudX * screenWidth);
            y = Math.round(config.hudY * screenHeight);
            // Clamped with the scaled size. A box wider than the screen gives a negative upper
            // bound, and max() then pins it to 0.
            x = Math.max(0, Math.min(x, screenWidth - scaledBoxWidth));
            y = Math.max(0, Math.min(y, screenHeight - scaledBoxHeight));
        } else {
            // Corner mode: snap to the configured corner with a MARGIN inset.
            HudCorner corner = config.hudCorner;
            boolean top = corner == HudCorner.TOP_LEFT || corner == HudCorner.TOP_RIGHT;
            boolean left = corner == HudCorner.TOP_LEFT || corner == HudCorner.BOTTOM_LEFT;
            // The scaled size is subtracted, so the unscaled MARGIN to the screen edge stays the
            // same at any hudScale.
            x = left ? MARGIN : screenWidth - scaledBoxWidth - MARGIN;
            y = top ? MARGIN : screenHeight - scaledBoxHeight - MARGIN;
        }

        // Only updated on frames that get this far. After an early return these keep the previous
        // frame's bounds.
        lastX = x;
        lastY = y;
        lastWidth = scaledBoxWidth;
        lastHeight = scaledBoxHeight;

        // Translate to the box position and scale everything drawn inside it.
        PoseStack pose = graphics.pose();
        // Push and pop keep this translate and scale from reaching HUD elements drawn afterwards.
        pose.pushPose();
        pose.translate(x, y, 0.0F);
        // From here on, coordinates are unscaled and local to the box, which is why the fill uses
        // boxWidth, not scaledBoxWidth.
        pose.scale(scale, scale, 1.0F);

        // Alpha goes into the top byte and the color is masked to RGB, e.g. alpha 128 with
        // 0x202020 gives 0x80202020.
        int backgroundColor = (config.hudBackgroundAlpha << 24)
                | (config.hudBackgroundColor & 0x00FFFFFF);
        graphics.fill(0, 0, boxWidth, boxHeight, backgroundColor);

        // Center the icon and text vertically in the main row.
        int cursorX = PADDING;
        int centerY = mainRowHeight / 2;
        // E.g. a 20 px row gives centerY 10 and textY 10 - 4 = 6 with a 9 px font.
        int textY = centerY - minecraft.font.lineHeight / 2;

        if (hasTexture) {
            // With a 20 px row the 16 px icon starts at y = 2.
            IconRenderer.draw(graphics, icon, cursorX, centerY - ICON_SIZE / 2, ICON_SIZE);
            cursorX += ICON_SIZE + gap;
        } else if (!iconLabel.isBlank()) {
            graphics.drawString(minecraft.font, iconLabel, cursorX, textY, iconTextColor, true);
            cursorX += iconLabelWidth + gap;
        }

        if (!tempText.isBlank()) {
            graphics.drawString(minecraft.font, tempText, cursorX, textY, tempColor, true);
        }

        // Extra lines start 1 px below the main row.
        int extraLineY = mainRowHeight + 1;
        if (warningText != null) {
            graphics.drawString(minecraft.font, warningText, PADDING, extraLineY, WARNING_COLOR, true);
            extraLineY += minecraft.font.lineHeight + 2;
        }
        if (offlineText != null) {
            graphics.drawString(minecraft.font, offlineText, PADDING, extraLineY, OFFLINE_COLOR, true);
        }

        // Must pair with pushPose() above.
        pose.popPose();
    }
}
