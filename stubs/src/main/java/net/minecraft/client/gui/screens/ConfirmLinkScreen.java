// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The title, the address and Yes / No; Escape answers no. */
public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String url;

    /**
     * trusted is ignored in this stub; the real screen adds a warning line when it is false and
     * also offers a copy-to-clipboard button.
     */
    public ConfirmLinkScreen(BooleanConsumer callback, Component title, String url, boolean trusted) {
        super(title);
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void init() {
        addRenderableOnly((graphics, mouseX, mouseY, partialTick) -> {
            graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
            graphics.drawCenteredString(font, url, width / 2, 90, 0xFFFFFF);
        });
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true))
                .bounds(width / 2 - 105, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 100, 20).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
