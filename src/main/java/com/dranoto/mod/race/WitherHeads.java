/*
 * Implements the Wither's two alternating heads once head mastery is unlocked: the ability bar
 * shows one head at a time, chosen by a selected-head counter that the switch ability toggles.
 * Both heads share one cooldown, read as the latest of three stored cooldown keys and restarted
 * for all three together. A USED bitmask records which head fired in the current cycle, so the
 * other head can fire early, or at once as a soul-costing combo. Activation goes through begin,
 * which applies every gate and then sets the effect timers that WitherAura reads.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.BerserkerHandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class WitherHeads {
    public static final String SHARED = "wither_heads_shared";
    public static final String SELECTED = "wither_selected_head";
    /**
     * Bitmask of the heads fired this cycle: 1 for absorción, 2 for sanguinario, 3 once both have
     * fired.
     */
    public static final String USED = "wither_heads_used";
    /**
     * Combining needs at least 25 souls and leaves exactly 13 whatever the count was, so 40 souls
     * drop to 13.
     */
    public static final int COMBO_REQUIRED_SOULS = 25;
    public static final int COMBO_REMAINING_SOULS = 13;
    /**
     * The other head becomes usable at most this many ticks after its activeUntil time, even while
     * the shared cooldown is still running.
     */
    public static final int OTHER_HEAD_WAIT_TICKS = 200;
    public static final RaceAbility PROTECTION = new RaceAbility("wither_absorcion",
            "Absorción de Anhelis", "", WitherHeads::protect, 30, 90);
    public static final RaceAbility BLOOD = new RaceAbility("wither_sanguinario",
            "Ataque sanguinario", "", WitherHeads::blood, 30, 90);
    public static final RaceAbility SWITCH = new RaceAbility("wither_cambiar_cabeza",
            "Cambiar cabeza", "", WitherHeads::switchHead, 0, 0);

    public static boolean isHead(String id) {
        return id.equals("wither_absorcion") || id.equals("wither_sanguinario");
    }

    /**
     * Any id other than wither_absorcion maps to bit 2, so callers must pass only head ids.
     */
    private static int bit(String id) { return id.equals("wither_absorcion") ? 1 : 2; }

    /**
     * True only when exactly one head has fired this cycle, that head is not id, and the shared
     * cooldown has not yet expired; a USED of 0 or 3 gives false.
     */
    public static boolean pendingOther(IRaceData data, String id, long now) {
        if (!isHead(id) || !Race.WITHER.name().equals(data.getRace()) || !unlocked(data) || !available(data)
                || now >= readyAt(data, id)) return false;
        int used = data.getCounter(USED);
        return (used == 1 || used == 2) && (used & bit(id)) == 0;
    }

    public static boolean canCombine(IRaceData data, String id, long now) {
        return pendingOther(data, id, now) && data.getCounter("wither_souls") >= COMBO_REQUIRED_SOULS
                && now < AbilityCooldowns.activeUntil(data, id);
    }

    public static long activationReadyAt(IRaceData data, String id, long now) {
        // For a pending head, the earlier time wins; for example, a readyAt of 6800 and an
        // activeUntil of 5000 give 5200.
        if (pendingOther(data, id, now))
            return Math.min(readyAt(data, id), AbilityCooldowns.activeUntil(data, id) + OTHER_HEAD_WAIT_TICKS);
        // Otherwise the head must wait for both the cooldown and its own active window to end.
        return Math.max(readyAt(data, id), AbilityCooldowns.activeUntil(data, id));
    }

    private WitherHeads() {}

    public static boolean unlocked(IRaceData data) { return MasteryProgress.witherHeads(data); }

    public static List<RaceAbility> abilities(Race race, IRaceData data) {
        // The unlocked layout always has four slots, and SELECTED swaps the second slot between
        // the two heads.
        if (race == Race.WITHER && unlocked(data))
            return List.of(race.getAbility("wither_calavera"),
                    data.getCounter(SELECTED) == 1 ? BLOOD : PROTECTION,
                    SWITCH,
                    race.getAbility("wither_dash"));
        return race.getAbilities();
    }

    public static RaceAbility resolve(Race race, IRaceData data, String id) {
        // Returns null when id is not in the current list, such as the head that is not selected.
        return abilities(race, data).stream().filter(ability -> ability.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Heads count as available only while the absorción ability itself is unlocked.
     */
    public static boolean available(IRaceData data) { return data.isAbilityUnlocked("wither_absorcion"); }

    public static long readyAt(IRaceData data, String id) {
        // Both head ids read the same value, the latest of the shared key and both per-head keys,
        // so a larger per-head value can only delay them.
        if (unlocked(data) && (id.equals("wither_absorcion") || id.equals("wither_sanguinario")))
            return Math.max(data.getAbilityCooldown(SHARED), Math.max(
                    data.getAbilityCooldown("wither_absorcion"),
                    data.getAbilityCooldown("wither_sanguinario")));
        return data.getAbilityCooldown(id);
    }

    public static boolean canActivate(IRaceData data, String id, long now) {
        // A combo skips the ready time entirely; otherwise the time from activationReadyAt must be
        // reached.
        return isHead(id) && Race.WITHER.name().equals(data.getRace()) && unlocked(data) && available(data)
                && (canCombine(data, id, now)
                || now >= activationReadyAt(data, id, now));
    }

    private static boolean begin(ServerPlayer player, IRaceData data, String id) {
        long now = player.m_9236_().m_46467_();
        // All checks run before any state change, so a refused activation leaves souls, USED and
        // the cooldowns untouched.
        if (!player.m_6084_() || player.m_5833_() || BerserkerHandler.blocked(player)
                || !canActivate(data, id, now)) return false;
        // Both flags are read before USED is overwritten below, since pendingOther depends on it.
        boolean other = pendingOther(data, id, now);
        boolean combined = canCombine(data, id, now);
        if (combined) {
            // Combining both heads spends souls down to the fixed remainder.
            data.setCounter("wither_souls", COMBO_REMAINING_SOULS);
            player.m_5661_(Component.m_237115_("dranoto.wither.combo.used"), true);
        }
        // Firing the pending head closes the cycle with 3, so neither head is pending again;
        // otherwise a fresh cycle starts with this head's bit.
        data.setCounter(USED, other ? 3 : bit(id));
        return true;
    }

    private static void cooldown(ServerPlayer player, IRaceData data) {
        // Both heads restart the cooldown from absorción's active end, not from the head that was
        // just used.
        startSharedCooldown(data, AbilityCooldowns.activeUntil(data, "wither_absorcion"));
    }

    public static void startSharedCooldown(IRaceData data, long activeEndsAt) {
        // For example, an active end of 5000 makes all three keys ready at 6800, so the heads stay
        // locked together.
        long ready = activeEndsAt + 1_800L;
        data.setAbilityCooldown(SHARED, ready);
        data.setAbilityCooldown("wither_absorcion", ready);
        data.setAbilityCooldown("wither_sanguinario", ready);
    }

    private static void protect(ServerPlayer player) {
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            if (!begin(player, data, "wither_absorcion")) return;
            // Both effects last 280 ticks, matching the timers below, with amplifiers 7 and 1 and
            // flags that hide particles and the icon.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 280, 7, true, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 280, 1, true, false, false));
            // WitherAura.until includes this timer, so the aura also lasts 280 ticks.
            data.setTimer("wither_absorcion_until", player.m_9236_().m_46467_() + 280L);
            data.setTimer("wither_absorption_explode", player.m_9236_().m_46467_() + 280L);
            cooldown(player, data);
        });
    }

    private static void blood(ServerPlayer player) {
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            if (!begin(player, data, "wither_sanguinario")) return;
            // The blood head keeps its aura for 200 ticks, shorter than the 280 of absorción.
            data.setTimer("wither_sanguinario_until", player.m_9236_().m_46467_() + 200L);
            cooldown(player, data);
        });
    }

    private static void switchHead(ServerPlayer player) {
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // Any value other than 1 becomes 1, so after the first switch the counter only
            // alternates between 0 and 1.
            data.setCounter(SELECTED, data.getCounter(SELECTED) == 1 ? 0 : 1);
            player.m_5661_(Component.m_237110_("dranoto.wither.selected",
                    Component.m_237113_(data.getCounter(SELECTED) == 1 ? "Abaddon" : "Anhelis")), true);
        });
        // Runs outside the lambda, so the sync happens even when the capability is absent.
        DranoToMod.syncToClient(player);
    }
}
