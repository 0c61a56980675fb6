/*
 * Turns a player race and its abilities into the localized text lines a race screen shows: a
 * one-line feature, lists of buffs and drawbacks, and per-ability description, duration and
 * cooldown strings. Every method is a static lookup that maps a Race constant or an ability id to
 * translation keys resolved through I18n at call time. Some branches also read the client's cached
 * race data (ClientRaceCache) and pick a different key or argument once a mastery is reached.
 * Nothing is stored here, so each call reflects whatever the cache holds at that moment.
 */
package com.dranoto.mod.client.gui;

import com.dranoto.mod.capability.RaceData;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.client.KeyBindings;
import com.dranoto.mod.race.HumanMasteryRules;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.WitherHeads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

final class RacePresentation {
    /**
     * A private constructor keeps this a static-only helper; nothing creates instances of it.
     */
    private RacePresentation() {}

    /**
     * Resolves one translation key per race. The switch expression has no default, so adding a
     * Race constant without a case here is a compile error rather than a silent blank line.
     */
    static String feature(Race race) {
        return switch (race) {
            case HUMANO -> I18n.m_118938_("dranoto.presentation.0", new Object[0]);
            case ZOMBIE -> I18n.m_118938_("dranoto.presentation.1", new Object[0]);
            case ESQUELETO -> I18n.m_118938_("dranoto.presentation.2", new Object[0]);
            case ARANA -> I18n.m_118938_("dranoto.presentation.3", new Object[0]);
            case AHOGADO -> I18n.m_118938_("dranoto.presentation.4", new Object[0]);
            case BRUJO -> I18n.m_118938_("dranoto.presentation.5", new Object[0]);
            case SLIME -> I18n.m_118938_("dranoto.presentation.6", new Object[0]);
            case CREEPER -> I18n.m_118938_("dranoto.presentation.7", new Object[0]);
            // VINDICATOR and EVOCADOR resolve the same key, so both races show identical feature
            // text; giving one its own wording means adding a new key and changing one of these
            // cases.
            case VINDICATOR -> I18n.m_118938_("dranoto.presentation.8", new Object[0]);
            case EVOCADOR -> I18n.m_118938_("dranoto.presentation.8", new Object[0]);
            case SHULKER -> I18n.m_118938_("dranoto.shulker.feature", new Object[0]);
            case BLAZE -> I18n.m_118938_("dranoto.blaze.feature", new Object[0]);
            case GOLEM -> I18n.m_118938_("dranoto.presentation.9", new Object[0]);
            case ENDERMAN -> I18n.m_118938_("dranoto.presentation.10", new Object[0]);
            case WITHER -> I18n.m_118938_("dranoto.presentation.11", new Object[0]);
            case DRAGON -> I18n.m_118938_("dranoto.presentation.12", new Object[0]);
            case WARDEN -> I18n.m_118938_("dranoto.presentation.13", new Object[0]);
        };
    }

