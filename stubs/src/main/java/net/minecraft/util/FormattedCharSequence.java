// Stand-in for Minecraft's FormattedCharSequence: one line of text as laid out by Font.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Host-only: the plain text of this sequence. */
    String text();
}
