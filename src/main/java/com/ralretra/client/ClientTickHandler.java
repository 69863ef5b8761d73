package com.ralretra.client;

import com.ralretra.WeatherForecastMod;
import com.ralretra.WeatherState;
import com.ralretra.client.gui.ForecastScreen;
import com.ralretra.config.ConfigManager;
import com.ralretra.config.WeatherConfig;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * <p>
 * <b>Client-only.</b> Drives the weather refresh timer and handles the mod's
 * keybinds.
 * </p>
 * <p>
 * Every {@link net.neoforged.neoforge.client.event.ClientTickEvent.Post}, this
 * handler advances the {@link WeatherState} refresh timer (while a world is
 * loaded) and drains pending keybind presses to open the
 * {@link ForecastScreen} or toggle the HUD overlay.
 * </p>
 */
@EventBusSubscriber(modid = WeatherForecastMod.MOD_ID, value = Dist.CLIENT)
public final class ClientTickHandler {
	/** Utility class &mdash; never instantiated. */
	private ClientTickHandler() {
	}

	/**
	 * @param event The client tick-end event, fired once per client tick.
	 *              Drives the periodic {@link WeatherState#tick()} refresh timer and
	 *              handles the keybinds for the HUD and the {@link ForecastScreen forecast screen}.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// The timer only runs with a world loaded. Its initial value makes the first in-world tick
		// fetch.
		if (minecraft.level != null) {
			WeatherState.tick();
		}

		// while->consumeClick() loop because several presses can queue up between ticks
		while (WeatherKeybinds.OPEN_FORECAST.consumeClick()) {
			// Presses made while another screen is open are consumed and dropped, so they cannot
			// open the forecast later.
			if (minecraft.screen == null) {
				minecraft.setScreen(new ForecastScreen());
			}
		}

		while (WeatherKeybinds.TOGGLE_HUD.consumeClick()) {
			WeatherConfig config = ConfigManager.get();
			// Each queued press flips the flag once and saves, so two presses within one tick
			// cancel out.
			config.hudEnabled = !config.hudEnabled;
			ConfigManager.save();
		}
	}
}