    /**
     * Builds the buff lines for a race in display order. Every branch except HUMANO returns an
     * immutable List.of, so callers must not try to add to or remove from the result.
     */
    static List<String> buffs(Race race) {
        return switch (race) {
            case HUMANO -> humanBuffs();
            case ZOMBIE -> List.of(
                I18n.m_118938_("dranoto.berserker.buffs", new Object[0]),
                I18n.m_118938_("dranoto.zombie.conversion", new Object[0]),
                I18n.m_118938_("dranoto.presentation.15", new Object[0]),
                I18n.m_118938_("dranoto.presentation.16", new Object[0]),
                I18n.m_118938_("dranoto.presentation.17", new Object[0]));
            case ESQUELETO -> List.of(
                I18n.m_118938_("dranoto.presentation.18", new Object[0]),
                I18n.m_118938_("dranoto.presentation.19", new Object[0]),
                I18n.m_118938_("dranoto.presentation.20", new Object[0]),
                I18n.m_118938_("dranoto.presentation.21", new Object[0]));
            case ARANA -> List.of(I18n.m_118938_("dranoto.spider.web_movement", new Object[0]), I18n.m_118938_("dranoto.presentation.22", new Object[0]), I18n.m_118938_("dranoto.presentation.23", new Object[0]), I18n.m_118938_("dranoto.presentation.24", new Object[0]),
                    I18n.m_118938_((MasteryProgress.lethal(ClientRaceCache.get()) ? "dranoto.spider.toxin_mastered" : "dranoto.presentation.25"), new Object[0]));
            case AHOGADO -> List.of(
                I18n.m_118938_("dranoto.presentation.26", new Object[0]),
                I18n.m_118938_("dranoto.presentation.27", new Object[0]),
                I18n.m_118938_("dranoto.presentation.28", new Object[0]),
                I18n.m_118938_("dranoto.mastery.ocean.reward", new Object[0]));
            case BRUJO -> List.of(
                I18n.m_118938_("dranoto.staff.racial", new Object[0]),
                I18n.m_118938_("dranoto.presentation.29", new Object[0]),
                I18n.m_118938_("dranoto.presentation.30", new Object[0]),
                I18n.m_118938_("dranoto.presentation.31", new Object[0]));
            case SLIME -> List.of(
                I18n.m_118938_("dranoto.presentation.32", new Object[0]),
                I18n.m_118938_("dranoto.presentation.33", new Object[0]),
                I18n.m_118938_("dranoto.presentation.34", new Object[0]),
                I18n.m_118938_("dranoto.presentation.35", new Object[0]));
            case CREEPER -> List.of(
                I18n.m_118938_("dranoto.presentation.36", new Object[0]),
                I18n.m_118938_("dranoto.presentation.37", new Object[0]),
                I18n.m_118938_("dranoto.presentation.38", new Object[0]),
                I18n.m_118938_("dranoto.presentation.39", new Object[0]));
            case VINDICATOR -> List.of(
                I18n.m_118938_("dranoto.vindicator.chop", new Object[0]),
                I18n.m_118938_("dranoto.presentation.40", new Object[0]),
                I18n.m_118938_("dranoto.presentation.41", new Object[0]),
                I18n.m_118938_("dranoto.presentation.42", new Object[0]));
            case EVOCADOR -> List.of(
                I18n.m_118938_("dranoto.presentation.43", new Object[0]),
                I18n.m_118938_("dranoto.presentation.44", new Object[0]));
            case SHULKER -> List.of(
                I18n.m_118938_("dranoto.shulker.buffs", new Object[0]),
                I18n.m_118938_("dranoto.shulker.hide", new Object[0]),
                I18n.m_118938_("dranoto.shulker.repair", new Object[0]),
                I18n.m_118938_("dranoto.shulker.crafting", new Object[0]));
            case BLAZE -> List.of(
                I18n.m_118938_("dranoto.blaze.thermal", new Object[0]),
                I18n.m_118938_("dranoto.blaze.flight", new Object[0]),
                I18n.m_118938_("dranoto.blaze.body", new Object[0]),
                I18n.m_118938_("dranoto.blaze.overload", new Object[0]),
                I18n.m_118938_("dranoto.blaze.rods", new Object[0]));
            case GOLEM -> List.of(
                I18n.m_118938_("dranoto.golem.health", new Object[0]),
                I18n.m_118938_("dranoto.golem.impact", new Object[0]),
                I18n.m_118938_("dranoto.presentation.45", new Object[0]),
                I18n.m_118938_("dranoto.presentation.46", new Object[0]),
                I18n.m_118938_("dranoto.presentation.47", new Object[0]));
            case ENDERMAN -> List.of(
                I18n.m_118938_("dranoto.presentation.48", new Object[0]),
                I18n.m_118938_("dranoto.presentation.49", new Object[0]),
                I18n.m_118938_("dranoto.enderman.dodge", MasteryProgress.enmity(ClientRaceCache.get()) ? 50 : 25));
            // The legendary defense key is also listed for DRAGON, so editing that lang entry
            // changes both races' buff lists.
            case WITHER -> List.of(
                I18n.m_118938_("dranoto.legendary.defense", new Object[0]),
                I18n.m_118938_("dranoto.wither.aura", new Object[0]),
                I18n.m_118938_("dranoto.wither.passive", new Object[0]),
                I18n.m_118938_("dranoto.presentation.50", new Object[0]),
                I18n.m_118938_("dranoto.presentation.51", new Object[0]),
                I18n.m_118938_("dranoto.presentation.52", new Object[0]),
                I18n.m_118938_("dranoto.presentation.53", new Object[0]));
            case DRAGON -> List.of(
                I18n.m_118938_("dranoto.mastery.dragon.reward", new Object[0]),
                I18n.m_118938_("dranoto.legendary.defense", new Object[0]),
                I18n.m_118938_("dranoto.presentation.54", new Object[0]),
                I18n.m_118938_("dranoto.presentation.55", new Object[0]));
            case WARDEN -> List.of(
                I18n.m_118938_("dranoto.warden.resistance", new Object[0]),
                I18n.m_118938_("dranoto.warden.rage", new Object[0]),
                I18n.m_118938_("dranoto.warden.echo", new Object[0]),
                I18n.m_118938_("dranoto.warden.sculk", new Object[0]),
                I18n.m_118938_("dranoto.presentation.56", new Object[0]),
                I18n.m_118938_("dranoto.presentation.57", new Object[0]));
        };
    }

