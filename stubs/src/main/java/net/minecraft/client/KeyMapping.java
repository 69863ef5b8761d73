// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext keyConflictContext;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    public boolean isActiveAndMatches(int keyCode) {
        return this.keyCode == keyCode && keyConflictContext.isActive();
    }

    /** Queues one press, as the host does when the bound key goes down. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
