// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Text is typed at the end and Backspace removes the last character (no cursor or selection). */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // No editable flag is checked here, unlike the real box, which also refuses typed input
        // when it is set not editable.
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            value += codePoint;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The real box also handles Delete, the arrow keys, Home, End and clipboard shortcuts.
        if (visible && isFocused() && keyCode == 259) {
            if (!value.isEmpty()) {
                value = value.substring(0, value.length() - 1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean showHint = value.isEmpty() && hint != null;
        graphics.widget(showHint ? "editbox hint" : "editbox", showHint ? hint.getString() : value,
                getX(), getY(), width, height, isFocused() ? " focused" : "");
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