    /**
     * Collects the human buffs from the current cached race data: one fixed line, then one reward
     * line per human mastery whose counter has reached its goal. A fresh ArrayList is built on
     * every call, so the list grows as masteries complete.
     */
    private static List<String> humanBuffs() {
        List<String> buffs = new ArrayList<>();
        // The base human line always comes first, so a player with no completed masteries still
        // sees one buff.
        buffs.add(I18n.m_118938_("dranoto.presentation.14", new Object[0]));
        RaceData data = ClientRaceCache.get();

        // Each completed human mastery adds its reward line
        for (String key : HumanMasteryRules.KEYS) {
            // The comparison is at-or-above the goal: with a goal of 10, a counter of 10 or 12
            // adds the reward line and 9 does not. Reward lines follow the iteration order of
            // HumanMasteryRules.KEYS, not the order in which they were completed.
            if (data.getCounter(key) >= HumanMasteryRules.goal(key)) {
                // The key is assembled from the mastery key, so each key in HumanMasteryRules.KEYS
                // needs a matching "dranoto.mastery.<key>.reward" lang entry; this call passes no
                // format arguments.
                buffs.add(I18n.m_118938_("dranoto.mastery." + key + ".reward"));
            }
        }

        return buffs;
    }

    /**
     * Returns the drawback lines per race, as an exhaustive switch like feature, with one to five
     * immutable lines depending on the race.
     */
    static List<String> drawbacks(Race race) {
        return switch (race) {
            case HUMANO -> List.of(I18n.m_118938_("dranoto.presentation.58", new Object[0]));
            case ZOMBIE -> List.of(I18n.m_118938_("dranoto.presentation.59", new Object[0]), I18n.m_118938_("dranoto.berserker.ko", new Object[0]));
            case ESQUELETO -> List.of(I18n.m_118938_("dranoto.presentation.60", new Object[0]), I18n.m_118938_("dranoto.presentation.61", new Object[0]), I18n.m_118938_("dranoto.presentation.62", new Object[0]), I18n.m_118938_("dranoto.presentation.63", new Object[0]));
            case ARANA -> List.of(I18n.m_118938_("dranoto.presentation.64", new Object[0]), I18n.m_118938_("dranoto.presentation.65", new Object[0]));
            case AHOGADO -> List.of(I18n.m_118938_("dranoto.presentation.66", new Object[0]));
            case BRUJO -> List.of(I18n.m_118938_("dranoto.presentation.67", new Object[0]), I18n.m_118938_("dranoto.presentation.68", new Object[0]), I18n.m_118938_("dranoto.presentation.69", new Object[0]));
            case SLIME -> List.of(I18n.m_118938_("dranoto.presentation.70", new Object[0]), I18n.m_118938_("dranoto.presentation.71", new Object[0]), I18n.m_118938_("dranoto.presentation.72", new Object[0]), I18n.m_118938_("dranoto.presentation.73", new Object[0]));
            case CREEPER -> List.of(I18n.m_118938_("dranoto.presentation.74", new Object[0]), I18n.m_118938_("dranoto.presentation.75", new Object[0]), I18n.m_118938_("dranoto.presentation.76", new Object[0]), I18n.m_118938_("dranoto.presentation.77", new Object[0]));
            case VINDICATOR -> List.of(I18n.m_118938_("dranoto.presentation.78", new Object[0]), I18n.m_118938_("dranoto.presentation.79", new Object[0]));
            case EVOCADOR -> List.of(I18n.m_118938_("dranoto.presentation.80", new Object[0]));
            case SHULKER -> List.of(I18n.m_118938_("dranoto.shulker.drawbacks", new Object[0]));
            case BLAZE -> List.of(I18n.m_118938_("dranoto.blaze.water", new Object[0]), I18n.m_118938_("dranoto.blaze.cold", new Object[0]), I18n.m_118938_("dranoto.blaze.decay", new Object[0]), I18n.m_118938_("dranoto.blaze.light", new Object[0]), I18n.m_118938_("dranoto.blaze.overheat", new Object[0]));
            case GOLEM -> List.of(I18n.m_118938_("dranoto.golem.attack_slow", new Object[0]), I18n.m_118938_("dranoto.presentation.81", new Object[0]));
            case ENDERMAN -> List.of(I18n.m_118938_("dranoto.presentation.82", new Object[0]));
            case WITHER -> List.of(I18n.m_118938_("dranoto.presentation.83", new Object[0]), I18n.m_118938_("dranoto.presentation.84", new Object[0]));
            case DRAGON -> List.of(I18n.m_118938_("dranoto.presentation.85", new Object[0]));
            case WARDEN -> List.of(I18n.m_118938_("dranoto.presentation.86", new Object[0]));
        };
    }

