/*
 * Checks the HUD position editor by reading the first fill of each frame as the HUD box. The test
 * moves the box with drags, clamps it at the screen edges and resizes it with its bottom-right
 * handle. Position and scale are written to the config only on release. Reset writes the defaults
 * at once, and Done and Escape both go back to the settings screen.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The HUD position editor: drag to move, drag the corner handle to resize, Reset, Done and Escape. */
class HudPositionScreenTest extends ClientFixture {

    /** x, y, width, height of the HUD box (the frame's first fill). */
    private int[] box() {
        // The first fill gives two corners, so the width and height are the differences between
        // them.
        Matcher m = Pattern.compile("fill (\\d+),(\\d+) (\\d+),(\\d+) ").matcher(run("render"));
        assertTrue(m.find());
        int x = Integer.parseInt(m.group(1));
        int y = Integer.parseInt(m.group(2));
        return new int[] {x, y, Integer.parseInt(m.group(3)) - x, Integer.parseInt(m.group(4)) - y};
    }

    private float saved(String key) {
        return JsonParser.parseString(savedConfig()).getAsJsonObject().get(key).getAsFloat();
    }

    @Test
    void draggingMovesAndResizesTheHudOnScreenSavedOnReleaseAndResetPutsItBack() {
        writeConfig("{\"advancedPosition\":true}");
        start();
        run("join", "tick");
        awaitFrame("°C");
        run("key TAB", "tick", "click 407 20");
        clickButton("Edit HUD Position...");
        int[] b = box();
        int w = b[2];
        int h = b[3];
        // 0.02 of 427 x 240
        assertArrayEquals(new int[] {9, 5, w, h}, b);

        // The grab at 11,7 is 2 px inside the box, and that offset is kept, so dropping the
        // pointer at 200,100 puts the box at 198,98. The config has no hudX until release.
        run("click 11 7", "drag 200 100");
        assertArrayEquals(new int[] {198, 98, w, h}, box());
        assertFalse(savedConfig().contains("hudX"));
        run("release 200 100");
        // The position is saved as a fraction of the 427x240 screen, here 198/427 and 98/240.
        assertEquals(198f / 427, saved("hudX"));
        assertEquals(98f / 240, saved("hudY"));
        // Dragging far past the bottom-right corner leaves the box flush with that corner, and
        // dragging to -50,-50 clamps it to 0,0.
        run("click 200 100", "drag 900 900", "release 900 900");
        assertArrayEquals(new int[] {427 - w, 240 - h, w, h}, box());
        assertEquals((427f - w) / 427, saved("hudX"));
        // 429-w, 242-h is again 2 px inside the box's top-left corner.
        run("click " + (429 - w) + " " + (242 - h), "drag -50 -50", "release -50 -50");
        assertArrayEquals(new int[] {0, 0, w, h}, box());
        assertEquals(0, saved("hudY"));

        // the handle sits on the bottom-right corner; the wider of the two stretches sets the scale
        run("click " + w + " " + h, "drag " + 2 * w + " " + h);
        // Pulling the handle twice the width out doubles both sides. The scale stays 1 in the file
        // until the release.
        assertArrayEquals(new int[] {0, 0, 2 * w, 2 * h}, box());
        assertEquals(1, saved("hudScale"));
        run("release 0 0");
        assertEquals(2, saved("hudScale"));
        // A drag 20 widths out stops at 3x, and a drag to 1,1 stops at 0.5x. This shows the scale
        // is held between 0.5 and 3.
        run("click " + 2 * w + " " + 2 * h, "drag " + 20 * w + " 0");
        assertArrayEquals(new int[] {0, 0, 3 * w, 3 * h}, box());
        run("drag 1 1");
        assertArrayEquals(new int[] {0, 0, Math.round(w * 0.5f), Math.round(h * 0.5f)}, box());
        run("release 1 1");
        assertEquals(0.5f, saved("hudScale"));

        // The defaults place the box at 0.02 of each side: 0.02*427 = 8.54 rounds to 9, and
        // 0.02*240 = 4.8 rounds to 5.
        clickButton("Reset");
        JsonObject c = JsonParser.parseString(savedConfig()).getAsJsonObject();
        assertEquals(0.02f, c.get("hudX").getAsFloat());
        assertEquals(0.02f, c.get("hudY").getAsFloat());
        assertEquals(1, c.get("hudScale").getAsFloat());
        assertArrayEquals(new int[] {9, 5, w, h}, box());

        clickButton("Done");
        assertTrue(run("render").contains("screen SettingsScreen"));
        clickButton("Edit HUD Position...");
        run("key ESCAPE");
        assertTrue(run("render").contains("screen SettingsScreen"));
    }
}
