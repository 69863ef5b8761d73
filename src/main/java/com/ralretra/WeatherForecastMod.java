package com.ralretra;

import com.mojang.logging.LogUtils;
import com.ralretra.client.WeatherKeybinds;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.slf4j.Logger;

/**
 * <p>
 * Entry point of the in-game weather forecast mod. The mod is loaded on the
 * <b>client</b> only ({@code dist = Dist.CLIENT}); all weather fetching, data
 * storage and rendering happen there.
 * </p>
 *
 * @see WeatherState
 */
@Mod(value = WeatherForecastMod.MOD_ID, dist = Dist.CLIENT)
public class WeatherForecastMod {
	/**
	 * Must match the mod id in the mod metadata. It is also the resource namespace for every
	 * texture location built from it.
	 */
	public static final String MOD_ID = "weatherforecast";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Hooks the keybind registration onto the NeoForge mod event bus.
	 *
	 * @param container The FML container for this mod (unused).
	 * @param modEventBus The mod-specific event bus on which the
	 *                  keybind-registration event fires.
	 * @param dist The side this instance of the game is running on (unused).
	 */
	public WeatherForecastMod(FMLModContainer container, IEventBus modEventBus, Dist dist) {
		// RegisterKeyMappingsEvent fires on the mod event bus, not the game bus, so the listener
		// is attached here.
		modEventBus.addListener(this::onRegisterKeyMappings);
		LOGGER.info("In-Game Weather Forecast initialized (client only)");
	}

	/**
	 * Registers the two keybinds declared in {@link WeatherKeybinds}.
	 *
	 * @param event The registration event for client keybindings.
	 */
	private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		// These are the same KeyMapping instances that ClientTickHandler polls with
		// consumeClick().
		event.register(WeatherKeybinds.OPEN_FORECAST);
		event.register(WeatherKeybinds.TOGGLE_HUD);
	}
}
