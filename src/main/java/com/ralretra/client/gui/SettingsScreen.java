/*
 * Shows a scrollable settings screen for the weather HUD: a city search backed by OpenMeteoClient,
 * buttons that change WeatherConfig fields and save them, and live connection and
 * refresh-countdown lines read from WeatherState. rebuildLayout lays everything out as rows with a
 * running relative Y, storing each widget with its offset in two parallel lists and registering
 * text and decorations as render lambdas that subtract scrollOffset on every frame. Scrolling only
 * changes scrollOffset and moves widgets through updateWidgetPositions. Starting or finishing a
 * search, picking a city and toggling advanced position rebuild the whole layout instead. Showing
 * the screen turns menu blur off through MenuBlurHelper, and removing it restores the saved value.
 */
package com.ralretra.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ralretra.WeatherForecastMod;
import com.ralretra.WeatherState;
import com.ralretra.client.IconButton;
import com.ralretra.client.IntSlider;
import com.ralretra.client.MenuBackground;
import com.ralretra.client.MenuBlurHelper;
import com.ralretra.client.MenuFrame;
import com.ralretra.config.ColorPalette;
import com.ralretra.config.ConfigManager;
import com.ralretra.config.TemperatureUnit;
import com.ralretra.config.WeatherConfig;
import com.ralretra.data.CityResult;
import com.ralretra.net.OpenMeteoClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

/**
 * The settings (config) screen.
 * Contains the city search and all display options.
 */
public class SettingsScreen extends Screen {

    // ── Layout constants ─────────────────────────────────────────────────────
    private static final int TITLE_Y = 3;
    /**
     * FRAME_TOP and CONTENT_TOP are screen Y values at scroll 0; the 22 px between them is the
     * frame's padding above the first row.
     */
    private static final int FRAME_TOP = 20;    // frame top
    private static final int CONTENT_TOP = 42;  // first widget top
    /**
     * Space kept free below the scroll area; maxScroll and the scroll bar track both end at height
     * - BOTTOM_RESERVED, and the frame adds it below the content.
     */
    private static final int BOTTOM_RESERVED = 10;
    /**
     * Added to maxScroll in every case, so the content can be pushed up at least 24 px even when
     * it fits on screen.
     */
    private static final int EXTRA_SCROLL = 24;

    private static final ResourceLocation CROSS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(WeatherForecastMod.MOD_ID, "textures/gui/cross.png");
    private static final int CLOSE_BUTTON_SIZE = 16;

    private static final int CONTENT_WIDTH = 230;
    private static final int PAIR_GAP = 8;
    private static final int COLUMN_WIDTH = (CONTENT_WIDTH - PAIR_GAP) / 2;  // 111

    /**
     * Each row height is a little taller than what it holds: an 18 px button in a 22 px
     * WIDGET_ROW_H leaves a 4 px gap, and a 16 px result button in RESULT_ROW_H leaves 2 px.
     */
    private static final int HEADER_ROW_H = 18;
    private static final int WIDGET_ROW_H = 22;
    private static final int RESULT_ROW_H = 18;
    private static final int TEXT_ROW_H = 14;
    private static final int SECTION_GAP = 6;

    /**
     * Screen returned to by the close button and by onClose.
     */
    private final Screen parent;
    /**
     * Blur value saved in added() and handed back in removed().
     */
    private int previousBlur;

    /**
     * Kept across rebuilds only as the source of the typed text; each rebuild replaces it with a
     * new EditBox.
     */
    private EditBox citySearchBox;
    /**
     * Parallel lists: the widget at index i sits widgetRelativeY.get(i) pixels below CONTENT_TOP
     * before scrolling. addWidget appends to both together, and rebuildLayout clears both
     * together, so indices stay paired.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final List<Integer> widgetRelativeY = new ArrayList<>();
    /**
     * Total height of all rows, set at the end of rebuildLayout and read by maxScroll, the frame
     * and the scroll thumb.
     */
    private int contentHeight = 0;
    /**
     * Pixels the content is shifted up; rebuildLayout and mouseScrolled clamp it to 0 through
     * maxScroll().
     */
    private int scrollOffset = 0;
    /**
     * Relative Y of the two live Info lines, recorded during layout and read by their render
     * lambdas each frame.
     */
    private int nextUpdateRelativeY = 0;
    private int connectionStatusRelativeY = 0;

