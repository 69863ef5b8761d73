// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
