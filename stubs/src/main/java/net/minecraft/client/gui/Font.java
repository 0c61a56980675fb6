// Stand-in for Minecraft's Font: every character is 6 pixels wide; splits text by word.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Counts every character as 6 pixels and wraps only at spaces and newlines, unlike the game's
 * font, which measures each glyph.
 */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String s) {
        return s.length() * CHAR_WIDTH;
    }

    public List<FormattedCharSequence> m_92923_(Component component, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : component.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(sequence(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(sequence(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return () -> text;
    }
}
