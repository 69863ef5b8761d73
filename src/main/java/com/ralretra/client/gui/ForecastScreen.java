/*
 * Renders a week forecast as a row of boxes, with settings and news buttons in the top-right
 * corner that open their screens with this screen as the parent. Each frame, drawContent checks
 * the config for a city and WeatherState for data, and shows a centered status line when either is
 * missing. Otherwise drawForecast sizes and positions one box per day, and drawDayBox fills each
 * box top to bottom. Menu blur is switched off in added() and handed back in removed(), so those
 * two calls must stay paired.
 */
package com.ralretra.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ralretra.WeatherForecastMod;
import com.ralretra.WeatherState;
import com.ralretra.client.IconButton;
import com.ralretra.client.IconRenderer;
import com.ralretra.client.MenuBackground;
import com.ralretra.client.MenuBlurHelper;
import com.ralretra.config.ConfigManager;
import com.ralretra.config.TemperatureColors;
import com.ralretra.config.WeatherConfig;
import com.ralretra.config.WeatherIconColors;
import com.ralretra.data.DailyForecast;
import com.ralretra.data.WeatherData;
import com.ralretra.data.WeatherIcon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Centered days-only week strip: each day in its own box with the weather
 *  icon, max + min temps, and wind. */
public class ForecastScreen extends Screen {

    /**
     * Each icon button gets a normal texture and a hovered texture; the renderer swaps between
     * them.
     */
    private static final ResourceLocation SETTINGS_ICON_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/settings_icon.png");
    private static final ResourceLocation SETTINGS_ICON_HOVERED_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/settings_icon_white.png");
    private static final ResourceLocation NEWS_ICON_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/news_icon.png");
    private static final ResourceLocation NEWS_ICON_HOVERED_TEXTURE =
        ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/news_icon_hover.png");

    /**
     * Blur is switched off while this screen is shown; the value returned in added() is handed back
     * to MenuBlurHelper in removed().
     */
    private int previousBlur;

    // Layout defaults (used at 1:1 when the window is large enough).
    private static final int BASE_BOX_WIDTH   = 56;
    /**
     * With seven days the natural row is 7*56 + 6*8 = 440 pixels wide.
     */
    private static final int BASE_GAP_WIDTH   = 8;
    // Smallest sizes (in pixels) the boxes and gaps are allowed to shrink to.
    private static final int MIN_BOX_WIDTH    = 36;
    /**
     * These floors win over the fit factor, so boxes never get narrower than 36 pixels or gaps
     * narrower than 4.
     */
    private static final int MIN_GAP_WIDTH    = 4;
    private static final int BOX_HEIGHT       = 158;
    private static final int LABEL_GAP        = 12;
    private static final int BOX_TOP          = 50;
    private static final int OUTLINE_THICKNESS = 1;

    private static final int BOX_FILL_COLOR      = 0x50000000;
    private static final int TODAY_HIGHLIGHT_COLOR = 0x601565C0;
    private static final int TODAY_OUTLINE_COLOR = 0xFF3B9CFF;
    private static final int OTHER_OUTLINE_COLOR = 0xFF000000;
    private static final int TODAY_LABEL_COLOR   = 0x5AB0FF;
    private static final int OTHER_LABEL_COLOR   = 0xFFFFFF;
    private static final int WIND_COLOR          = 0xAAAAAA;

    private static final int SETTINGS_BUTTON_SIZE = 20;
    private int settingsButtonX;
    private int settingsButtonY;

    public ForecastScreen() {
        super(Component.translatable("gui.weatherforecast.forecast.title"));
    }

