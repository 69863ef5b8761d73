// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.neoforged.fml.javafmlmod;

public class FMLModContainer {
    private final String modId;

    public FMLModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
