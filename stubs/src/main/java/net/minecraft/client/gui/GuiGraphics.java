// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** The stand-in renderer: each draw call becomes one line of text, with coordinates after the pose. */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> lines = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<String> lines() {
        return lines;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Corners are recorded as given; the host's fill swaps them so either order draws the same
     * rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add("fill " + at(x1, y1) + " " + at(x2, y2) + " " + color(color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        float scale = pose.scaleX();
        lines.add("text \"" + text + "\" " + at(x, y) + " " + color(color) + (shadow ? " shadow" : "")
                + (scale != 1 ? " x" + scale : ""));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, text.text(), x, y, color);
    }

    /**
     * Only the texture's presence is checked; u, v, the region and texture sizes are ignored,
     * where the host draws just that region.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        boolean found = Minecraft.getInstance().getResourceManager().getResource(texture).isPresent();
        lines.add("blit " + texture + " " + at(x, y) + " " + size(width, height) + (found ? "" : " MISSING"));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    /** How the host's own widgets draw themselves here: KIND "TEXT" X,Y WxH FLAGS. */
    public void widget(String kind, String text, int x, int y, int width, int height, String flags) {
        lines.add(kind + " \"" + text + "\" " + at(x, y) + " " + size(width, height) + flags);
    }

    private String at(int x, int y) {
        return Math.round(pose.x(x)) + "," + Math.round(pose.y(y));
    }

    private String size(int width, int height) {
        return Math.round(width * pose.scaleX()) + "x" + Math.round(height * pose.scaleY());
    }

    private static String color(int color) {
        return String.format(color >>> 24 == 0 ? "#%06X" : "#%08X", color);
    }
}
