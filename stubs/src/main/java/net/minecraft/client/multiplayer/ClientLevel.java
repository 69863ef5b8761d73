// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.multiplayer;

/** Only its presence matters: Minecraft.level is non-null while a world is loaded. */
public class ClientLevel {
}
