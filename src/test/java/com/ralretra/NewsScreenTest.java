/*
 * Opens the news screen against a test web API and checks what it draws from that API's data. The
 * changelog tab should show the newest version's text, or a reason when there is none or the fetch
 * fails. The more-mods tab should show a card with the download count and a NEW or UPDATE badge,
 * and each link should open only through a confirm screen. Tests that edit the data start their
 * own server through ownData, and stopOwnApi shuts that server down after each test.
 */
package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInClient;
import standin.WebApiStandIn;

/** The news screen: the changelog and more-mods tabs and their links. */
class NewsScreenTest extends ClientFixture {
    /**
     * Shown when no changelog can be fetched at all. Unlike the no-changelog text, it comes with
     * no version line.
     */
    private static final String PLACEHOLDER = "The changelog could not be loaded.";
    /**
     * Set only by ownData. It stays null when a test uses the shared API.
     */
    private WebApiStandIn own;

    @AfterEach
    void stopOwnApi() {
        if (own != null) {
            own.stop();
        }
    }

    @Test
    void changelogTabShowsTheNewestVersionByDateAndItsText() {
        // The newest version is the one with the smallest age_days.
        JsonObject newest = null;
        // stored out of date order; the stand-in dates each version age_days before now
        for (JsonElement v : only(API.data().getAsJsonObject("modrinth")).getAsJsonArray()) {
            if (newest == null || age(v) < age(newest)) {
                newest = v.getAsJsonObject();
            }
        }
        start();
        openNews();
        String frame = awaitFrame("text \"v" + newest.get("version_number").getAsString() + "\" ");
        // A changelog line break comes out as separate drawn lines, and changelogText joins them
        // with spaces, so each \n is compared as a space.
        assertEquals(newest.get("changelog").getAsString().replace('\n', ' '), changelogText(frame));
    }

    /**
     * Each row is data|expected text. An empty or absent changelog still shows v2.0 together with
     * the no-changelog text. An empty list, a removed slug or an unreachable service gives
     * PLACEHOLDER and no version line.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "[{\"version_number\":\"2.0\",\"changelog\":\"\"}]|This version has no changelog.",
            "[{\"version_number\":\"2.0\"}]|This version has no changelog.",
            "[]|" + PLACEHOLDER,
            "unknown slug|" + PLACEHOLDER,
            "no service|" + PLACEHOLDER})
    void changelogWithoutTextOrWhenTheFetchFailsShowsWhy(String versions, String shown) {
        JsonObject modrinth = ownData().getAsJsonObject("modrinth");
        // The first key of the modrinth data is used as the mod's slug.
        String slug = modrinth.keySet().iterator().next();
        switch (versions) {
            case "unknown slug" -> modrinth.remove(slug);
            // NO_SERVICE makes every request fail at once.
            case "no service" -> StandInClient.useWebApi(NO_SERVICE);
            default -> modrinth.add(slug, JsonParser.parseString(versions));
        }
        start();
        openNews();
        String frame = awaitFrame(shown);
        // The version line must be drawn exactly when changelog text is expected.
        assertEquals(!shown.equals(PLACEHOLDER), frame.contains("text \"v2.0\" "), frame);
        if (!shown.equals(PLACEHOLDER)) {
            assertEquals(shown, changelogText(frame));
        }
    }

    @Test
    void moreModsShowsDownloadsAndBadgeAndItsLinksAskFirst() {
        JsonObject cfwidget = API.data().getAsJsonObject("cfwidget");
        String path = cfwidget.keySet().iterator().next();
        // total is put in as its JSON form, so a number reads as it is, for example "1234
        // downloads".
        String downloads = "text \"" + only(cfwidget).getAsJsonObject().getAsJsonObject("downloads").get("total")
                + " downloads\" ";
        start();
        openNews();
        clickButton("More Mods");
        // two stored files, the newest uploaded 3 days ago
        assertTrue(awaitFrame(downloads).contains("text \"UPDATE\" "));

        // the card: 200x46, centred, its top at CONTENT_TOP 72 + 20
        String url = confirmUrl(run("click 213 115"));
        // The card link ends in the cfwidget path. Yes prints open-uri with that URL and leaves
        // the news screen showing, with the count still drawn.
        assertTrue(url.endsWith("/" + path), url);
        assertTrue(clickButton("Yes").contains("open-uri " + url));
        String frame = run("render");
        assertTrue(frame.contains("screen NewsScreen") && frame.contains(downloads), frame);

        // All Projects must ask for a different URL, and No must open nothing.
        String profile = confirmUrl(clickButton("All Projects"));
        assertFalse(profile.equals(url), profile);
        assertFalse(clickButton("No").contains("open-uri"));
        assertTrue(run("render").contains("screen NewsScreen"));
    }

    /**
     * Each row gives file ages in days. One file 3 days old gives NEW. Two files, the newest 13.9
     * days old, give UPDATE. At 14.1 days neither badge is shown, since an empty cell is null.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"3|NEW", "13.9,60|UPDATE", "14.1,60|"})
    void badgeIsNewForAtMostOneFileElseUpdateWithin14Days(String ages, String badge) {
        JsonArray files = new JsonArray();
        for (String age : ages.split(",")) {
            JsonObject file = new JsonObject();
            file.addProperty("name", "file-" + age + ".jar");
            file.addProperty("age_days", Double.parseDouble(age));
            files.add(file);
        }
        only(ownData().getAsJsonObject("cfwidget")).getAsJsonObject().add("files", files);
        start();
        openNews();
        clickButton("More Mods");
        String frame = awaitFrame(" downloads\" ");
        for (String b : List.of("NEW", "UPDATE")) {
            assertEquals(b.equals(badge), frame.contains("text \"" + b + "\" "), frame);
        }
    }

    /**
     * Joins the world, opens the forecast screen with TAB and clicks the news button.
     */
    private void openNews() {
        // the news button: 20x20 at 371..391, 10..30 on the forecast screen
        run("join", "key TAB", "tick", "click 381 20");
    }

    /**
     * Starts a fresh server for this test alone and points the client at it. The test edits the
     * returned data before start.
     */
    private JsonObject ownData() {
        own = WebApiStandIn.start(0);
        StandInClient.useWebApi(own.baseUrl());
        return own.data();
    }

    /**
     * Fails unless the object has exactly one entry, then returns that entry's value.
     */
    private static JsonElement only(JsonObject o) {
        assertEquals(1, o.size());
        return o.get(o.keySet().iterator().next());
    }

    private static double age(JsonElement version) {
        return version.getAsJsonObject().get("age_days").getAsDouble();
    }

    /** The changelog lines (drawn #CCCCCC), joined by spaces. */
    private static String changelogText(String frame) {
        List<String> lines = new ArrayList<>();
        // (?m) lets ^ match at each line start. Only texts drawn in #CCCCCC count as changelog
        // lines.
        Matcher m = Pattern.compile("(?m)^text \"(.*)\" -?\\d+,-?\\d+ #CCCCCC").matcher(frame);
        while (m.find()) {
            lines.add(m.group(1));
        }
        return String.join(" ", lines);
    }

    private String confirmUrl(String printed) {
        assertTrue(printed.isBlank(), printed);
        Matcher m = Pattern.compile("screen ConfirmLinkScreen[\\s\\S]*?text \"(\\w+://[^\"]+)\"").matcher(run("render"));
        assertTrue(m.find());
        return m.group(1);
    }
}
