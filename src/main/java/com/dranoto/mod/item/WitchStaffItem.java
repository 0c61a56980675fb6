/*
 * Staff item usable only by players that WitchStaffHandler.isWitch accepts. A main-hand use on the
 * client opens ClientWitchStaff's wheel, while other players get a denial message from the server
 * side. Block breaking is refused through both hooks below.
 */
package com.dranoto.mod.item;

import com.dranoto.mod.client.ClientWitchStaff;
import com.dranoto.mod.event.WitchStaffHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Witch-only staff: opens the spell wheel on client use and never breaks blocks. */
public final class WitchStaffItem extends Item {
    public WitchStaffItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
        if (!WitchStaffHandler.isWitch(player)) {
            // Only the side where f_46443_ is false sends the denial.
            if (!level.f_46443_) player.m_5661_(Component.m_237115_("dranoto.staff.denied"), true);
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        if (level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
            // The nested lambda keeps ClientWitchStaff from being referenced until DistExecutor
            // confirms the client dist.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientWitchStaff.openWheel());
        }
        // Passes the side flag straight to m_19092_, for either hand.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public boolean m_6777_(final BlockState state, final Level level, final BlockPos position, final Player player) {
        // Returns false for every state, position and player.
        return false;
    }

    @Override
    public boolean onBlockStartBreak(final ItemStack stack, final BlockPos position, final Player player) {
        // In Forge, returning true from onBlockStartBreak cancels the break, which backs up the
        // false above.
        return true;
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final java.util.List<Component> text, final TooltipFlag flag) {
        text.add(Component.m_237115_("dranoto.staff.controls"));
        text.add(Component.m_237115_("dranoto.staff.learning"));
        text.add(Component.m_237115_("dranoto.staff.exclusive"));
    }
}
