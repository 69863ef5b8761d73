/*
 * Checks start-up: exactly two keybinds registered, H hiding the HUD and that choice surviving a
 * restart, TAB opening the forecast screen only when no other screen is open, and absent, blank or
 * malformed config files falling back to defaults. Each test calls start() and then scripts input
 * and ticks through run.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Loading the mod, its two keybinds and its config file. */
class StartTest extends ClientFixture {

    @Test
    void modLoadsAndRegistersBothKeybinds() {
        start();
        // Set equality ignores order, but any extra or missing mapping fails.
        assertEquals(Set.of("key.weatherforecast.open_forecast", "key.weatherforecast.toggle_hud"),
                Arrays.stream(Minecraft.getInstance().options.keyMappings).map(KeyMapping::getName)
                        .collect(Collectors.toSet()));
    }

    @Test
    void hTogglesTheHudAndTheChoiceIsReadBackOnTheNextStart() {
        start();
        run("join", "tick");
        awaitFrame("°C");
        run("key H", "tick");
        assertEquals("", run("render").strip());
        assertTrue(savedConfig().contains("\"hudEnabled\":false"));

        start();
        // The second start() reloads the saved file; the wait gives the fetch time, so the empty
        // frame reflects the saved choice, not pending data.
        run("join", "tick", "wait 200");
        assertEquals("", run("render").strip());
        run("key H", "tick");
        awaitFrame("°C");
    }

    @Test
    void tabInAWorldOpensTheForecastScreenShowingTheLoadingLine() {
        start();
        // No frame is awaited before TAB, so the screen is caught before any weather arrives.
        run("join", "key TAB", "tick");
        String frame = run("render");
        assertTrue(frame.contains("screen ForecastScreen"), frame);
        assertTrue(frame.contains("text \"Loading weather...\""), frame);
        assertTrue(frame.contains("text \"7-Day Forecast\""), frame);
    }

    @Test
    void tabPressedWhileAnotherScreenIsOpenIsDropped() {
        start();
        run("join", "key TAB");
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(yes -> { }, Component.literal("?"), "x", true));
        // This tick sees the press while the dialog is open; after closing it the screen stays
        // null, so the press was dropped, not held for later.
        run("tick");
        assertTrue(run("render").contains("screen ConfirmLinkScreen"));
        Minecraft.getInstance().setScreen(null);
        run("tick");
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "|Copenhagen, Denmark",
            "' '|Copenhagen, Denmark",
            "{not json|Copenhagen, Denmark",
            "{\"cityName\":\"Oslo\",\"cityCountry\":\"Norway\"}|Oslo, Norway"})
    void configFileGivesDefaultsWhereAbsentOrUnreadable(String file, String city) {
        // An empty first CSV column arrives as null, so nothing is written; ' ' writes a blank
        // file, and the last row sets only the city while HUD: On shows the rest stay default.
        if (file != null) {
            writeConfig(file);
        }
        start();
        run("join", "key TAB", "tick", "click 405 20");
        String frame = run("render");
        assertTrue(frame.contains("Current city: " + city), frame);
        assertTrue(frame.contains("button \"HUD: On\""), frame);
    }
}
