/*
 * Asks the Modrinth v2 API for every published version of a project and reduces the list to the
 * newest one's version number, changelog and publish time. fetchLatestChangelog sends the request
 * on a shared client and turns HTTP 404 into a failure. Any other response body goes to
 * parseLatest. parseLatest picks the entry with the greatest date_published string, and any error
 * is logged and rethrown in the returned future.
 */
package com.ralretra.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralretra.WeatherForecastMod;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

public final class ModrinthClient {

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .build();

    /**
     * Sent as the User-Agent header on every request.
     */
    private static final String USER_AGENT = "sampledev/weatherforecast-neoforge-mod (contact: sampledev.example)";

    public record ChangelogEntry(String versionNumber, String changelog, String datePublished) {}

    private ModrinthClient() {}

    /**
     * Fetch the most-recent published version of the project on Modrinth and return its changelog + version string.
     * projectSlugOrId can be the project slug or its ID (project id).
     */
    public static CompletableFuture<ChangelogEntry> fetchLatestChangelog(String projectSlugOrId) {
        String url = System.getProperty("weatherforecast.modrinthUrl", "https://api.modrinth.com") + "/v2/project/" + projectSlugOrId + "/version";
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("User-Agent", USER_AGENT)
                .timeout(Duration.ofSeconds(8))
                .GET()
                .build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    // Only 404 is checked; other status codes pass their body on, and parseLatest
                    // then fails unless it is a JSON array.
                    if (response.statusCode() == 404) {
                        throw new RuntimeException("Project or versions not found (HTTP 404)");
                    }
                    return response.body();
                })
                .thenApply(ModrinthClient::parseLatest)
                .exceptionally(throwable -> {
                    WeatherForecastMod.LOGGER.warn("Modrinth request failed: {}", throwable.toString());
                    throw new RuntimeException(throwable);
                });
    }

    private static ChangelogEntry parseLatest(String body) {
        JsonArray versions = JsonParser.parseString(body).getAsJsonArray();
        // An empty list fails the future, so the loop below always sets latest.
        if (versions.isEmpty()) {
            throw new RuntimeException("No published versions yet");
        }
        JsonObject latest = null;
        String latestDate = null;
        for (JsonElement element : versions) {
            JsonObject version = element.getAsJsonObject();
            // A missing or null date becomes an empty string, which loses to any present date in
            // the comparison below.
            String datePublished = version.has("date_published") && !version.get("date_published").isJsonNull()
                    ? version.get("date_published").getAsString()
                    : "";
            // Dates compare as strings, which orders ISO timestamps of one format chronologically;
            // on a tie the earlier entry in the array is kept.
            if (latest == null || datePublished.compareTo(latestDate) > 0) {
                latest = version;
                latestDate = datePublished;
            }
        }
        String versionNumber = latest.has("version_number") ? latest.get("version_number").getAsString() : "";
        String changelog = latest.has("changelog") && !latest.get("changelog").isJsonNull()
                ? latest.get("changelog").getAsString()
                : "";
        // The returned date is the raw string, possibly empty if no version had one.
        return new ChangelogEntry(versionNumber, changelog, latestDate);
    }
}