    /**
     * Picks the description for an ability by its string id. Listed ids map to fixed or
     * mastery-dependent keys; any other id falls through to a key built from the id itself.
     */
    static String abilityText(RaceAbility ability) {
        return switch (ability.getId()) {
            case "esqueleto_certero" -> I18n.m_118938_("dranoto.presentation.88", new Object[0]);
            // The web ability description swaps to its mastered text under the same lethal-mastery
            // check that buffs uses for the spider toxin line, so both change together.
            case "arana_tela" -> I18n.m_118938_((MasteryProgress.lethal(ClientRaceCache.get()) ? "dranoto.spider.web_mastered" : "dranoto.presentation.90"), new Object[0]);
            case "brujo_pocion" -> I18n.m_118938_("dranoto.ability.description.brujo_pocion", new Object[0]);
            case "slime_absorcion" -> I18n.m_118938_("dranoto.presentation.94", new Object[0]);
            case "creeper_explosion" -> I18n.m_118938_("dranoto.presentation.96", new Object[0]);
            case "vindicator_furia" -> I18n.m_118938_("dranoto.presentation.98", new Object[0]);
            case "evocador_zombies" -> I18n.m_118938_("dranoto.presentation.100", new Object[0]);
            case "evocador_ola" -> I18n.m_118938_("dranoto.presentation.102", new Object[0]);
            case "golem_puno" -> I18n.m_118938_("dranoto.presentation.104", new Object[0]);
            // The wither dash text receives the display string of the CAPTURE key binding as its
            // format argument, so the description shows whatever key the player has bound rather
            // than a fixed name.
            case "wither_dash" -> I18n.m_118938_("dranoto.ability.description.wither_dash", KeyBindings.CAPTURE.m_90863_().getString());
            case "enderman_teleport" -> I18n.m_118938_("dranoto.presentation.106", new Object[0]);
            case "wither_calavera" -> I18n.m_118938_("dranoto.presentation.108", new Object[0]);
            // Once WitherHeads.unlocked is true for the cached data, this returns the protection
            // key, called without format arguments; before that it shows the numbered description.
            case "wither_absorcion" -> (WitherHeads.unlocked(ClientRaceCache.get())) ? I18n.m_118938_("dranoto.wither.protection") : I18n.m_118938_("dranoto.presentation.110", new Object[0]);
            case "dragon_vuelo" -> I18n.m_118938_("dranoto.ability.description.dragon_vuelo", new Object[0]);
            case "brujo_circulo" -> I18n.m_118938_("dranoto.ability.description.brujo_circulo", new Object[0]);
            case "brujo_embrujo" -> I18n.m_118938_("dranoto.ability.description.brujo_embrujo", new Object[0]);
            case "dragon_aleteo" -> I18n.m_118938_("dranoto.ability.description.dragon_aleteo", new Object[0]);
            case "dragon_aliento" -> I18n.m_118938_("dranoto.ability.description.dragon_aliento", new Object[0]);
            // The crystal description depends on dragon mastery, the same check that duration and
            // cooldown apply to dragon flight.
            case "dragon_cristal" -> I18n.m_118938_((MasteryProgress.dragon(ClientRaceCache.get())) ? "dranoto.dragon.crystal.mastered" : "dranoto.presentation.116", new Object[0]);
            case "warden_rugido" -> I18n.m_118938_("dranoto.ability.description.warden_rugido", new Object[0]);
            case "warden_vibracion" -> I18n.m_118938_("dranoto.presentation.120", new Object[0]);
            // Builds "dranoto.ability.description.<id>". An id with no lang entry shows whatever
            // I18n returns for a missing key.
            default -> I18n.m_118938_("dranoto.ability.description." + ability.getId(), new Object[0]);
        };
    }

