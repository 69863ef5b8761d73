// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    /**
     * Only the mouse sets the value in this stub; the real slider also moves with the left and
     * right arrow keys when it is focused.
     */
    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (getWidth() - 8)));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.widget("slider", getMessage().getString(), getX(), getY(), width, height, "");
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
