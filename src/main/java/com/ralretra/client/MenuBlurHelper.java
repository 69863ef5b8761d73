package com.ralretra.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

/**
 * Temporarily disables Minecraft's vanilla "Menu Background Blurriness" option
 * while a screen is open, so the {@link MenuBackground} texture is shown without blur.
 *
 * <p>
 * The blurriness option is set to 0 on open (if it isn't already) and the
 * player's previous value is restored on close.
 * </p>
 */
public final class MenuBlurHelper {
    private MenuBlurHelper() {}

    /**
     * Zeros out the blurriness option and returns the value it was set to before,
     * so {@link #restore} can put it back when the screen closes.
     *
     * @return The blurriness value that was active prior to this call.
     */
    public static int disableAndGetPrevious() {
        OptionInstance<Integer> option = Minecraft.getInstance().options.menuBackgroundBlurriness();
        int previous = option.get();
        // The option is only written when it actually differs.
        if (previous != 0) {
            option.set(0);
        }
        return previous;
    }

    /**
     * Restores the blurriness option to the value saved by
     * {@link #disableAndGetPrevious()}.
     *
     * @param previousValue The blurriness value to restore.
     */
    public static void restore(int previousValue) {
        // Sets the option unconditionally. Pass exactly the value returned by
        // disableAndGetPrevious(), or the player's setting is overwritten.
        Minecraft.getInstance().options.menuBackgroundBlurriness().set(previousValue);
    }
}
