// Stand-in for Minecraft's ItemInHandRenderer: only passed around by the mod; draws nothing.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
