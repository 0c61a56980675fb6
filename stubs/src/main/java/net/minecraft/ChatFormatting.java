// Stand-in for Minecraft's ChatFormatting: only the formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF), BLUE(0x5555FF), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    GREEN(0x55FF55), LIGHT_PURPLE(0xFF55FF), RED(0xFF5555), YELLOW(0xFFFF55), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer m_126665_() {
        return color;
    }
}