    /**
     * Gives a short duration label per ability id. Fixed times are plain literals such as "90 s"
     * and are not translated; the other ids use lang keys. Several ids share a key through
     * multi-label cases.
     */
    static String duration(RaceAbility ability) {
        return switch (ability.getId()) {
            case "zombie_berserker" -> "90 s";
            case "blaze_escudo" -> "10 s";
            case "blaze_rafaga" -> "0.5 s";
            case "wither_dash" -> "0.4 s";
            case "dragon_aliento" -> "15 s";
            // With dragon mastery the flight duration shows the infinite HUD text; without it, a
            // plain "10 s".
            case "dragon_vuelo" -> (MasteryProgress.dragon(ClientRaceCache.get())) ? I18n.m_118938_("dranoto.hud.infinite") : "10 s";
            case "brujo_embrujo" -> "5 s";
            case "brujo_circulo" -> "7 s";
            case "brujo_compartir" -> I18n.m_118938_("dranoto.sharing.duration", new Object[0]);
            case "brujo_pocion" -> I18n.m_118938_("dranoto.presentation.123", new Object[0]);
            case "wither_sanguinario" -> "10 s";
            case "wither_absorcion" -> I18n.m_118938_("dranoto.presentation.127", new Object[0]);
            // Each comma-separated case maps all its ids to one key, so changing that key's lang
            // text changes the label for every id in the group.
            case "wither_cambiar_cabeza", "creeper_explosion" -> I18n.m_118938_("dranoto.presentation.125", new Object[0]);
            case "slime_absorcion" -> I18n.m_118938_("dranoto.presentation.124", new Object[0]);
            case "golem_puno" -> I18n.m_118938_("dranoto.presentation.126", new Object[0]);
            case "esqueleto_certero", "vindicator_furia", "dragon_cristal" -> I18n.m_118938_("dranoto.presentation.121", new Object[0]);
            case "ahogado_rayo", "warden_vibracion", "arana_tela" -> I18n.m_118938_("dranoto.presentation.122", new Object[0]);
            case "golem_guardian", "evocador_zombies" -> "60 s";
            case "shulker_bullet" -> "5 s";
            case "evocador_ola" -> "0.9 s";
            // Any id not listed, including ones added later, gets this catch-all label rather than
            // an error.
            default -> I18n.m_118938_("dranoto.presentation.128", new Object[0]);
        };
    }

    /**
     * Gives the cooldown label for an ability. Special cases are checked first and the ability's
     * own cooldown seconds are the fallback.
     */
    static String cooldown(RaceAbility ability) {
        // Both conditions must hold: mastered dragon flight shows "0 s", while unmastered flight
        // skips this branch and reaches the numeric fallback below.
        if (ability.getId().equals("dragon_vuelo") && MasteryProgress.dragon(ClientRaceCache.get())) {
            return "0 s";
        } else if (ability.getId().equals("evocador_ola")) {
            return I18n.m_118938_("dranoto.evoker.wave.cooldown");
        } else {
            // Wither skull uses a translated label; every other id shows its cooldown number plus
            // " s", so a value of 30 becomes "30 s".
            return ability.getId().equals("wither_calavera") ? I18n.m_118938_("dranoto.presentation.129", new Object[0]) : ability.getCooldownSeconds() + " s";
        }
    }
}