    @Override
    protected void init() {
        super.init();
        // Renderables draw in the order they are added: background first, then content over it,
        // then the buttons added below on top.
        addRenderableOnly((gg, mx, my, pt) -> MenuBackground.draw(gg, width, height));
        addRenderableOnly((gg, mx, my, pt) -> drawContent(gg));

        // The settings button sits 10 pixels in from the right and top edges, and the news button
        // sits 6 pixels to its left.
        settingsButtonX = width - SETTINGS_BUTTON_SIZE - 10;
        settingsButtonY = 10;
        addRenderableWidget(new IconButton(
            settingsButtonX, settingsButtonY, SETTINGS_BUTTON_SIZE,
            SETTINGS_ICON_TEXTURE, SETTINGS_ICON_HOVERED_TEXTURE,
            Component.translatable("gui.weatherforecast.settings.button"),
            () -> minecraft.setScreen(new SettingsScreen(this))
        ));

        int newsButtonX = settingsButtonX - SETTINGS_BUTTON_SIZE - 6;
        addRenderableWidget(new IconButton(
            newsButtonX, settingsButtonY, SETTINGS_BUTTON_SIZE,
            NEWS_ICON_TEXTURE, NEWS_ICON_HOVERED_TEXTURE,
            40,
            Component.translatable("gui.weatherforecast.news.title"),
            () -> minecraft.setScreen(new NewsScreen(this))
        ));
    }

    private void drawContent(GuiGraphics gg) {
        gg.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);