    /**
     * Search state that survives rebuilds: results are shown in preference to statusMessage, and
     * searching blocks a second request while one is in flight.
     */
    private List<CityResult> lastResults = List.of();
    private boolean searching = false;
    private Component statusMessage = null;

    public SettingsScreen(Screen parent) {
        super(Component.translatable("gui.weatherforecast.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs whenever the screen is set up, including after a window resize, so the layout
        // is always built from the current width and height.
        rebuildLayout();
    }

    /** Rebuilds the whole layout (used after a city change / search / toggle). */
    private void rebuildLayout() {
        // clearWidgets drops every renderable and child from the previous layout, including the
        // lambdas added below, so nothing is drawn twice.
        clearWidgets();
        widgets.clear();
        widgetRelativeY.clear();

        // Renderables draw in the order they are added, so the background goes first and each
        // later element paints over it.
        addRenderableOnly((graphics, mouseX, mouseY, delta) ->
                MenuBackground.draw(graphics, width, height));

        WeatherConfig config = ConfigManager.get();
        // Example with width 400: contentX and columnLeft are both 85, columnRight is 85 + 111 + 8
        // = 204, and the right column ends at 315, which is 85 + 230.
        int centeredContentX = width / 2;
        int contentX = centeredContentX - CONTENT_WIDTH / 2;                   // single column X
        int columnLeft = centeredContentX - CONTENT_WIDTH / 2;                 // two-column start
        int columnRight = columnLeft + COLUMN_WIDTH + PAIR_GAP;

        // Offset below CONTENT_TOP; each row is placed at the current value and relY then advances
        // by that row's height.
        int relY = 0;

        // Background frame (drawn first, beneath all content)
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            // Recomputed every frame from contentHeight, so the frame grows with the content: 22
            // px of top padding, the content, then 10 px, e.g. 300 px of content gives 332.
            int frameHeight = (CONTENT_TOP - FRAME_TOP) + contentHeight + BOTTOM_RESERVED;
            MenuFrame.draw(graphics, width, FRAME_TOP - scrollOffset, frameHeight);
        });

        // Title
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // Translating before scaling centers the 1.5x title on width / 2; subtracting
            // scrollOffset makes the title scroll away with the content.
            pose.translate(width / 2.0f, TITLE_Y - scrollOffset, 0);
            pose.scale(1.5f, 1.5f, 1.0f);
            graphics.drawCenteredString(this.font, this.title, 0, 0, 0xFFFFFF);
            pose.popPose();
        });

        // ── Location ─────────────────────────────────────────────────────
        addSectionHeader(relY, "gui.weatherforecast.settings.section_location");
        relY += HEADER_ROW_H;

        // The typed query is carried over into the rebuilt box.
        String query = citySearchBox == null ? "" : citySearchBox.getValue();
        // The box and the search button share one row: the box is 230 - 66 = 164 px wide and the
        // 60 px button starts at contentX + 170, leaving 6 px between them.
        citySearchBox = new EditBox(this.font, contentX, 0, CONTENT_WIDTH - 66, 20,
                Component.translatable("gui.weatherforecast.settings.city_search"));
        citySearchBox.setMaxLength(64);
        citySearchBox.setHint(Component.translatable("gui.weatherforecast.settings.city_search"));
        citySearchBox.setValue(query);
        // Widgets are built at Y 0; addWidget records the relative Y, and updateWidgetPositions
        // assigns the screen Y at the end of the layout.
        addWidget(citySearchBox, relY);

        Button searchButton = Button.builder(
                        Component.translatable("gui.weatherforecast.settings.search_button"),
                        button -> doSearch())
                .bounds(contentX + CONTENT_WIDTH - 60, 0, 60, 20)
                .build();
        addWidget(searchButton, relY);
        relY += WIDGET_ROW_H;

        // Results / status
        if (!lastResults.isEmpty()) {
            // One full-width button per result, each handing its result to selectCity. The status
            // row is only reached when the list is empty, e.g. for the searching, error or
            // no-results message.
            for (CityResult result : lastResults) {
                Button resultButton = Button.builder(Component.literal(result.displayLabel()),
                                button -> selectCity(result))
                        .bounds(contentX, 0, CONTENT_WIDTH, 16)
                        .build();
                addWidget(resultButton, relY);
                relY += RESULT_ROW_H;
            }
        } else if (statusMessage != null) {
            addTextRow(relY, statusMessage, 0xFFFF55);
            relY += TEXT_ROW_H;
        }

        // Current city
        Component cityLine = config.hasCity()
                ? Component.translatable("gui.weatherforecast.settings.current_city",
                    config.cityName + (config.cityCountry.isBlank() ? "" : ", " + config.cityCountry))
                : Component.translatable("gui.weatherforecast.settings.no_city");
        // The country is appended after a comma only when it is not blank.
        addTextRow(relY, cityLine, 0xAAFFAA);
        relY += TEXT_ROW_H + SECTION_GAP;

        // ── Appearance (two columns) ──────────────────────────────────────
        addSectionHeader(relY, "gui.weatherforecast.settings.section_appearance");
        relY += HEADER_ROW_H;

        // Row 1 — visibility | advanced position
        addWidget(Button.builder(hudEnabledLabel(), button -> {
            // Toggles that only change their own text update the button message in place rather
            // than rebuilding the layout.
            config.hudEnabled = !config.hudEnabled;
            ConfigManager.save();
            button.setMessage(hudEnabledLabel());
        }).bounds(columnLeft, 0, COLUMN_WIDTH, 18).build(), relY);
        addWidget(Button.builder(advancedPositionLabel(), button -> {
            config.advancedPosition = !config.advancedPosition;
            ConfigManager.save();
            // A full rebuild is needed here because the row below switches between the editor
            // button and the corner cycling button.
            rebuildLayout();
        }).bounds(columnRight, 0, COLUMN_WIDTH, 18).build(), relY);
        relY += WIDGET_ROW_H;

        // Position row (full width), or the editor button when advanced mode is on
        if (config.advancedPosition) {
            // Passes this screen to HudPositionScreen as its parent.
            addWidget(Button.builder(
                            Component.translatable("gui.weatherforecast.settings.edit_position"),
                            button -> minecraft.setScreen(new HudPositionScreen(this)))
                    .bounds(columnLeft, 0, CONTENT_WIDTH, 18).build(), relY);
        } else {
            addWidget(Button.builder(hudPositionLabel(), button -> {
                config.hudCorner = config.hudCorner.next();
                ConfigManager.save();
                button.setMessage(hudPositionLabel());
            }).bounds(columnLeft, 0, CONTENT_WIDTH, 18).build(), relY);
        }
        relY += WIDGET_ROW_H;

        // Row 2 — HUD background color | opacity
        addWidget(Button.builder(hudBgColorLabel(), button -> {
            config.hudBackgroundColor = ColorPalette.nextColor(config.hudBackgroundColor);
            ConfigManager.save();
            button.setMessage(hudBgColorLabel());
        }).bounds(columnLeft, 0, COLUMN_WIDTH, 18).build(), relY);
        // Opacity slider over 0 to 255, starting at the stored alpha; its label callback formats
        // the value through ColorPalette.labelForAlpha, its setter writes hudBackgroundAlpha, and
        // ConfigManager::save is passed as the save callback.
        addWidget(new IntSlider(columnRight, 0, COLUMN_WIDTH, 18, 0, 255,
                config.hudBackgroundAlpha,
                v -> Component.translatable("gui.weatherforecast.settings.hud_bg_opacity")
                        .append(": ").append(Component.literal(ColorPalette.labelForAlpha(v))),
                v -> config.hudBackgroundAlpha = v,
                ConfigManager::save), relY);
        relY += WIDGET_ROW_H;

        // Row 3 — temperature color mode | custom temperature color (disabled when auto)
        Button tempCustomColor = Button.builder(tempCustomColorLabel(), button -> {
            config.tempCustomColor = ColorPalette.nextColor(config.tempCustomColor);
            ConfigManager.save();
            button.setMessage(tempCustomColorLabel());
        }).bounds(columnRight, 0, COLUMN_WIDTH, 18).build();
        // Disabled while automatic coloring is on; the mode button keeps this flag in step on each
        // toggle without a rebuild.
        tempCustomColor.active = !config.tempColorAuto;
        addWidget(Button.builder(tempColorModeLabel(), button -> {
            config.tempColorAuto = !config.tempColorAuto;
            ConfigManager.save();
            button.setMessage(tempColorModeLabel());
            tempCustomColor.active = !config.tempColorAuto;
        }).bounds(columnLeft, 0, COLUMN_WIDTH, 18).build(), relY);
        addWidget(tempCustomColor, relY);
        relY += WIDGET_ROW_H;

        // Row 4 — weather color mode | custom weather color (disabled when auto)
        Button weatherCustomColor = Button.builder(weatherCustomColorLabel(), button -> {
            config.weatherCustomColor = ColorPalette.nextColor(config.weatherCustomColor);
            ConfigManager.save();
            button.setMessage(weatherCustomColorLabel());
        }).bounds(columnRight, 0, COLUMN_WIDTH, 18).build();
        weatherCustomColor.active = !config.weatherColorAuto;
        addWidget(Button.builder(weatherColorModeLabel(), button -> {
            config.weatherColorAuto = !config.weatherColorAuto;
            ConfigManager.save();
            button.setMessage(weatherColorModeLabel());
            weatherCustomColor.active = !config.weatherColorAuto;
        }).bounds(columnLeft, 0, COLUMN_WIDTH, 18).build(), relY);
        addWidget(weatherCustomColor, relY);
        relY += WIDGET_ROW_H;

        // Row 5 — day/night background (toggle, full width)
        addWidget(Button.builder(backgroundLabel(), button -> {
            config.nightBackground = !config.nightBackground;
            ConfigManager.save();
            button.setMessage(backgroundLabel());
        }).bounds(columnLeft, 0, CONTENT_WIDTH, 18).build(), relY);
        relY += WIDGET_ROW_H + SECTION_GAP;

        // ── More (display + warnings, two columns) ───────────────────────
        addSectionHeader(relY, "gui.weatherforecast.settings.section_more");
        relY += HEADER_ROW_H;

        // unitLabel shows Celsius only for CELSIUS and Fahrenheit for any other unit value.
        addWidget(Button.builder(unitLabel(), button -> {
            config.unit = config.unit.next();
            ConfigManager.save();
            button.setMessage(unitLabel());
        }).bounds(columnLeft, 0, COLUMN_WIDTH, 18).build(), relY);
        addWidget(Button.builder(windUnitLabel(), button -> {
            config.windSpeedMph = !config.windSpeedMph;
            ConfigManager.save();
            button.setMessage(windUnitLabel());
        }).bounds(columnRight, 0, COLUMN_WIDTH, 18).build(), relY);
        relY += WIDGET_ROW_H;

        addWidget(Button.builder(warningsLabel(), button -> {
            config.showExtremeWeatherWarnings = !config.showExtremeWeatherWarnings;
            ConfigManager.save();
            button.setMessage(warningsLabel());
        }).bounds(columnLeft, 0, CONTENT_WIDTH, 18).build(), relY);
        relY += WIDGET_ROW_H + SECTION_GAP;

        // ── Info ──────────────────────────────────────────────────────────
        addSectionHeader(relY, "gui.weatherforecast.settings.section_info");
        relY += HEADER_ROW_H;

        // Live connection status (updated while the screen is open)
        connectionStatusRelativeY = relY;
        // The two Info lines get a reserved row each but no widget; the render lambdas below draw
        // into these rows.
        relY += TEXT_ROW_H;

        // Next update hint
        nextUpdateRelativeY = relY;
        relY += TEXT_ROW_H;

        // Dynamic connection status, recomputed every frame
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            // Loading is checked first, so a fetch in progress shows as checking even after a
            // failed one; otherwise a failed last fetch shows offline in red and anything else
            // online in green.
            int absoluteY = CONTENT_TOP + connectionStatusRelativeY - scrollOffset;
            Component status;
            int color;
            if (WeatherState.isLoading()) {
                status = Component.translatable("gui.weatherforecast.settings.status_checking");
                color = 0xFFFF55;
            } else if (WeatherState.lastFetchFailed()) {
                status = Component.translatable("gui.weatherforecast.settings.status_offline");
                color = 0xFF5555;
            } else {
                status = Component.translatable("gui.weatherforecast.settings.status_online");
                color = 0x66DD66;
            }
            graphics.drawCenteredString(this.font, status, width / 2, absoluteY, color);
        });

        // Dynamic countdown (updated every frame)
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            int absoluteY = CONTENT_TOP + nextUpdateRelativeY - scrollOffset;
            int seconds = WeatherState.secondsUntilNextRefresh();
            // Minutes and zero-padded seconds, e.g. 125 seconds gives 2:05.
            String time = String.format("%d:%02d", seconds / 60, seconds % 60);
            Component next = Component.translatable("gui.weatherforecast.settings.next_update", time);
            graphics.drawCenteredString(this.font, next, width / 2, absoluteY, 0xAAAAAA);
        });

        contentHeight = relY;
        // Re-clamped because the content may have shrunk since the last layout, e.g. when results
        // are cleared, which would otherwise leave the view scrolled past the new end.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));

        // Registered directly rather than through addWidget, so it is not in the scroll lists and
        // stays fixed 10 px in from the top-right corner.
        addRenderableWidget(new IconButton(
                this.width - CLOSE_BUTTON_SIZE - 10, 10, CLOSE_BUTTON_SIZE,
                CROSS_TEXTURE, CROSS_TEXTURE, 13,
                Component.translatable("gui.weatherforecast.settings.done"),
                () -> minecraft.setScreen(parent)));

        // Subtle scroll indicator on the right edge of the frame
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            int maxScroll = maxScroll();
            if (maxScroll <= 0) return;
            // The track sits 8 px right of the content column, e.g. x = 323 at width 400, and runs
            // from CONTENT_TOP down to height - BOTTOM_RESERVED.
            int trackX = width / 2 + CONTENT_WIDTH / 2 + 8;
            int trackTop = CONTENT_TOP;
            int trackBottom = height - BOTTOM_RESERVED;
            int trackHeight = trackBottom - trackTop;

            graphics.fill(trackX, trackTop, trackX + 2, trackBottom, 0x40FFFFFF);

            // The thumb shrinks as content grows, with a 10 px minimum, and fills the track while
            // the content fits. For example, a 188 px track with 300 px of content gives
            // 188 * 188 / 300 = 117. contentHeight is never 0 here, because the layout always adds
            // several rows.
            int thumbHeight = Math.min(trackHeight, Math.max(10, trackHeight * trackHeight / contentHeight));
            // The thumb travels over the track minus its own height in proportion to scrollOffset
            // / maxScroll; a 188 px track, a 117 px thumb and offset 68 of 136 give 42 + (int) (71
            // * 0.5) = 77.
            int thumbY = trackTop + (int) ((trackHeight - thumbHeight) * ((float) scrollOffset / maxScroll));
            graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbHeight, 0xFFFFFFFF);
        });

        // Places every scrolled widget for the current offset; without this they would stay at the
        // Y 0 they were built with.
        updateWidgetPositions();
    }

    /**
     * Registers a scrolling widget with the screen and records it at the same index in both
     * parallel lists.
     */
    private void addWidget(AbstractWidget widget, int relY) {
        widgets.add(widget);
        widgetRelativeY.add(relY);
        addRenderableWidget(widget);
    }

    /** Draws a small section header (label + underline). */
    private void addSectionHeader(int relY, String key) {
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            int absoluteY = CONTENT_TOP + relY - scrollOffset;
            graphics.drawString(this.font, Component.translatable(key),
                    width / 2 - CONTENT_WIDTH / 2, absoluteY, 0x55C0FF, false);
            graphics.fill(width / 2 - CONTENT_WIDTH / 2, absoluteY + 11,
                    width / 2 + CONTENT_WIDTH / 2, absoluteY + 12, 0x40FFFFFF);
        });
    }

    /** Draws a centered scrollable text row. */
    private void addTextRow(int relY, Component component, int color) {
        addRenderableOnly((graphics, mouseX, mouseY, delta) -> {
            // The text and color are captured at layout time, so a changed message only shows
            // after the next rebuild.
            int absoluteY = CONTENT_TOP + relY - scrollOffset;
            graphics.drawCenteredString(this.font, component, width / 2, absoluteY, color);
        });
    }

    /**
     * Only Y follows the scroll; X was fixed when each widget was built. Every widget is set
     * visible, including rows scrolled above CONTENT_TOP.
     */
    private void updateWidgetPositions() {
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            int absoluteY = CONTENT_TOP + widgetRelativeY.get(i) - scrollOffset;
            widget.setY(absoluteY);
            widget.visible = true;
        }
    }

    private int maxScroll() {
        // The visible band runs from CONTENT_TOP to height - BOTTOM_RESERVED. Example: height 240
        // gives 188 px, and 300 px of content gives 112 + 24 = 136; content that fits yields just
        // 24.
        int visibleHeight = (height - BOTTOM_RESERVED) - CONTENT_TOP;
        return Math.max(0, contentHeight - visibleHeight) + EXTRA_SCROLL;
    }

    // ── Labels ───────────────────────────────────────────────────────────────

    private Component hudEnabledLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.hudEnabled
                ? "gui.weatherforecast.settings.hud_on"
                : "gui.weatherforecast.settings.hud_off");
        // The toggle name is followed by the on or off text; the warnings and advanced position
        // labels reuse the same on/off keys.
        return Component.translatable("gui.weatherforecast.settings.hud_toggle").append(": ").append(state);
    }

    private Component hudPositionLabel() {
        return Component.translatable(ConfigManager.get().hudCorner.translationKey());
    }

    private Component hudBgColorLabel() {
        // The stored color value is shown by the name ColorPalette.nameOfColor gives it.
        return Component.translatable("gui.weatherforecast.settings.hud_bg_color").append(": ")
                .append(Component.literal(ColorPalette.nameOfColor(ConfigManager.get().hudBackgroundColor)));
    }

    private Component unitLabel() {
        WeatherConfig config = ConfigManager.get();
        return config.unit == TemperatureUnit.CELSIUS
                ? Component.translatable("gui.weatherforecast.settings.unit.celsius")
                : Component.translatable("gui.weatherforecast.settings.unit.fahrenheit");
    }

    private Component windUnitLabel() {
        WeatherConfig config = ConfigManager.get();
        return config.windSpeedMph
                ? Component.translatable("gui.weatherforecast.settings.wind_unit.mph")
                : Component.translatable("gui.weatherforecast.settings.wind_unit.kmh");
    }

    private Component warningsLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.showExtremeWeatherWarnings
                ? "gui.weatherforecast.settings.hud_on"
                : "gui.weatherforecast.settings.hud_off");
        return Component.translatable("gui.weatherforecast.settings.warnings_toggle").append(": ").append(state);
    }

    private Component advancedPositionLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.advancedPosition
                ? "gui.weatherforecast.settings.hud_on"
                : "gui.weatherforecast.settings.hud_off");
        return Component.translatable("gui.weatherforecast.settings.advanced_position").append(": ").append(state);
    }

    private Component backgroundLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.nightBackground
                ? "gui.weatherforecast.settings.background_night"
                : "gui.weatherforecast.settings.background_day");
        return Component.translatable("gui.weatherforecast.settings.background").append(": ").append(state);
    }

    private Component tempColorModeLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.tempColorAuto
                ? "gui.weatherforecast.settings.mode_auto"
                : "gui.weatherforecast.settings.mode_custom");
        return Component.translatable("gui.weatherforecast.settings.temp_color").append(": ").append(state);
    }

    private Component tempCustomColorLabel() {
        return Component.translatable("gui.weatherforecast.settings.custom_color").append(": ")
                .append(Component.literal(ColorPalette.nameOfColor(ConfigManager.get().tempCustomColor)));
    }

    private Component weatherColorModeLabel() {
        WeatherConfig config = ConfigManager.get();
        Component state = Component.translatable(config.weatherColorAuto
                ? "gui.weatherforecast.settings.mode_auto"
                : "gui.weatherforecast.settings.mode_custom");
        return Component.translatable("gui.weatherforecast.settings.weather_color").append(": ").append(state);
    }

    private Component weatherCustomColorLabel() {
        return Component.translatable("gui.weatherforecast.settings.custom_color").append(": ")
                .append(Component.literal(ColorPalette.nameOfColor(ConfigManager.get().weatherCustomColor)));
    }

    // ── Actions ──────────────────────────────────────────────────────────────

    private void doSearch() {
        // A query that is empty after trimming is ignored, and so is any request while an earlier
        // search is still running.
        String query = citySearchBox.getValue().trim();
        if (query.isEmpty() || searching) return;

        // This first rebuild replaces old results with the searching message before the request
        // starts.
        searching = true;
        statusMessage = Component.translatable("gui.weatherforecast.settings.searching");
        lastResults = List.of();
        rebuildLayout();

        // Minecraft.getInstance().execute hands the state change and rebuild to the client thread;
        // searching is cleared on both success and failure, and any error leaves an empty list
        // with the error message.
        OpenMeteoClient.searchCity(query).whenComplete((results, error) ->
                Minecraft.getInstance().execute(() -> {
                    searching = false;
                    if (error != null) {
                        statusMessage = Component.translatable("gui.weatherforecast.error");
                        lastResults = List.of();
                    } else {
                        lastResults = results;
                        // An empty result list shows the no-results message; otherwise the message
                        // is cleared so the result buttons take its row.
                        statusMessage = results.isEmpty()
                                ? Component.translatable("gui.weatherforecast.settings.no_results")
                                : null;
                    }
                    rebuildLayout();
                }));
    }

    private void selectCity(CityResult city) {
        WeatherConfig config = ConfigManager.get();
        // Writes all four location fields, saves, then asks WeatherState to refresh at once for
        // the new place.
        config.cityName = city.name();
        config.cityCountry = city.country();
        config.latitude = city.latitude();
        config.longitude = city.longitude();
        ConfigManager.save();
        WeatherState.forceRefresh();
        statusMessage = null;
        lastResults = List.of();
        // The box must be emptied before rebuildLayout, since the rebuild copies its text into the
        // new box.
        citySearchBox.setValue("");
        rebuildLayout();
    }

    // ── Input ────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events above the content band or inside the bottom margin go to the default
        // handling instead of scrolling.
        if (mouseY < CONTENT_TOP || mouseY > height - BOTTOM_RESERVED) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // 16 px per wheel notch, with positive scrollY lowering the offset: offset 40 and one
        // notch up gives 24. After clamping, widgets are moved without a rebuild.
        scrollOffset -= (int) (scrollY * 16);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        updateWidgetPositions();
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter start a search only while the city box has focus; otherwise the
        // key goes to the default handling.
        if (citySearchBox.isFocused() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            doSearch();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Escape goes back to the parent screen instead of leaving the screen stack.
        minecraft.setScreen(parent);
    }

    @Override
    public void added() {
        // Runs each time this screen is shown, after the screen it replaces gave the blur back.
        previousBlur = MenuBlurHelper.disableAndGetPrevious();
    }

    @Override
    public void removed() {
        // This undoes the blur change made in added(), restoring the value it saved.
        MenuBlurHelper.restore(previousBlur);
        super.removed();
    }
}
