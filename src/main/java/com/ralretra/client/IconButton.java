package com.ralretra.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A square {@link AbstractWidget} that renders a texture and swaps to a hover
 * texture when the cursor is over it or it has focus.
 */
public class IconButton extends AbstractWidget {
	private final ResourceLocation texture;
	private final ResourceLocation hoveredTexture;
	private final int sourceSize;
	private final Runnable onPress;

	/**
	 * Delegating constructor; uses {@code size} as the source texture size.
	 *
	 * @param x             Left edge in screen pixels.
	 * @param y             Top edge in screen pixels.
	 * @param size          Render size (the button is a square of this size). Also
	 *                      used as the UV source size.
	 * @param texture       Normal (non-hover) texture.
	 * @param hoveredTexture Texture shown while the cursor is over the button.
	 * @param tooltipText   Tooltip to attach, or {@code null} for none.
	 * @param onPress       Runnable invoked on click.
	 */
	public IconButton(int x, int y, int size,
					  ResourceLocation texture,
					  ResourceLocation hoveredTexture,
					  Component tooltipText,
					  Runnable onPress) {
		// Using size as the source size means the texture file must be exactly size x size pixels
		// to map fully.
		this(x, y, size, texture, hoveredTexture, size, tooltipText, onPress);
	}

	/**
	 * Full constructor, used when the source art has a different resolution than
	 * the size it is rendered at.
	 *
	 * @param sourceSize Width and height of the source texture in pixels.
	 */
	public IconButton(int x, int y, int size,
					  ResourceLocation texture,
					  ResourceLocation hoveredTexture,
					  int sourceSize,
					  Component tooltipText,
					  Runnable onPress) {
		// The message is empty: the button shows no text, and the tooltip is attached separately
		// below.
		super(x, y, size, size, Component.empty());
		this.texture = texture;
		this.hoveredTexture = hoveredTexture;
		this.sourceSize = sourceSize;
		this.onPress = onPress;
		// A null tooltip text means no tooltip is set.
		if (tooltipText != null) {
			this.setTooltip(Tooltip.create(tooltipText));
		}
	}

	/**
	 * Renders the icon, swapping in {@link #hoveredTexture} when the cursor is over the button.
	 * If both textures are the same, a translucent white highlight is drawn on hover instead.
	 *
	 * @param graphics     The graphics context used for drawing.
	 * @param mouseX       The cursor X coordinate (unused).
	 * @param mouseY       The cursor Y coordinate (unused).
	 * @param partialTick  The partial-tick fraction for frame interpolation (unused).
	 */
	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int size = this.getWidth();
		boolean hovered = this.isHoveredOrFocused();
		ResourceLocation current = hovered ? hoveredTexture : texture;
		// Destination is size x size; the source region covers the whole sourceSize x sourceSize
		// texture. The whole image is scaled, e.g. 32 px art at size 16 is halved.
		graphics.blit(current, this.getX(), this.getY(), size, size,
				0.0F, 0.0F, sourceSize, sourceSize, sourceSize, sourceSize);
		// With identical textures the swap has no visible effect, so a fill at alpha 0x40 (about
		// 25 % white) is drawn over the icon as the only hover cue.
		if (hovered && texture.equals(hoveredTexture)) {
			graphics.fill(this.getX(), this.getY(),
					this.getX() + size, this.getY() + size,
					0x40FFFFFF);
		}
	}

	/**
	 * Runs {@link #onPress}.
	 *
	 * @param mouseX Cursor X coordinate (unused).
	 * @param mouseY Cursor Y coordinate (unused).
	 */
	@Override
	public void onClick(double mouseX, double mouseY) {
		onPress.run();
	}

	/**
	 * Delegates narration to the default button text.
	 *
	 * @param output Narration output sink.
	 */
	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		// Narrates the widget message, which the constructor sets empty.
		this.defaultButtonNarrationText(output);
	}
}
