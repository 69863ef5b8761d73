// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private final OptionInstance<Integer> menuBackgroundBlurriness = new OptionInstance<>(5);

    public OptionInstance<Integer> menuBackgroundBlurriness() {
        return menuBackgroundBlurriness;
    }
}
