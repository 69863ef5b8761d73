// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return 6 * text.codePointCount(0, text.length());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Word-wraps on spaces and breaks on "\n"; a word wider than maxWidth keeps a line of its own. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String string = text.getString();
        if (string.isEmpty()) {
            return lines;
        }
        for (String paragraph : string.split("\n", -1)) {
            String line = null;
            for (String word : paragraph.split(" ", -1)) {
                if (line == null) {
                    line = word;
                } else if (width(line + " " + word) <= maxWidth) {
                    line += " " + word;
                } else {
                    lines.add(new FormattedCharSequence(line));
                    line = word;
                }
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
