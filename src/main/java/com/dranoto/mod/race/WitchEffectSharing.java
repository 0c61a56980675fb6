/*
 * Implements brujo_compartir. shared turns each of the caster's effects into a weaker copy or
 * null. activate checks race, unlock, player state, the Berserker block and the cooldown, then
 * applies every copy to every recipient. It records each successful share with WitchStaffHandler
 * and starts the cooldown only if at least one application succeeded.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.event.WitchStaffHandler;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;

/** Shares every eligible beneficial effect with nearby visible players, one level lower and at half duration. */
public final class WitchEffectSharing {
    public static final String ID = "brujo_compartir"; public static final double RANGE = 8.0; public static final int COOLDOWN = 1_200;
    private WitchEffectSharing() {}

    public static MobEffectInstance shared(MobEffectInstance source) {
        // The field lowered by one in the copy must be at least 1. Unless m_267577_ holds, the
        // halved field must be at least 2, so the copy keeps values of at least 0 and 1
        // respectively; for example, 7 halves to 3.
        if (source.m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL || source.m_19564_() < 1) return null;
        if (!source.m_267577_() && source.m_19557_() < 2) return null;
        return new MobEffectInstance(source.m_19544_(), source.m_267577_() ? -1 : source.m_19557_() / 2,
            source.m_19564_() - 1, source.m_19571_(), source.m_19572_(), source.m_19575_());
    }

    public static void activate(ServerPlayer player) {
        IRaceData data = player.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        if (data == null || !Race.BRUJO.name().equals(data.getRace()) || !data.isAbilityUnlocked(ID) || !player.m_6084_() || player.m_5833_() || BerserkerHandler.blocked(player)) return;
        long now = player.m_9236_().m_46467_();
        // The remaining wait rounds up to units of 20 ticks, so 21 ticks left shows (21 + 19) / 20
        // = 2.
        if (now < data.getAbilityCooldown(ID)) { player.m_5661_(Component.m_237110_("dranoto.message.wait", new Object[]{(data.getAbilityCooldown(ID) - now + 19) / 20}), true); return; }
        List<MobEffectInstance> effects = player.m_21220_().stream().map(WitchEffectSharing::shared).filter(Objects::nonNull).toList();
        if (effects.isEmpty()) { player.m_5661_(Component.m_237115_("dranoto.sharing.no_effects"), true); return; }
        // The caster is excluded, and the m_20280_ measure is bounded by RANGE squared, which is
        // 64.
        List<ServerPlayer> recipients = player.m_284548_().m_6907_().stream().filter(other -> other != player && other.m_6084_()
            && !other.m_5833_() && other.m_20280_(player) <= RANGE * RANGE && player.m_142582_(other)).toList();
        if (recipients.isEmpty()) { player.m_5661_(Component.m_237115_("dranoto.sharing.no_players"), true); return; }
        boolean changed = false;
        for (ServerPlayer recipient : recipients) {
            for (MobEffectInstance effect : effects) {
                // Each recipient gets a fresh copy of the instance. changed records whether any
                // application succeeded.
                boolean applied = recipient.m_147207_(new MobEffectInstance(effect), player); changed |= applied;
                if (applied) WitchStaffHandler.recordSharing(player, recipient, effect.m_267577_() ? -1 : effect.m_19557_());
            }
            player.m_284548_().m_8767_(ParticleTypes.f_123809_, recipient.m_20185_(), recipient.m_20186_() + 1.0D, recipient.m_20189_(), 20, 0.4D, 0.6D, 0.4D, 0.2D);
        }
        // If nothing applied, no cooldown is set and nothing is synced, although the particles
        // have already played.
        if (!changed) { player.m_5661_(Component.m_237115_("dranoto.sharing.no_change"), true); return; }
        data.setAbilityCooldown(ID, now + COOLDOWN);
        player.m_5661_(Component.m_237110_("dranoto.sharing.sent", new Object[]{recipients.size()}), true); DranoToMod.syncToClient(player);
    }
}
