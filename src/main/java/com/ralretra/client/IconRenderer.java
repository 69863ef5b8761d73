package com.ralretra.client;

import com.ralretra.data.WeatherIcon;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws weather-condition icons from the texture resources packed into the mod.
 *
 * <p>
 * Each {@link WeatherIcon} maps to a texture at
 * {@link WeatherIcon#textureLocation()}. If the file is missing,
 * {@link #draw} does nothing and returns {@code false}, so callers can fall
 * back to drawing a text equivalent instead of a broken texture.
 * </p>
 * <p>
 * Existence checks are done lazily and cached in {@link #TEXTURE_EXISTS} &mdash;
 * call {@link #clearCache()} after a resource reload if the fallback behavior
 * needs to re-evaluate.
 * </p>
 */
public final class IconRenderer {
    /**
     * Caches false results too, so a missing texture is not looked up again until clearCache().
     */
    private static final Map<WeatherIcon, Boolean> TEXTURE_EXISTS = new EnumMap<>(WeatherIcon.class);

    private IconRenderer() {}

    /**
     * Whether a texture is present for the given icon, caching the result
     * per icon.
     *
     * @param icon The weather icon to test.
     * @return {@code true} if the texture exists (matches what {@link #draw} would draw)
     */
    public static boolean hasTexture(WeatherIcon icon) {
        // A texture added later by a resource pack keeps reporting missing until the cache is
        // cleared.
        return TEXTURE_EXISTS.computeIfAbsent(icon, IconRenderer::checkExists);
    }

    /**
     * Draws the icon as a square at the given top-left corner, scaled to
     * {@code size} pixels. Does nothing if no texture exists for this icon.
     *
     * @param graphics The drawing context to paint on.
     * @param icon     The weather icon whose texture to draw.
     * @param x        Left edge (in GUI-scaled pixels).
     * @param y        Top edge (in GUI-scaled pixels).
     * @param size     The square size (in GUI-scaled pixels).
     * @return {@code true} if the texture was drawn, {@code false} if it was skipped (no asset present)
     */
    public static boolean draw(GuiGraphics graphics, WeatherIcon icon, int x, int y, int size) {
        if (!hasTexture(icon)) return false;
        ResourceLocation location = icon.textureLocation();
        // The region and the texture size are both size, so UVs span the full image, and any
        // source resolution is scaled to size x size.
        graphics.blit(location, x, y, 0.0F, 0.0F, size, size, size, size);
        return true;
    }

    /**
     * @param icon The weather icon whose texture to test.
     * @return {@code true} if the resource manager can resolve
     *   {@link WeatherIcon#textureLocation()} to an actual resource.
     */
    private static boolean checkExists(WeatherIcon icon) {
        // Any exception from the resource manager counts as missing, so callers fall back to text
        // instead of failing mid-render.
        try {
            return Minecraft.getInstance().getResourceManager()
                    .getResource(icon.textureLocation())
                    .isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    /** Clears the texture-existence cache. Call after a resource reload. */
    public static void clearCache() {
        TEXTURE_EXISTS.clear();
    }
}
