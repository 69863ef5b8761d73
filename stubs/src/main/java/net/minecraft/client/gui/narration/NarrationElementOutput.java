// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui.narration;

/** Nothing is narrated in the stand-in; the type is only passed through. */
public interface NarrationElementOutput {
}
