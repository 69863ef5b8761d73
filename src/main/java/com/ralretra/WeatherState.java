package com.ralretra;

import com.ralretra.config.ConfigManager;
import com.ralretra.config.WeatherConfig;
import com.ralretra.data.WeatherData;
import com.ralretra.net.OpenMeteoClient;

import net.minecraft.client.Minecraft;

/**
 * Single source of truth for the client-side weather data. Holds the most
 * recently fetched data, the loading / failure flags and the periodic
 * refresh timer.
 */
public final class WeatherState {
    /** 18000 ticks &asymp; 15 real minutes. Checked every client tick. */
    private static final int REFRESH_INTERVAL_TICKS = 18_000;

    /**
     * Written by refresh() and by the callback queued onto the game thread. Volatile keeps reads
     * on other threads current.
     */
    private static volatile WeatherData currentData;
    private static volatile boolean loading;
    private static volatile boolean lastFetchFailed;

    /** Ticks elapsed since last refresh, starting at {@code REFRESH_INTERVAL_TICKS} so the
     * first client tick with a loaded world triggers a fetch. */
    private static int ticksSinceLastFetch = REFRESH_INTERVAL_TICKS;

    private WeatherState() {}

    /**
     * @return The most recently fetched {@link WeatherData}, or {@code null} if no
     * fetch has completed yet.
     */
    public static WeatherData getData() { return currentData; }

    /** Whether a fetch is in progress. @return {@code true} while a request is in-flight. */
    public static boolean isLoading() { return loading; }

    /**
     * @return {@code true} if the most recent fetch attempt failed.
     */
    public static boolean lastFetchFailed() { return lastFetchFailed; }

    /**
     * Seconds remaining until the next automatic refresh, clamped at 0.
     *
     * @return Whole seconds until the automatic refresh timer next fires.
     */
    public static int secondsUntilNextRefresh() {
        // 20 ticks per second, e.g. 17_000 ticks elapsed leaves 1_000 ticks, which is 50 s. The
        // counter keeps growing past the interval while refresh() returns early, so the clamp
        // keeps the result from going negative.
        int remaining = Math.max(0, REFRESH_INTERVAL_TICKS - ticksSinceLastFetch);
        return remaining / 20;
    }

    /**
     * Advances the refresh timer by one tick and triggers a fetch once the
     * interval elapses.
     */
    public static void tick() {
        // When refresh() returns early (no city or a fetch running), the counter is not reset, so
        // refresh() is retried on every tick.
        ticksSinceLastFetch++;
        if (ticksSinceLastFetch >= REFRESH_INTERVAL_TICKS) {
            refresh();
        }
    }

    /**
     * Refreshes weather data; does nothing if no city is configured yet
     * or if a fetch is currently running.
     *
     * @see com.ralretra.config.WeatherConfig#hasCity()
     */
    public static void refresh() {
        // The loading guard keeps at most one request in flight.
        if (loading || !ConfigManager.get().hasCity()) return;

        // Reset when the request starts, not when it ends. A failed fetch therefore waits the full
        // interval before the next automatic attempt.
        ticksSinceLastFetch = 0;
        loading = true;
        lastFetchFailed = false;

        WeatherConfig config = ConfigManager.get();
        OpenMeteoClient.fetchWeather(config.latitude, config.longitude)
                .whenComplete((data, ex) ->
                        // Hand the result back to the main game thread before
                        // updating the state.
                        Minecraft.getInstance().execute(() -> {
                            // Cleared in both branches, so a failure never blocks later refreshes.
                            loading = false;
                            if (ex != null) {
                                lastFetchFailed = true;
                                WeatherForecastMod.LOGGER.warn("Failed to refresh weather: {}", ex.toString());
                            } else {
                                // On failure the old data is kept, so the HUD can show it together
                                // with the offline line.
                                currentData = data;
                            }
                        }));
    }

    /**
     * Discards the current data, resets the refresh timer and starts a new fetch.
     *
     * @see #refresh()
     */
    public static void forceRefresh() {
        // Setting the timer to the interval makes the next tick retry if refresh() returns early
        // below. Nulling the data makes the HUD show "..." while loading.
        ticksSinceLastFetch = REFRESH_INTERVAL_TICKS;
        currentData = null;
        refresh();
    }
}
