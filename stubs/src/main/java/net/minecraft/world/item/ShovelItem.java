// Stand-in for Minecraft's ShovelItem: only what the mod calls (it is tested with instanceof).
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
