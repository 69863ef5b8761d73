// Stand-in for the outside web services (Open-Meteo forecast + geocoding, Modrinth, CFWidget): not the real ones;
// a small loopback server answering, in their JSON shapes, only the requests the mod makes.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebApiStandIn {

    private static final String DATA_RESOURCE = "/standin/web-api-data.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter MODRINTH_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    /** The WMO codes the mod knows, split by whether they belong to a cold (snow, ice) day or a mild one. */
    private static final int[] MILD_CODES = {0, 1, 2, 3, 45, 48, 51, 53, 55, 61, 63, 65, 80, 81, 82, 95, 96, 99};
    private static final int[] COLD_CODES = {0, 1, 2, 3, 45, 48, 56, 57, 66, 67, 71, 73, 75, 77, 85, 86};

    private final HttpServer server;
    private final JsonObject data;

    private WebApiStandIn(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static WebApiStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            WebApiStandIn api = new WebApiStandIn(server, loadData());
            server.createContext("/", api::handle);
            server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException("web API stand-in could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live stored data (cities, modrinth, cfwidget); every request reads it afresh, so tests may change it. */
    public JsonObject data() {
        return data;
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = WebApiStandIn.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("missing resource " + DATA_RESOURCE);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Reply reply;
            synchronized (data) {
                if (path.equals("/v1/forecast")) {
                    reply = forecast(query);
                } else if (path.equals("/v1/search")) {
                    reply = search(query);
                } else if (path.matches("/v2/project/[^/]+/version")) {
                    reply = modrinthVersions(path.substring("/v2/project/".length(), path.length() - "/version".length()));
                } else {
                    reply = cfwidget(path);
                }
            }
            send(exchange, reply.status, reply.body);
        } catch (RuntimeException e) {
            send(exchange, 500, error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    private record Reply(int status, JsonElement body) {}

    // ---- Open-Meteo forecast ----

    private Reply forecast(Map<String, String> query) {
        Double lat = parseDouble(query.get("latitude"));
        Double lon = parseDouble(query.get("longitude"));
        if (lat == null || lon == null) {
            return new Reply(400, error("Parameter 'latitude' and 'longitude' must be numbers"));
        }
        Double d = parseDouble(query.get("forecast_days"));
        // Any number of days is accepted here and each one is generated, whereas Open-Meteo
        // rejects a forecast_days value above its 16-day limit with a 400 error.
        int days = d == null ? 7 : d.intValue();
        List<String> current = variables(query.get("current"));
        List<String> daily = variables(query.get("daily"));

        double latR = Math.round(lat * 100) / 100.0;
        double lonR = Math.round(lon * 100) / 100.0;
        JsonObject root = new JsonObject();
        root.addProperty("latitude", latR);
        root.addProperty("longitude", lonR);
        // The elevation is always 0 here, while Open-Meteo reports the real ground height of the
        // place; the weather values below are also invented from the place and date rather than
        // forecast.
        root.addProperty("generationtime_ms", 0.1);
        root.addProperty("utc_offset_seconds", 0);
        root.addProperty("timezone", "GMT");
        root.addProperty("timezone_abbreviation", "GMT");
        root.addProperty("elevation", 0.0);

        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (!current.isEmpty()) {
            LocalDateTime hour = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
            Day day = day(latR, lonR, today);
            // The day's mean: the current values change with the date only, not within the day.
            double t = (day.min + day.max) / 2;
            JsonObject units = new JsonObject();
            JsonObject values = new JsonObject();
            units.addProperty("time", "iso8601");
            units.addProperty("interval", "seconds");
            values.addProperty("time", hour.toString().substring(0, 16));
            values.addProperty("interval", 900);
            for (String v : current) {
                switch (v) {
                    case "temperature_2m" -> {
                        units.addProperty(v, "°C");
                        values.addProperty(v, round1(t));
                    }
                    case "weather_code" -> {
                        units.addProperty(v, "wmo code");
                        values.addProperty(v, day.code);
                    }
                    // Any current variable other than the two above gets the day's wind speed in
                    // km/h, whereas Open-Meteo answers an unknown variable name with a 400 error.
                    default -> {
                        units.addProperty(v, "km/h");
                        values.addProperty(v, day.wind);
                    }
                }
            }
            root.add("current_units", units);
            root.add("current", values);
        }
        if (!daily.isEmpty()) {
            JsonObject units = new JsonObject();
            JsonObject values = new JsonObject();
            units.addProperty("time", "iso8601");
            JsonArray time = new JsonArray();
            Map<String, JsonArray> columns = new HashMap<>();
            for (String v : daily) {
                units.addProperty(v, v.equals("weather_code") ? "wmo code" : v.startsWith("wind") ? "km/h" : "°C");
                columns.put(v, new JsonArray());
            }
            for (int i = 0; i < days; i++) {
                LocalDate date = today.plusDays(i);
                Day day = day(latR, lonR, date);
                time.add(date.toString());
                for (String v : daily) {
                    switch (v) {
                        case "weather_code" -> columns.get(v).add(day.code);
                        case "temperature_2m_max" -> columns.get(v).add(day.max);
                        case "temperature_2m_min" -> columns.get(v).add(day.min);
                        default -> columns.get(v).add(day.wind);
                    }
                }
            }
            values.add("time", time);
            for (String v : daily) {
                values.add(v, columns.get(v));
            }
            root.add("daily_units", units);
            root.add("daily", values);
        }
        return new Reply(200, root);
    }

    private record Day(double max, double min, int code, double wind) {}

    /** One day's weather, a fixed function of the rounded place and the date. */
    private static Day day(double lat, double lon, LocalDate date) {
        long h = hash(Math.round(lat * 100), Math.round(lon * 100), date.toEpochDay());
        double absLat = Math.abs(lat);
        // Mean yearly temperature falls from 27 °C at the equator; the seasonal swing grows towards the poles.
        double mean = 27 - 0.3 * absLat - Math.max(0, absLat - 60);
        double swing = 0.17 * absLat;
        // -1 in mid-January, +1 in mid-July; flipped for the southern hemisphere.
        double season = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 20) / 365.25);
        if (lat < 0) {
            season = -season;
        }
        double t = mean + swing * season + ((h & 0xFF) / 255.0 - 0.5) * 8;
        double max = round1(t + 2 + ((h >>> 8) & 0xF) / 4.0);
        double min = round1(t - 2 - ((h >>> 12) & 0xF) / 4.0);

        int[] codes = max <= 3 ? COLD_CODES : MILD_CODES;
        int code = codes[(int) ((h >>> 16) % codes.length)];

        // Mostly 5-40 km/h; one bucket in ten is a gale (60-89), one in twenty a storm (90-120),
        // and the stormy band of 45-65 degrees gets one more storm bucket.
        double wind = 5 + ((h >>> 24) & 0xFFF) / 4095.0 * 35;
        int bucket = (int) ((h >>> 40) % 20);
        boolean stormyBand = absLat >= 45 && absLat <= 65;
        if (bucket < 2) {
            wind = 60 + ((h >>> 24) & 0xFFF) / 4095.0 * 29;
        } else if (bucket == 2 || (bucket == 3 && stormyBand)) {
            wind = 90 + ((h >>> 24) & 0xFFF) / 4095.0 * 30;
        }
        return new Day(max, min, code, round1(wind));
    }

    private static long hash(long a, long b, long c) {
        long x = a * 0x9E3779B97F4A7C15L ^ Long.rotateLeft(b * 0xC2B2AE3D27D4EB4FL, 21) ^ Long.rotateLeft(c * 0x165667B19E3779F9L, 42);
        x ^= x >>> 33;
        x *= 0xFF51AFD7ED558CCDL;
        x ^= x >>> 33;
        x *= 0xC4CEB9FE1A85EC53L;
        x ^= x >>> 33;
        return x & Long.MAX_VALUE;
    }

    private static List<String> variables(String list) {
        if (list == null || list.isBlank()) {
            return List.of();
        }
        return List.of(list.split(","));
    }

    // ---- Open-Meteo geocoding ----

    private Reply search(Map<String, String> query) {
        String name = query.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        int count = 10;
        Double c = parseDouble(query.get("count"));
        if (c != null) {
            count = (int) Math.max(1, Math.min(100, c));
        }
        JsonArray results = new JsonArray();
        // Only the cities in the stored data are searched, by case-insensitive name prefix and in
        // stored order, whereas the real geocoding API searches its whole place database.
        if (!name.isEmpty() && data.has("cities")) {
            for (JsonElement city : data.getAsJsonArray("cities")) {
                JsonObject o = city.getAsJsonObject();
                if (results.size() < count && o.has("name")
                        && o.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(name)) {
                    results.add(o.deepCopy());
                }
            }
        }
        JsonObject root = new JsonObject();
        if (!results.isEmpty()) {
            root.add("results", results);
        }
        root.addProperty("generationtime_ms", 0.5);
        return new Reply(200, root);
    }

    // ---- Modrinth ----

    private Reply modrinthVersions(String slug) {
        JsonObject projects = data.has("modrinth") ? data.getAsJsonObject("modrinth") : new JsonObject();
        if (!projects.has(slug)) {
            JsonObject body = new JsonObject();
            body.addProperty("error", "not_found");
            body.addProperty("description", "the requested project '" + slug + "' was not found");
            return new Reply(404, body);
        }
        Instant now = Instant.now();
        // Query parameters such as loaders and game_versions are ignored here, so every stored
        // version of the project is returned, whereas Modrinth filters the list by them.
        JsonArray versions = new JsonArray();
        for (JsonElement stored : projects.getAsJsonArray(slug)) {
            JsonObject v = stored.getAsJsonObject().deepCopy();
            JsonElement age = v.remove("age_days");
            if (age != null) {
                v.addProperty("date_published", MODRINTH_DATE.format(minusDays(now, age.getAsDouble())));
            }
            versions.add(v);
        }
        return new Reply(200, versions);
    }

    // ---- CFWidget ----

    private Reply cfwidget(String path) {
        String key = path.replaceAll("^/+|/+$", "");
        JsonObject projects = data.has("cfwidget") ? data.getAsJsonObject("cfwidget") : new JsonObject();
        if (key.isEmpty() || !projects.has(key)) {
            JsonObject body = new JsonObject();
            body.addProperty("error", "not_found");
            return new Reply(404, body);
        }
        Instant now = Instant.now();
        JsonObject project = projects.getAsJsonObject(key).deepCopy();
        JsonArray files = new JsonArray();
        JsonObject newest = null;
        double newestAge = Double.MAX_VALUE;
        JsonElement stored = project.remove("files");
        if (stored != null) {
            for (JsonElement e : stored.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                JsonElement age = f.remove("age_days");
                if (age != null) {
                    f.addProperty("uploaded_at", minusDays(now, age.getAsDouble()).truncatedTo(ChronoUnit.SECONDS).toString());
                    if (age.getAsDouble() < newestAge) {
                        newestAge = age.getAsDouble();
                        newest = f;
                    }
                }
                files.add(f);
            }
        }
        if (newest != null) {
            project.add("download", newest.deepCopy());
        }
        project.add("files", files);
        return new Reply(200, project);
    }

    // ---- helpers ----

    private static Instant minusDays(Instant now, double days) {
        return now.minusSeconds(Math.round(days * 86400));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static Double parseDouble(String s) {
        if (s == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("reason", reason);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
