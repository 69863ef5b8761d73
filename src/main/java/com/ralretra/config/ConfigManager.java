package com.ralretra.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralretra.WeatherForecastMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads and saves the {@link WeatherConfig} as JSON in the game's config folder.
 */
public final class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "weatherforecast.json";

    private static WeatherConfig config;

    private ConfigManager() {
    }

    /**
     * Loaded on the first call only; later calls return the same object, so changes made by the
     * caller are kept until {@link #save()} writes them.
     */
    public static WeatherConfig get() {
        if (config == null) {
            config = load();
        }
        return config;
    }

    public static void save() {
        Path path = path();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(get(), writer);
            }
        } catch (IOException e) {
            WeatherForecastMod.LOGGER.warn("Failed to save {}: {}", path, e.toString());
        }
    }

    private static WeatherConfig load() {
        Path path = path();
        // An absent, empty or unreadable file gives the defaults; fields missing from the file
        // keep their default values.
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                WeatherConfig loaded = GSON.fromJson(reader, WeatherConfig.class);
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception e) {
                WeatherForecastMod.LOGGER.warn("Failed to read {}, using defaults: {}", path, e.toString());
            }
        }
        return new WeatherConfig();
    }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}
