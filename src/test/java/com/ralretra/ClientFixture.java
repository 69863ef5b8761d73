package com.ralretra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInClient;
import standin.WebApiStandIn;

/** Runs the mod in the stand-in client on a fresh game folder, its services pointed at the web API stand-in. */
public abstract class ClientFixture {
    protected static final WebApiStandIn API = WebApiStandIn.start(0);
    /** A loopback port that nothing listens on: every request fails at once. */
    protected static final String NO_SERVICE = "http://127.0.0.1:1";

    @TempDir
    protected Path gameDir;
    protected StandInClient client;

    @BeforeEach
    void pointAtApi() {
        StandInClient.useWebApi(API.baseUrl());
    }

    protected StandInClient start() {
        client = StandInClient.start(gameDir);
        return client;
    }

    /** Runs the commands in order and returns all they printed; an error from the mod fails the test. */
    protected String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) {
            String printed = client.run(command);
            assertFalse(printed.contains("error:"), command + " -> " + printed);
            out.append(printed).append('\n');
        }
        return out.toString();
    }

    /** Handles replies and renders until the frame holds the text; returns that frame. */
    protected String awaitFrame(String text) {
        for (int i = 0; i < 250; i++) {
            String frame = run("wait 20", "render");
            if (frame.contains(text)) {
                return frame;
            }
        }
        return fail("never rendered " + text + "; last frame:\n" + run("render"));
    }

    /** Clicks the middle of the button drawn with exactly this label; returns what the click printed. */
    protected String clickButton(String label) {
        Matcher m = Pattern.compile("button \"" + Pattern.quote(label) + "\" (-?\\d+),(-?\\d+) (\\d+)x(\\d+)")
                .matcher(run("render"));
        if (!m.find()) {
            return fail("no button " + label);
        }
        return run("click " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2)
                + " " + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2));
    }

    protected Path configFile() {
        return gameDir.resolve("config/weatherforecast.json");
    }

    protected void writeConfig(String json) {
        try {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected String savedConfig() {
        try {
            return Files.readString(configFile()).replaceAll("\\s+", "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the web API stand-in answers the mod's forecast request for this place. */
    protected static JsonObject forecast(double latitude, double longitude) {
        String url = API.baseUrl() + String.format(Locale.ROOT, "/v1/forecast?latitude=%.4f&longitude=%.4f",
                latitude, longitude) + "&current=temperature_2m,weather_code,wind_speed_10m"
                + "&daily=weather_code,temperature_2m_max,temperature_2m_min,wind_speed_10m_max&forecast_days=7";
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
            return JsonParser.parseString(response.body()).getAsJsonObject();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
