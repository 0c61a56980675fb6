// Stand-in for Forge's ForgeGui: the HUD with the heights its left and right columns reach; blits the health hearts, draws nothing else.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui extends Gui {
    private static final ResourceLocation ICONS = new ResourceLocation("minecraft", "textures/gui/icons.png");
    public int leftHeight = 39;
    public int rightHeight = 39;

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    public boolean shouldDrawSurvivalElements() {
        return minecraft.f_91074_ != null && !minecraft.f_91074_.m_7500_() && !minecraft.f_91074_.m_5833_();
    }

    // Draws the health hearts from the HUD icon sheet: per two points of max health a 9x9 container (u 16),
    // then a full (u 52) or half (u 61) heart for the health the player has, ten to a row above the hotbar.
    public void renderHealth(int width, int height, GuiGraphics guiGraphics) {
        if (minecraft.f_91074_ == null) return;
        int hearts = (int) Math.ceil(minecraft.f_91074_.m_21233_() / 2.0F);
        int health = (int) Math.ceil(minecraft.f_91074_.m_21223_());
        for (int i = 0; i < hearts; i++) {
            int x = width / 2 - 91 + i % 10 * 8, y = height - 39 - i / 10 * 10;
            guiGraphics.m_280218_(ICONS, x, y, 16, 0, 9, 9);
            if (i * 2 + 1 < health) guiGraphics.m_280218_(ICONS, x, y, 52, 0, 9, 9);
            else if (i * 2 + 1 == health) guiGraphics.m_280218_(ICONS, x, y, 61, 0, 9, 9);
        }
    }
}
