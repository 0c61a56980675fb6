/*
 * Holds one ability's id, texts, XP cost, cooldown and effect, and activate decides which route an
 * activation takes. Staff spells go to WitchStaffHandler. dragon_vuelo with dragon mastery, and a
 * fixed set of ids, run their effect directly. The rest run the effect and then pass the time read
 * before it, along with the previously stored cooldown, to AbilityCooldowns.afterActivation.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.event.WitchStaffHandler;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RaceAbility {

    private final String id;
    private final String displayName;
    private final String description;
    private final int    xpCost;
    private final int    cooldownSeconds;
    private final Consumer<ServerPlayer> effect;

    public RaceAbility(String id, String displayName, String description, Consumer<ServerPlayer> effect, int xpCost, int cooldownSeconds) {
        this.id              = id;
        this.displayName     = displayName;
        this.description     = description;
        this.xpCost          = xpCost;
        this.cooldownSeconds = cooldownSeconds;
        this.effect          = effect;
    }

    /** Costo y recarga por defecto. */
    public RaceAbility(String id, String displayName, String description, Consumer<ServerPlayer> effect) {
        this(id, displayName, description, effect, 30, 20);
    }

    public String getId()          { return id; }
    public String getDisplayName() { return displayName; }
    public Component getNameComponent() { return Component.m_237115_("dranoto.ability." + id); }
    public String getDescription()   { return description; }
    public int    getXpCost()        { return xpCost; }
    public int    getCooldownSeconds() { return cooldownSeconds; }

    /** Ejecuta la habilidad para el jugador indicado. */
    public void activate(ServerPlayer player) {
        // This check comes first, so a stunned player can use no ability, staff spells included.
        if (WitchStaffHandler.isStunned(player)) return;
        if (WitchStaffRules.isSpell(id)) { WitchStaffHandler.cast(player, id); return; }
        // dragon_aliento goes ahead only for a Dragon with full dragon mastery whose stored
        // cooldown has passed and who passes the two player-state checks. A missing capability
        // also blocks it.
        if (id.equals("dragon_aliento") && (!player.m_6084_() || player.m_5833_() || !player.getCapability(RaceDataProvider.RACE_DATA)
            .map(c -> Race.DRAGON.name().equals(c.getRace()) && MasteryProgress.dragon(c) && player.m_9236_().m_46467_() >= c.getAbilityCooldown(id)).orElse(false))) return;
        // With dragon mastery, dragon_vuelo skips the cooldown bookkeeping. Without it,
        // dragon_vuelo falls through to the normal path below.
        if (id.equals("dragon_vuelo") && player.getCapability(RaceDataProvider.RACE_DATA).map(MasteryProgress::dragon).orElse(false)) { effect.accept(player); return; }
        // Estas habilidades no pasan por AbilityCooldowns.
        if (id.equals("zombie_berserker") || id.equals("golem_guardian") || id.equals("wither_dash") || id.equals("ahogado_rayo") || id.equals("brujo_compartir") || id.equals("dragon_aleteo") || id.equals("evocador_ola") || id.equals("shulker_bullet") || id.startsWith("blaze_")) { effect.accept(player); return; }
        // Time and the previous cooldown are read before the effect runs, so afterActivation sees
        // the state from before anything the effect changes.
        long now = player.m_9236_().m_46467_();
        long previous = player.getCapability(RaceDataProvider.RACE_DATA).map(c -> c.getAbilityCooldown(id)).orElse(0L);
        effect.accept(player);
        if (id.startsWith("wither_")) WitherAura.cast(player);
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> AbilityCooldowns.afterActivation(data, this, now, previous));
    }
}
