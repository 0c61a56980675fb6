// Stand-in for Minecraft's TridentItem: only what the mod calls (it is tested with instanceof).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
