// Stand-in for Minecraft's AxeItem: only what the mod calls (it is tested with instanceof).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
