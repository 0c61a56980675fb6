/*
 * Registers the operator command tree under race and runs each subcommand against a target
 * player's race-data capability. Data-changing handlers change the capability first and then call
 * DranoToMod.syncToClient, so the client sees the new values. Race changes call applyRacePassives
 * before that sync. Handlers return 1 on success and 0 where they reject input. They report
 * through the source's feedback or error messages, using translation keys under dranoto.command.
 */
package com.dranoto.mod.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Comandos de admin para DranoTo (requieren nivel de operador 2). */
@Mod.EventBusSubscriber(modid = "dranoto")
public class RaceCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check m_6761_(2) sits once on the root, so every subcommand inherits it.
        // Race and ability arguments use StringArgumentType.word(), so each is a single token.
        // Player arguments are resolved to a ServerPlayer by m_91474_. The maestrias suggestions
        // are a literal list that also offers TODAS, while set suggests straight from
        // Race.values(). Suggestions in Brigadier only hint and do not restrict what can be typed.
        event.getDispatcher().register(
            Commands.m_82127_("race").requires(s -> s.m_6761_(2))
                // /race maestrias completar <jugador> [raza|TODAS]
                .then(Commands.m_82127_("maestrias")
                    .then(Commands.m_82127_("completar")
                        .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                            .executes(ctx -> completeMasteries(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"), null))
                            .then(Commands.m_82129_("raza", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                    List.of("HUMANO", "ZOMBIE", "WITHER", "VINDICATOR",
                                        "ENDERMAN", "AHOGADO", "ARANA", "DRAGON", "TODAS"), b))
                                .executes(ctx -> completeMasteries(ctx.getSource(),
                                    EntityArgument.m_91474_(ctx, "jugador"),
                                    StringArgumentType.getString(ctx, "raza")))))))
                // /race set <jugador> <raza>
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("raza", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                Arrays.stream(Race.values()).map(Enum::name), b))
                            .executes(ctx -> setRace(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                StringArgumentType.getString(ctx, "raza"))))))
                // /race xp <jugador> <cantidad>
                .then(Commands.m_82127_("xp")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer())
                            .executes(ctx -> addXp(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                IntegerArgumentType.getInteger(ctx, "cantidad"))))))
                // /race giros <jugador> <cantidad>
                .then(Commands.m_82127_("giros")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer())
                            .executes(ctx -> addSpins(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                IntegerArgumentType.getInteger(ctx, "cantidad"))))))
                // /race giroslegendarios <jugador> <cantidad>
                .then(Commands.m_82127_("giroslegendarios")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer())
                            .executes(ctx -> addLegendarySpins(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                IntegerArgumentType.getInteger(ctx, "cantidad"))))))
                // /race girosepicos <jugador> <cantidad>
                .then(Commands.m_82127_("girosepicos")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("cantidad", IntegerArgumentType.integer())
                            .executes(ctx -> addEpicSpins(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                IntegerArgumentType.getInteger(ctx, "cantidad"))))))
                // /race desbloquear <jugador> <habilidad>
                .then(Commands.m_82127_("desbloquear")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("habilidad", StringArgumentType.word())
                            .executes(ctx -> unlockAbility(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "jugador"),
                                StringArgumentType.getString(ctx, "habilidad"))))))
                // /race info <jugador>
                .then(Commands.m_82127_("info")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .executes(ctx -> info(ctx.getSource(),
                            EntityArgument.m_91474_(ctx, "jugador")))))
                // /race reset <jugador>
                .then(Commands.m_82127_("reset")
                    .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .executes(ctx -> reset(ctx.getSource(),
                            EntityArgument.m_91474_(ctx, "jugador")))))
        );
    }

    private static int setRace(CommandSourceStack src, ServerPlayer target, String raceName) {
        Race race;
        try {
            // Parses case-insensitively with Locale.ROOT, so "zombie" and "Zombie" both map to
            // ZOMBIE whatever the server's default locale. An unknown name reports every valid
            // name and returns 0 before anything changes.
            race = Race.valueOf(raceName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            src.m_81352_(Component.m_237110_("dranoto.command.invalid", Arrays.toString(Race.values())));
            return 0;
        }
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.setRace(race.name());
            // Runs after setRace, so passives are applied for the race just stored, and before the
            // sync.
            DranoToMod.applyRacePassives(target);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.set",
            target.m_7755_(),
            Component.m_237115_("dranoto.race." + race.name().toLowerCase(Locale.ROOT))).m_130940_(race.getTier().color), true);
        return 1;
    }

    private static int completeMasteries(CommandSourceStack src, ServerPlayer target, String requested) {
        IRaceData data = target.getCapability(RaceDataProvider.RACE_DATA).resolve().orElse(null);
        if (data == null) return 0;
        Component label;
        // requested is null when the optional raza argument was left out. In that case the
        // player's stored race name is used as it is. Typed names are upper-cased, so "todas" also
        // selects every race.
        String selection = requested == null ? data.getRace() : requested.toUpperCase(Locale.ROOT);
        if (selection.equals("TODAS")) {
            // For TODAS the per-race result of completeFor is ignored. The command succeeds even
            // if some races had nothing to complete.
            for (Race race : Race.values()) {
                MasteryProgress.completeFor(data, race);
            }
            label = Component.m_237115_("dranoto.command.mastery.all");
        } else {
            Race race;
            try {
                // Also rejects a stored race name that is not a Race constant when raza was left
                // out.
                race = Race.valueOf(selection);
            } catch (IllegalArgumentException e) {
                src.m_81352_(Component.m_237115_("dranoto.command.mastery.invalid"));
                return 0;
            }
            // A false result is reported as nothing to complete, and the method returns 0 without
            // syncing.
            if (!MasteryProgress.completeFor(data, race)) {
                src.m_81352_(Component.m_237115_("dranoto.command.mastery.none"));
                return 0;
            }
            label = Component.m_237115_("dranoto.race." + race.name().toLowerCase(Locale.ROOT));
        }
        // Syncs only once, after every race has been processed in the TODAS case.
        DranoToMod.syncToClient(target);
        src.m_288197_(() -> Component.m_237110_("dranoto.command.mastery.completed",
            target.m_7755_(), label).m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * cantidad accepts any int, including negative values, and is passed to addXp unchanged. The
     * feedback echoes the typed amount, not the resulting total.
     */
    private static int addXp(CommandSourceStack src, ServerPlayer target, int amount) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.addXp(amount);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.xp", target.m_7755_(), amount), true);
        return 1;
    }

    /**
     * Same pattern as addXp, applied to the regular spin counter.
     */
    private static int addSpins(CommandSourceStack src, ServerPlayer target, int amount) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.addSpins(amount);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.spins", target.m_7755_(), amount), true);
        return 1;
    }

    /**
     * Same pattern, applied to the legendary spin counter.
     */
    private static int addLegendarySpins(CommandSourceStack src, ServerPlayer target, int amount) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.addLegendarySpins(amount);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.legendary", target.m_7755_(), amount), true);
        return 1;
    }

    /**
     * Same pattern, applied to the epic spin counter.
     */
    private static int addEpicSpins(CommandSourceStack src, ServerPlayer target, int amount) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.addEpicSpins(amount);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.epic", target.m_7755_(), amount), true);
        return 1;
    }

    private static int unlockAbility(CommandSourceStack src, ServerPlayer target, String abilityId) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // Looks the ability up only in the target's current race, or in HUMANO if the stored
            // name is unknown. An id that belongs to another race is therefore reported as not
            // found.
            Race r = safeRace(data.getRace());
            RaceAbility ability = r.getAbility(abilityId);
            if (ability == null) {
                src.m_81352_(Component.m_237110_("dranoto.command.noability", abilityId));
                return;
            }
            // Stores the id returned by the looked-up ability, not the raw typed string.
            data.unlockAbility(ability.getId());
            DranoToMod.syncToClient(target);
            src.m_288197_(() -> Component.m_237110_("dranoto.command.unlocked", ability.getNameComponent(), target.m_7755_())
                .m_130940_(ChatFormatting.GREEN), true);
        });
        // Returns 1 even when the ability was not found, because the early return inside the
        // lambda cannot change this method's result.
        return 1;
    }

    private static int info(CommandSourceStack src, ServerPlayer target) {
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            Race r = safeRace(data.getRace());
            // Passes race, tier, XP, regular and legendary spin counts and the unlocked abilities
            // as format arguments; epic spins are not included. This is the only handler that
            // passes false as the second argument.
            src.m_288197_(() -> Component.m_237110_("dranoto.command.info",
                target.m_7755_(),
                Component.m_237115_("dranoto.race." + r.name().toLowerCase(Locale.ROOT)),
                Component.m_237115_("dranoto.tier." + r.getTier().name().toLowerCase(Locale.ROOT)),
                data.getXp(), data.getSpins(), data.getLegendarySpins(), data.getUnlockedAbilities()), false);
        });
        return 1;
    }

    private static int reset(CommandSourceStack src, ServerPlayer target) {
        // Sets the race back to HUMANO, spends all current XP, and clears the collection returned
        // by getUnlockedAbilities. Spin counters and masteries are left untouched. Passives are
        // reapplied for HUMANO before the sync.
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            data.setRace(Race.HUMANO.name());
            data.spendXp(data.getXp());
            data.getUnlockedAbilities().clear();
            DranoToMod.applyRacePassives(target);
            DranoToMod.syncToClient(target);
        });
        src.m_288197_(() -> Component.m_237110_("dranoto.command.reset", target.m_7755_()), true);
        return 1;
    }

    private static Race safeRace(String name) {
        // Exact-case lookup for stored race names. Any name that is not a Race constant falls back
        // to HUMANO instead of throwing.
        try { return Race.valueOf(name); } catch (IllegalArgumentException e) { return Race.HUMANO; }
    }
}
