/*
 * Fetches a project's download statistics from a widget web service without blocking and turns the
 * JSON reply into a ProjectInfo record. fetchProjectInfo builds the request, sends it on the
 * shared client, then hands the body to parse, which reads downloads, the latest file and the file
 * list. parse uses tryParseTimestamp to get an upload time in epoch seconds. Fields missing from
 * the reply fall back to defaults instead of failing.
 */
package com.ralretra.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralretra.WeatherForecastMod;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;

public final class CurseForgeClient {

    /**
     * One client serves every request; its 8-second connect timeout is separate from the
     * per-request timeout set below.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .build();

    /**
     * latestUploadEpoch is in epoch seconds, or -1 when no usable timestamp was found.
     */
    public record ProjectInfo(long totalDownloads, String latestFileName, int knownFileCount, long latestUploadEpoch) {}

    private CurseForgeClient() {}

    public static CompletableFuture<ProjectInfo> fetchProjectInfo(String projectPath) {
        // A system property can replace the base address. projectPath is appended as is, so an
        // invalid URI makes URI.create throw right away rather than returning a failed future.
        String url = System.getProperty("weatherforecast.cfwidgetUrl", "https://api.cfwidget.com") + "/" + projectPath;
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(8))
                .GET()
                .build();
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(HttpResponse::body)
                .thenApply(CurseForgeClient::parse)
                .exceptionally(throwable -> {
                    // The rethrow keeps the future failed after logging, so callers still see an
                    // exception, wrapped one level deeper.
                    WeatherForecastMod.LOGGER.warn("CFWidget request failed: {}", throwable.toString());
                    throw new RuntimeException(throwable);
                });
    }

    private static ProjectInfo parse(String body) {
        // A body that is not a JSON object throws here, which fails the future and goes through
        // the logging handler.
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        long totalDownloads = 0L;
        if (root.has("downloads") && root.get("downloads").isJsonObject()) {
            JsonObject downloads = root.getAsJsonObject("downloads");
            if (downloads.has("total")) {
                totalDownloads = downloads.get("total").getAsLong();
            }
        }

        // These defaults remain when the reply has no download object.
        String latestFileName = "";
        long latestUploadEpoch = -1L;
        if (root.has("download") && root.get("download").isJsonObject()) {
            JsonObject download = root.getAsJsonObject("download");
            // display_name wins over name when both are present.
            if (download.has("display_name")) {
                latestFileName = download.get("display_name").getAsString();
            } else if (download.has("name")) {
                latestFileName = download.get("name").getAsString();
            }

            // Take the upload time from the first usable timestamp field.
            latestUploadEpoch = tryParseTimestamp(download, "uploaded_at", "date");
        }

        int knownFileCount = 0;
        if (root.has("files") && root.get("files").isJsonArray()) {
            knownFileCount = root.getAsJsonArray("files").size();
        }

        return new ProjectInfo(totalDownloads, latestFileName, knownFileCount, latestUploadEpoch);
    }

    /**
     * Fields are tried in the order given; the first one that parses decides the result.
     */
    private static long tryParseTimestamp(JsonObject obj, String... fieldNames) {
        for (String field : fieldNames) {
            if (!obj.has(field) || obj.get(field).isJsonNull()) continue;
            JsonElement el = obj.get(field);
            try {
                if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber()) {
                    long v = el.getAsLong();
                    // heuristics: if millis, convert to seconds
                    if (v > 10_000_000_000L) return v / 1000L;
                    return v;
                } else {
                    // Non-numeric values must be ISO-8601 instant text; a parse failure is
                    // swallowed and the next field is tried.
                    return Instant.parse(el.getAsString()).getEpochSecond();
                }
            } catch (Exception ignored) {
            }
        }
        return -1L;
    }
}
