// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.util;

/** One line from Font.split; the stand-in keeps it as plain text. */
public record FormattedCharSequence(String text) {
}
