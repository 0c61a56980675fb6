// Stand-in for Minecraft's ArmorItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.m_41503_(material.m_266425_(type)));
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial m_40401_() { return material; }

    /** Puts the held piece on and the piece worn before into the hand. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always swaps, where Minecraft refuses when the worn piece carries Curse of Binding
        // outside creative mode, and plays no equip sound here.
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(type.slot);
        player.m_8061_(type.slot, held.m_41777_());
        held.setFrom(worn);
        return InteractionResultHolder.m_19092_(held, level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }
    }
}
