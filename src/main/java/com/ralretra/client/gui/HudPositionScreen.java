/*
 * Lets the player move and resize the weather HUD by dragging the rectangle that WeatherHudOverlay
 * last reported. mouseClicked starts either a resize (corner handle) or a move (HUD body).
 * mouseDragged then writes hudScale or hudX/hudY straight into the shared config on every event,
 * and mouseReleased saves the config once at the end of the gesture. The reset button writes
 * default values and saves right away. Done and Escape both return to the parent screen, and blur
 * is switched off and restored as in the forecast screen.
 */
package com.ralretra.client.gui;

import com.ralretra.client.MenuBlurHelper;
import com.ralretra.client.WeatherHudOverlay;
import com.ralretra.config.ConfigManager;
import com.ralretra.config.WeatherConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lets the player drag and resize the weather HUD with the mouse. */
public class HudPositionScreen extends Screen {

    /**
     * The reset and done buttons are placed 26 pixels below the banner's top edge.
     */
    private static final int BANNER_HEIGHT = 54;
    private static final int HANDLE_SIZE   = 5;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3.0f;

    private final Screen parent;
    private int previousBlur;

    /**
     * Set in mouseClicked and cleared in mouseReleased; a press returns as soon as it sets one, so
     * only one is true at a time.
     */
    private boolean moving   = false;
    private boolean resizing = false;
    private int dragOffsetX;
    private int dragOffsetY;
    private int resizeStartWidth;
    private int resizeStartHeight;
    /**
     * Snapshot taken at press time, so the scale is computed relative to the start of the drag and
     * does not compound across events.
     */
    private float resizeStartScale;