        WeatherConfig cfg = ConfigManager.get();
        // Without a configured city the weather data is never consulted.
        if (!cfg.hasCity()) { drawCenteredMessage(gg, Component.translatable("gui.weatherforecast.settings.no_city")); return; }
        WeatherData data = WeatherState.getData();
        if (data == null) {
            // With no data yet, the fetch flag picks between the error text and the loading text.
            Component status = WeatherState.lastFetchFailed()
                ? Component.translatable("gui.weatherforecast.error")
                : Component.translatable("gui.weatherforecast.loading");
            drawCenteredMessage(gg, status);
            return;
        }
        drawForecast(gg, data.daily());
    }

    private void drawCenteredMessage(GuiGraphics gg, Component msg) {
        gg.drawCenteredString(font, msg, width / 2, height / 2, 0xAAAAAA);
    }

    private void drawForecast(GuiGraphics gg, List<DailyForecast> daily) {
        WeatherConfig cfg = ConfigManager.get();
        // With an empty list the loop below never runs and no boxes are drawn.
        int count = daily.size();
        // Shrink every box and gap together so all days always fit horizontally,
        // no matter how small the window is made.
        int naturalTotal = count * BASE_BOX_WIDTH + (count - 1) * BASE_GAP_WIDTH;
        int panelInset = 20;
        int available = width - panelInset;
        // Example: width 300 with seven days gives available 280 and fit 280/440 ≈ 0.636, so box =
        // max(36, round(35.6)) = 36 and gap = max(4, round(5.09)) = 5. The total is then 282, so
        // startX = 9.
        float fit = available < naturalTotal ? (float) available / naturalTotal : 1.0f;

        int boxWidth = Math.max(MIN_BOX_WIDTH, Math.round(BASE_BOX_WIDTH * fit));
        int gapWidth = Math.max(MIN_GAP_WIDTH, Math.round(BASE_GAP_WIDTH * fit));

        int totalWidth = count * boxWidth + (count - 1) * gapWidth;
        int startX = (width - totalWidth) / 2;
        int y = BOX_TOP;

        for (int i = 0; i < count; i++) {
            DailyForecast day = daily.get(i);
            // The first entry is always treated as today: it gets the "Today" label, a blue
            // outline and a highlight fill.
            boolean isToday = i == 0;
            int x = startX + i * (boxWidth + gapWidth);
            int centerX = x + boxWidth / 2;

            drawDayBox(gg, day, x, y, boxWidth, centerX, isToday, cfg);
        }
    }

    private void drawDayBox(GuiGraphics gg, DailyForecast day, int x, int y, int boxWidth,
                             int centerX, boolean isToday, WeatherConfig cfg) {
        int outlineColor = isToday ? TODAY_OUTLINE_COLOR : OTHER_OUTLINE_COLOR;
        int labelColor   = isToday ? TODAY_LABEL_COLOR  : OTHER_LABEL_COLOR;
        String dayLabel = isToday ? "Today" : day.shortDayLabel(1);

        // Day label above the box.
        gg.drawCenteredString(font, dayLabel, centerX, y - LABEL_GAP, labelColor);

        // Box fill + outline.
        gg.fill(x, y, x + boxWidth, y + BOX_HEIGHT, BOX_FILL_COLOR);
        // The highlight is drawn over the base fill, so both translucent colors blend together.
        if (isToday) gg.fill(x, y, x + boxWidth, y + BOX_HEIGHT, TODAY_HIGHLIGHT_COLOR);
        drawOutline(gg, x, y, boxWidth, BOX_HEIGHT, outlineColor);

        // Weather icon (or auto-colored text) below the label.
        WeatherIcon icon = day.icon();
        int curY = y + 12;
        // Boxes narrower than 40 pixels skip IconRenderer entirely because of the short-circuit.
        // If the renderer returns false, the icon's display name is drawn in its auto color
        // instead, and the row advances 14 pixels rather than 30.
        boolean drewTexture = boxWidth >= 40 && IconRenderer.draw(gg, icon, centerX - 12, curY, 24);
        if (drewTexture) {
            curY += 30;
        } else {
            int iconColor = WeatherIconColors.autoColor(icon);
            gg.drawCenteredString(font, icon.getDisplayName(), centerX, curY, iconColor);
            curY += 14;
        }

        // Big daily-max temperature, drawn large for emphasis.
        String maxText = cfg.unit.format(day.maxTempC());
        int maxColor = TemperatureColors.colorForCelsius(day.maxTempC());
        // The text is centered 10 pixels below curY because the scaled helper centers vertically
        // on its y argument rather than drawing from the top.
        drawScaledCenteredString(gg, maxText, centerX, curY + 10, maxColor, 1.6f);
        curY += 30;

        // Daily-min temperature.
        String minText = cfg.unit.format(day.minTempC());
        int minColor = TemperatureColors.colorForCelsius(day.minTempC());
        gg.drawCenteredString(font, minText, centerX, curY, minColor);

        // Wind at the bottom of the box.
        String wind = cfg.formatWindSpeed(day.maxWindSpeedKmh());
        // The wind line is anchored 16 pixels above the box bottom, independent of curY, so it
        // stays put whichever icon branch ran.
        gg.drawCenteredString(font, wind, centerX, y + BOX_HEIGHT - 16, WIND_COLOR);
    }

    /** Draws a 1-pixel rectangle outline (no fill). */
    private void drawOutline(GuiGraphics gg, int x, int y, int width, int height, int color) {
        // All four strips lie inside the given rectangle, and they overlap at the corners.
        int t = OUTLINE_THICKNESS;
        gg.fill(x,         y,          x + width, y + t,           color); // top
        gg.fill(x,         y + height - t, x + width, y + height,   color); // bottom
        gg.fill(x,         y,          x + t,     y + height,       color); // left
        gg.fill(x + width - t, y,      x + width, y + height,       color); // right
    }

    /** Draws text scaled around its center point. */
    private void drawScaledCenteredString(GuiGraphics gg, String text, int centerX, int centerY,
                                           int color, float scale) {
        // The pose is translated to the center and then scaled, so the negative half-width and
        // half-height offsets, measured in unscaled units, grow with the text and keep it
        // centered. popPose undoes both steps for later drawing.
        int textWidth = font.width(text);
        PoseStack pose = gg.pose();
        pose.pushPose();
        pose.translate(centerX, centerY, 0);
        pose.scale(scale, scale, 1.0f);
        gg.drawString(font, text, -textWidth / 2, -font.lineHeight / 2, color, true);
        pose.popPose();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void added() {
        // Runs each time this screen is shown, after the screen it replaces gave the blur back.
        previousBlur = MenuBlurHelper.disableAndGetPrevious();
    }

    @Override
    public void removed() {
        // Restore the blur setting captured in added() before the screen tears down.
        MenuBlurHelper.restore(previousBlur);
        // The blur is restored before super.removed() so it is back in place before the next
        // screen calls added().
        super.removed();
    }
}
