/*
 * Holds a fixed list of ten named RGB colors and five alpha levels, and steps through each list in
 * order, wrapping from the last entry back to the first. Colors are matched by exact RGB value,
 * and any value not in the list counts as the first entry. Alpha values are matched to the nearest
 * step instead.
 */
package com.ralretra.config;

/** Fixed color and transparency palettes with helpers to cycle through them. */
public final class ColorPalette {

    public record NamedColor(String name, int rgb) {}

    public static final NamedColor[] COLORS = {
            new NamedColor("Black", 0x000000),
            new NamedColor("White", 0xFFFFFF),
            new NamedColor("Gray", 0x808080),
            new NamedColor("Red", 0xFF5555),
            new NamedColor("Orange", 0xFFA640),
            new NamedColor("Yellow", 0xFFEA55),
            new NamedColor("Green", 0x66DD66),
            new NamedColor("Cyan", 0x55E0FF),
            new NamedColor("Blue", 0x5A9CFF),
            new NamedColor("Purple", 0xB07DFF)
    };

    public static final int[] ALPHA_STEPS = {0, 64, 128, 191, 255};

    private ColorPalette() {
    }

    public static int nextColor(int currentRgb) {
        int i = indexOfColor(currentRgb);
        // An RGB value not in the list is treated as index 0 (Black), so it advances to White;
        // Purple, the last entry, wraps back to Black.
        return COLORS[(i + 1) % COLORS.length].rgb();
    }

    public static String nameOfColor(int rgb) {
        return COLORS[indexOfColor(rgb)].name();
    }

    private static int indexOfColor(int rgb) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].rgb() == rgb) {
                return i;
            }
        }
        // Unmatched values fall back to index 0, so nameOfColor returns "Black" for any RGB value
        // not in the list.
        return 0;
    }

    public static int nextAlpha(int currentAlpha) {
        int i = indexOfAlpha(currentAlpha);
        return ALPHA_STEPS[(i + 1) % ALPHA_STEPS.length];
    }

    public static String labelForAlpha(int alpha) {
        // For example, 191 gives 74.9, which rounds to "75%", and 64 gives 25.1, which rounds to
        // "25%".
        int percent = Math.round(alpha * 100f / 255f);
        return percent + "%";
    }

    private static int indexOfAlpha(int alpha) {
        int best = 0;
        int bestDiff = Integer.MAX_VALUE;
        for (int i = 0; i < ALPHA_STEPS.length; i++) {
            int diff = Math.abs(ALPHA_STEPS[i] - alpha);
            // Strict less-than keeps the lower step on a tie: alpha 32 is 32 away from both 0 and
            // 64, so it maps to 0 and nextAlpha returns 64.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }
}
