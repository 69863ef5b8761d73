// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static volatile Minecraft instance;

    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final int guiWidth;
    private final int guiHeight;
    private final ResourceManager resourceManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Replaces the singleton. Resources are looked up as assets/NAMESPACE/PATH through the given loader. */
    public Minecraft(int guiWidth, int guiHeight, ClassLoader resources) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.resourceManager = location -> Optional.ofNullable(resources.getResource(
                "assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * A null screen stays null even with no level; the host instead opens its title screen when
     * the screen is cleared outside a world.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks on the calling (client) thread. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
