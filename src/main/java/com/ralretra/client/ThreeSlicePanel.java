package com.ralretra.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a vertical three-slice texture panel by STRETCHING each slice
 * individually to the destination size, then stamping them vertically one
 * after the other:
 * <ol>
 *   <li>The <em>top</em> texture is stretched to {@code (destWidth,
 *       topSrcHeight)} and placed at the top of the destination.</li>
 *   <li>The <em>middle</em> texture is stretched to {@code (destWidth,
 *       destHeight - topSrcHeight - bottomSrcHeight)} and placed below
 *       the top cap.</li>
 *   <li>The <em>bottom</em> texture is stretched to {@code (destWidth,
 *       bottomSrcHeight)} and placed directly under the middle panel.</li>
 * </ol>
 *
 * @see MenuFrame
 */
public class ThreeSlicePanel {
    private final ResourceLocation top;
    private final int topSrcWidth;
    private final int topSrcHeight;

    private final ResourceLocation middle;
    private final int middleSrcWidth;
    private final int middleSrcHeight;

    private final ResourceLocation bottom;
    private final int bottomSrcWidth;
    private final int bottomSrcHeight;

    /**
     * @param top              Texture of the top cap.
     * @param topSrcWidth      Native width of the top-cap texture in pixels.
     * @param topSrcHeight     Native height of the top-cap texture in pixels.
     * @param middle           Texture of the stretchable panel middle.
     * @param middleSrcWidth   Native width of the middle texture in pixels.
     * @param middleSrcHeight  Native height of the middle texture in pixels.
     * @param bottom           Texture of the bottom cap.
     * @param bottomSrcWidth   Native width of the bottom texture in pixels.
     * @param bottomSrcHeight  Native height of the bottom texture in pixels.
     */
    public ThreeSlicePanel(ResourceLocation top, int topSrcWidth, int topSrcHeight,
                           ResourceLocation middle, int middleSrcWidth, int middleSrcHeight,
                           ResourceLocation bottom, int bottomSrcWidth, int bottomSrcHeight) {
        this.top = top;
        this.topSrcWidth = topSrcWidth;
        this.topSrcHeight = topSrcHeight;

        this.middle = middle;
        this.middleSrcWidth = middleSrcWidth;
        this.middleSrcHeight = middleSrcHeight;

        this.bottom = bottom;
        this.bottomSrcWidth = bottomSrcWidth;
        this.bottomSrcHeight = bottomSrcHeight;
    }

    /**
     * Stretches each source texture to its corresponding destination region
     * and stamps them vertically from top to bottom. The middle texture
     * fills whatever vertical space is left between the top and bottom caps
     * and is skipped if there is none.
     *
     * @param x           Left X of the panel.
     * @param y           Top Y of the panel.
     * @param destWidth   On-screen width of the panel.
     * @param destHeight  On-screen height of the panel.
     */
    public void draw(GuiGraphics graphics, int x, int y, int destWidth, int destHeight) {
        // E.g. destHeight 100 with 17 px caps gives 66. When destHeight is smaller than both caps
        // together, this clamps to 0 and the panel comes out taller than requested, because both
        // caps are always drawn at full height.
        int middleHeight = Math.max(0, destHeight - topSrcHeight - bottomSrcHeight);

        // Enables blending so translucent pixels in the slices mix with what is behind them
        // instead of drawing opaque.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Each source region is its whole texture, so each slice is scaled as a whole. Its width
        // is stretched to destWidth and the caps keep their native height.
        graphics.blit(top, x, y,
                destWidth, topSrcHeight,
                0, 0,
                topSrcWidth, topSrcHeight,
                topSrcWidth, topSrcHeight);

        // Skips a zero-height blit when the caps fill the whole height.
        if (middleHeight > 0) {
            graphics.blit(middle, x, y + topSrcHeight,
                    destWidth, middleHeight,
                    0, 0,
                    middleSrcWidth, middleSrcHeight,
                    middleSrcWidth, middleSrcHeight);
        }

        // Positioned from middleHeight, not destHeight, so with no middle the bottom cap sits
        // directly under the top cap.
        graphics.blit(bottom, x, y + topSrcHeight + middleHeight,
                destWidth, bottomSrcHeight,
                0, 0,
                bottomSrcWidth, bottomSrcHeight,
                bottomSrcWidth, bottomSrcHeight);

        // Blend is global RenderSystem state, so it is switched off again before returning.
        RenderSystem.disableBlend();
    }
}
