/*
 * Consumable item that raises one numbered part of a shulker player's shell, with the part index
 * fixed per item instance. On use, the server side calls ShulkerHandler.reinforce and spends one
 * item only when that succeeds. The tooltip previews the upgrade on a throwaway ShulkerShell.
 */
package com.dranoto.mod.item;

import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.race.ShulkerShell;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ShulkerReinforcementItem extends Item {
    private final int part;

    public ShulkerReinforcementItem(final int part) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
        this.part = part;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.m_21120_(hand);
        // Non-shulkers and players whose shell is closed get m_19100_ and keep the item.
        if (!ShulkerHandler.isShulker(player) || ShulkerHandler.closed(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The client stops here with m_19090_, so reinforce runs and the stack shrinks only where
        // f_46443_ is false.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!ShulkerHandler.reinforce(player, this.part)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // When m_7500_ is true the item is not spent.
        if (!player.m_7500_()) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final java.util.List<Component> lines, final TooltipFlag flag) {
        // A fresh shell reinforced once gives the maximum after a single upgrade, not the holder's
        // current state.
        final ShulkerShell copy = new ShulkerShell();
        copy.reinforce(this.part);
        lines.add(Component.m_237110_("dranoto.shulker.upgrade_tooltip", new Object[]{copy.maximum(this.part)}));
        // part indexes a four-entry table, so it must be 0 to 3; part 2 shows 7.
        lines.add(Component.m_237110_("dranoto.shulker.upgrade_recipe", new Object[]{(new int[]{5, 8, 7, 4})[this.part]}));
        lines.add(Component.m_237115_("dranoto.shulker.upgrade_use"));
    }
}
