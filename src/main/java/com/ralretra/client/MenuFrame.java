package com.ralretra.client;

import com.ralretra.WeatherForecastMod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a fixed-width frame panel, horizontally centered on the screen, built
 * from a top, middle and bottom texture via {@link ThreeSlicePanel}.
 */
public final class MenuFrame {
	private static final ResourceLocation TOP = ResourceLocation.fromNamespaceAndPath(
			WeatherForecastMod.MOD_ID, "textures/gui/panel_top.png");
	private static final ResourceLocation MIDDLE = ResourceLocation.fromNamespaceAndPath(
			WeatherForecastMod.MOD_ID, "textures/gui/panel_middle.png");
	private static final ResourceLocation BOTTOM = ResourceLocation.fromNamespaceAndPath(
			WeatherForecastMod.MOD_ID, "textures/gui/panel_bottom.png");

	/**
	 * All three slices share this width and are drawn at it, so they are never stretched
	 * horizontally.
	 */
	private static final int PANEL_WIDTH = 260;
	private static final int TOP_HEIGHT = 17;
	private static final int MIDDLE_HEIGHT = 46;
	/**
	 * The caps total 34 px. A requested height of 34 or less leaves no middle slice.
	 */
	private static final int BOTTOM_HEIGHT = 17;

	private static final ThreeSlicePanel PANEL = new ThreeSlicePanel(
			TOP, PANEL_WIDTH, TOP_HEIGHT,
			MIDDLE, PANEL_WIDTH, MIDDLE_HEIGHT,
			BOTTOM, PANEL_WIDTH, BOTTOM_HEIGHT);

	private MenuFrame() {}

	/**
	 * Draws a {@link #PANEL_WIDTH}-wide frame panel centered horizontally on the screen.
	 *
	 * @param width    Full screen width in GUI-scaled pixels.
	 * @param top      Top edge y.
	 * @param height   Panel height in GUI-scaled pixels.
	 */
	public static void draw(GuiGraphics graphics, int width, int top, int height) {
		// E.g. screen width 480 gives left = 110. Screens narrower than 260 give a negative left,
		// and the panel overflows both edges equally.
		int left = (width - PANEL_WIDTH) / 2;
		// E.g. height 100 is drawn as 17 top, 66 middle and 17 bottom.
		PANEL.draw(graphics, left, top, PANEL_WIDTH, height);
	}

	/**
	 * Convenience overload that draws the frame starting at y=0 (top of
	 * screen).
	 *
	 * @param width  Full screen width.
	 * @param height Panel height.
	 */
	public static void draw(GuiGraphics graphics, int width, int height) {
		draw(graphics, width, 0, height);
	}

	/**
	 * @return The on-screen width of the panel ({@link #PANEL_WIDTH}), so
	 *         callers can lay out content inside the frame.
	 */
	public static int getWidth() {
		return PANEL_WIDTH;
	}
}
