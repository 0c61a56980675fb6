// Stand-in for Blaze3D's Window: a fixed GUI-scaled size (1280x720 at GUI scale 3), only what the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiScaledWidth = 427;
    private final int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
