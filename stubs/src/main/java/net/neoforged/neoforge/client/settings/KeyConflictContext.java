// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    /** Active while no screen is open. */
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().screen == null;
        }
    }
}
