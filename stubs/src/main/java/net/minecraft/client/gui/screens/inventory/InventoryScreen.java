// Stand-in for Minecraft's InventoryScreen: only the entity preview the mod draws; draws nothing.
package net.minecraft.client.gui.screens.inventory;

import org.joml.Quaternionf;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose, Quaternionf camera,
            LivingEntity entity) {
    }
}
