package com.ralretra.config;

/**
 * Smooth continuous gradient from Celsius to RGB.
 * Cold -> blue, mild -> green, hot -> red. Colors are interpolated between fixed stops.
 */
public final class TemperatureColors {

    // Stops in Celsius, sorted ascending.
    private static final double[] STOPS_C = {-20, -10, 0, 10, 20, 30, 40};
    // Matching colors: deep blue -> blue -> light blue -> green -> yellow -> orange -> red.
    private static final int[] STOPS_COLOR = {
            0xFF3B6EFF, // very cold - deep blue
            0xFF5AA9FF, // cold - sky blue
            0xFF7FD4FF, // cool - light blue
            0xFFA8E86B, // mild - green
            0xFFFFE45A, // warm - yellow
            0xFFFF9B40, // hot - orange
            0xFFFF4B4B  // very hot - red
    };

    private TemperatureColors() {
    }

    public static int colorForCelsius(double celsius) {
        // Temperatures outside -20..40 clamp to the end colors.
        if (celsius <= STOPS_C[0]) {
            return STOPS_COLOR[0];
        }
        if (celsius >= STOPS_C[STOPS_C.length - 1]) {
            return STOPS_COLOR[STOPS_COLOR.length - 1];
        }
        for (int i = 0; i < STOPS_C.length - 1; i++) {
            double a = STOPS_C[i];
            double b = STOPS_C[i + 1];
            if (celsius >= a && celsius <= b) {
                // t runs 0..1 within the segment, e.g. 15°C between 10 and 20 gives t = 0.5.
                double t = (celsius - a) / (b - a);
                return lerpColor(STOPS_COLOR[i], STOPS_COLOR[i + 1], t);
            }
        }
        // Only reached for NaN, because every comparison with NaN is false.
        return 0xFFFFFFFF;
    }

    /** Linear interpolation between two colors; the result is always fully opaque. */
    private static int lerpColor(int c1, int c2, double t) {
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        int r = (int) Math.round(r1 + (r2 - r1) * t);
        int g = (int) Math.round(g1 + (g2 - g1) * t);
        int b = (int) Math.round(b1 + (b2 - b1) * t);
        // Input alpha bytes are ignored. With t in 0..1 each channel stays within 0..255, so the
        // shifts cannot overlap.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