    public HudPositionScreen(Screen parent) {
        super(Component.translatable("gui.weatherforecast.position.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Instruction banner at the bottom.
        addRenderableOnly((gg, mx, my, pt) -> {
            gg.fill(0, height - BANNER_HEIGHT, width, height, 0xC0101010);
            gg.drawCenteredString(font, Component.translatable("gui.weatherforecast.position.hint"),
                width / 2, height - BANNER_HEIGHT + 8, 0xFFFFFF);
        });

        // Outline plus resize handle drawn over the live HUD rect.
        addRenderableOnly((gg, mx, my, pt) -> {
            int x = WeatherHudOverlay.getLastX();
            int y = WeatherHudOverlay.getLastY();
            int w = WeatherHudOverlay.getLastWidth();
            int h = WeatherHudOverlay.getLastHeight();

            int outline = moving ? 0xFF3B9CFF : 0xFFFFFFFF;
            // The outline is drawn one pixel outside the HUD rectangle, so it does not cover HUD
            // content.
            gg.fill(x - 1, y - 1, x + w + 1, y,         outline);
            gg.fill(x - 1, y + h, x + w + 1, y + h + 1, outline);
            gg.fill(x - 1, y,     x,         y + h,     outline);
            gg.fill(x + w, y,     x + w + 1, y + h,     outline);

            int handle = handleSize();
            int handleColor = resizing ? 0xFF7EC8FF : 0xFF3B9CFF;
            // The handle is centered on the HUD's bottom-right corner and grows with the HUD
            // scale.
            gg.fill(x + w - handle / 2, y + h - handle / 2,
                x + w + handle / 2, y + h + handle / 2, handleColor);
        });

        addRenderableWidget(Button.builder(Component.translatable("gui.weatherforecast.position.reset"), btn -> {
            WeatherConfig cfg = ConfigManager.get();
            // Reset saves immediately, unlike drags, which save on release.
            cfg.hudX = 0.02f;
            cfg.hudY = 0.02f;
            cfg.hudScale = 1.0f;
            ConfigManager.save();
        }).bounds(width / 2 - 105, height - BANNER_HEIGHT + 26, 100, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.weatherforecast.settings.done"), btn -> minecraft.setScreen(parent))
            .bounds(width / 2 + 5, height - BANNER_HEIGHT + 26, 100, 20).build());
    }

    private int handleSize() {
        float scale = ConfigManager.get().hudScale;
        // Example: scale 1 gives 5, scale 3 gives 15, and scale 0.5 gives round(2.5) = 3, which is
        // raised to 4.
        return Math.max(4, Math.round(HANDLE_SIZE * scale));
    }

    private boolean isOverHandle(double mx, double my) {
        int x = WeatherHudOverlay.getLastX();
        int y = WeatherHudOverlay.getLastY();
        int w = WeatherHudOverlay.getLastWidth();
        int h = WeatherHudOverlay.getLastHeight();
        int handle = handleSize();
        int hx = x + w - handle / 2;
        int hy = y + h - handle / 2;
        // Uses the same geometry as the drawn handle, with half-open bounds.
        return mx >= hx && mx < hx + handle && my >= hy && my < hy + handle;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The handle is tested first because it overlaps the HUD's corner; otherwise a press there
        // would start a move instead of a resize.
        if (isOverHandle(mouseX, mouseY)) {
            resizing = true;
            resizeStartWidth = WeatherHudOverlay.getLastWidth();
            resizeStartHeight = WeatherHudOverlay.getLastHeight();
            resizeStartScale = ConfigManager.get().hudScale;
            return true;
        }
        int x = WeatherHudOverlay.getLastX();
        int y = WeatherHudOverlay.getLastY();
        int w = WeatherHudOverlay.getLastWidth();
        int h = WeatherHudOverlay.getLastHeight();
        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
            moving = true;
            // The grab offset keeps the clicked point under the cursor while moving.
            dragOffsetX = (int) mouseX - x;
            dragOffsetY = (int) mouseY - y;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        WeatherConfig cfg = ConfigManager.get();
        if (resizing) {
            // Resize anchored at the HUD's top-left corner so the handle tracks the cursor.
            int originX = WeatherHudOverlay.getLastX();
            int originY = WeatherHudOverlay.getLastY();
            double projectedWidth  = mouseX - originX;
            double projectedHeight = mouseY - originY;
            // Example: start size 100x40 at scale 1.0, with the cursor 150 right and 30 down from
            // the origin, gives ratios 1.5 and 0.75. The larger one sets the scale to 1.5. The
            // max(1, …) avoids dividing by a zero size.
            double ratio = Math.max(
                projectedWidth  / Math.max(1, resizeStartWidth),
                projectedHeight / Math.max(1, resizeStartHeight)
            );
            cfg.hudScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, (float) (resizeStartScale * ratio)));
            return true;
        }
        if (moving) {
            int hudWidth  = WeatherHudOverlay.getLastWidth();
            int hudHeight = WeatherHudOverlay.getLastHeight();
            int newX = (int) mouseX - dragOffsetX;
            int newY = (int) mouseY - dragOffsetY;

            // Keep the whole HUD on screen.
            newX = Math.max(0, Math.min(newX, width  - hudWidth));
            newY = Math.max(0, Math.min(newY, height - hudHeight));
            // Position is stored as a fraction of the screen size, for example 40 on a width of
            // 400 becomes 0.1. A HUD wider than the screen makes the upper bound negative, and the
            // max(0, …) then pins it to 0.
            cfg.hudX = (float) newX / width;
            cfg.hudY = (float) newY / height;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only a release that ends a move or resize saves; other releases fall through to the
        // default handling.
        if (moving || resizing) {
            moving = false;
            resizing = false;
            ConfigManager.save();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Escape returns to the parent screen instead of closing to the game.
        minecraft.setScreen(parent);
    }

    @Override
    public void added() {
        // Runs each time this screen is shown, after the screen it replaces gave the blur back.
        previousBlur = MenuBlurHelper.disableAndGetPrevious();
    }

    @Override
    public void removed() {
        MenuBlurHelper.restore(previousBlur);
        // As in the forecast screen, blur is restored before super.removed() runs.
        super.removed();
    }
}
