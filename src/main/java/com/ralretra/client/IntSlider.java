package com.ralretra.client;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * A slider over the whole numbers from {@code min} to {@code max}. {@code onChange} runs on every
 * move, {@code onRelease} once when the mouse is let go.
 */
public class IntSlider extends AbstractSliderButton {
    private final int min;
    private final int max;
    private final IntFunction<Component> label;
    private final IntConsumer onChange;
    private final Runnable onRelease;

    public IntSlider(int x, int y, int width, int height, int min, int max, int value,
                     IntFunction<Component> label, IntConsumer onChange, Runnable onRelease) {
        super(x, y, width, height, Component.empty(), (double) (value - min) / (max - min));
        this.min = min;
        this.max = max;
        this.label = label;
        this.onChange = onChange;
        this.onRelease = onRelease;
        updateMessage();
    }

    /** The slider position 0..1 mapped to the nearest whole number in min..max. */
    private int intValue() {
        return min + (int) Math.round(value * (max - min));
    }

    @Override
    protected void updateMessage() {
        setMessage(label.apply(intValue()));
    }

    @Override
    protected void applyValue() {
        onChange.accept(intValue());
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        super.onRelease(mouseX, mouseY);
        onRelease.run();
    }
}
