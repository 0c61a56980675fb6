/*
 * Works out when an ability's active phase ends and when its cooldown should expire, in ticks.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.capability.IRaceData;

/** Cálculo de los enfriamientos de las habilidades tras su activación. */
public final class AbilityCooldowns {
    private AbilityCooldowns() {}

    /**
     * With wither heads unlocked, the two wither abilities share one end time, the later of both
     * timers. For example, 500 and 800 give 800 for either id.
     */
    public static long activeUntil(IRaceData data, String id) {
        return WitherHeads.unlocked(data) && (id.equals("wither_absorcion") || id.equals("wither_sanguinario"))
                ? Math.max(data.getTimer("wither_absorcion_until"), data.getTimer("wither_sanguinario_until"))
                : data.getTimer(id + "_until");
    }
    public static void afterActivation(IRaceData data, RaceAbility ability, long now, long previousCooldown) {
        // The cooldown is set only if it still equals previousCooldown, so one already set during
        // activation is kept. Example: now 1000, active until 1600, 30 s gives 1600 + 600 = 2200.
        if (data.getAbilityCooldown(ability.getId()) == previousCooldown)
            data.setAbilityCooldown(ability.getId(), Math.max(now, activeUntil(data, ability.getId())) + ability.getCooldownSeconds() * 20L);
    }
    public static void slimePhaseEndsAt(IRaceData data, long end) { data.setTimer("slime_absorcion_until", end); data.setAbilityCooldown("slime_absorcion", end + Race.SLIME.getAbility("slime_absorcion").getCooldownSeconds() * 20L); }
}
