// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Tooltips are not drawn by the stand-in renderer. */
public class Tooltip {
    private Tooltip() {
    }

    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
