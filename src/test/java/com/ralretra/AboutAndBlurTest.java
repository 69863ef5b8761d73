/*
 * Drives the mod through scripted client commands and checks the rendered frames as text. One test
 * collects every drawn text on the About tab and checks it against the translations. It then
 * checks that the cross and Escape both lead back to the forecast screen. The other test checks
 * that opening the mod's screens sets the menu blur to 0, and that closing them from any screen
 * restores the player's own value.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The news screen's About tab, and the menu blur the mod's screens turn off and give back. */
class AboutAndBlurTest extends ClientFixture {

    @Test
    void aboutTabShowsItsTextAndIconGuideAndCrossAndEscapeReturn() {
        start();
        // TAB opens the forecast screen, and 381,20 is the middle of the news button.
        run("join", "key TAB", "tick", "click 381 20");
        clickButton("About");
        StringBuilder text = new StringBuilder();
        // The group is greedy but . does not cross a newline, so each match runs to the last quote
        // followed by a space on its own line.
        Matcher m = Pattern.compile("text \"(.*)\" ").matcher(run("render"));
        while (m.find()) {
            text.append(m.group(1)).append(' ');
        }
        for (String key : List.of("about_line1", "about_line2", "icon_guide_title", "icon_guide_1", "icon_guide_2",
                "icon_guide_3", "icon_guide_4")) {
            assertTrue(text.toString().contains(Component.translatable("gui.weatherforecast.news." + key).getString()),
                    key + " in " + text);
        }
        assertTrue(text.toString().contains(" assets/weatherforecast/textures/gui/weather/ "), text.toString());
        // A raw translation key showing in the text would mean a translation is missing.
        assertFalse(text.toString().contains("gui.weatherforecast"), text.toString());

        // The cross at 409,18 must lead back to ForecastScreen. Reopening the news screen and
        // pressing Escape must do the same.
        run("click 409 18");
        assertTrue(run("render").contains("screen ForecastScreen"));
        run("click 381 20", "key ESCAPE");
        assertTrue(run("render").contains("screen ForecastScreen"));
    }

    /**
     * Each walk is a |-separated list of clicks and button labels. The empty walk closes straight
     * from the forecast screen. The others close from settings (407,20), from the news screen,
     * from the HUD editor, or after going back and forth between them.
     */
    @ParameterizedTest
    @ValueSource(strings = {"", "click 407 20", "click 381 20", "click 407 20|Edit HUD Position...",
            "click 407 20|Edit HUD Position...|Done|click 409 18|click 381 20|click 409 18"})
    void closingFromAnyScreenGivesThePlayersBlurBack(String walk) {
        writeConfig("{\"advancedPosition\":true}");
        start();
        OptionInstance<Integer> blur = Minecraft.getInstance().options.menuBackgroundBlurriness();
        blur.set(3);
        run("join", "key TAB", "tick");
        assertEquals(0, blur.get());
        // split takes a regex, so the | is escaped. An empty walk gives one empty step, which is
        // skipped.
        for (String step : walk.split("\\|")) {
            if (step.startsWith("click ")) {
                run(step);
            } else if (!step.isEmpty()) {
                clickButton(step);
            }
        }
        String closedFrom = Minecraft.getInstance().screen.getClass().getSimpleName();
        run("quit");
        // The test set blur to 3 before the screens opened, so 3 proves the value was restored and
        // not reset to a default.
        assertEquals(3, blur.get(), "after closing " + closedFrom);
    }
}
