// Stand-in for Minecraft's SwordItem: only what the mod calls (tier and attack values are not used).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(properties);
    }
}
