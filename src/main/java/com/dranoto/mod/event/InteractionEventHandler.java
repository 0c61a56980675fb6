/*
 * Handles server-side player right-clicks on items and entities, changing the outcome by the race
 * read from the RACE_DATA capability through PlayerEventHandler.safeRace. Item uses branch on the
 * held stack: Slime and Esqueleto players consume listed items for food or healing, while Creeper
 * gunpowder builds a timed stack count kept in two static UUID-keyed maps. Entity uses let a
 * Vindicator tame, command and mount a Ravager, keeping owner and mode in the ravager's persistent
 * NBT, and let Golem and Wither players change villager interaction. A branch that takes over the
 * interaction cancels the event, in most cases with a SUCCESS result.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class InteractionEventHandler {

    /** UUID → stack count (1–5) for Creeper bonus buff */
    private static final Map<UUID, Integer> gunpowderBonusStacks = new HashMap<>();
    /** UUID → game tick when the bonus expires */
    private static final Map<UUID, Long> gunpowderBonusExpiry = new HashMap<>();

    // ─── Item right-click (foods + gunpowder) ───

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        // Returns when the level's f_46443_ flag is set, and the next check limits handling to the
        // main hand, so an off-hand event for the same click cannot consume a second item.
        if (player.m_9236_().f_46443_) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack stack = event.getItemStack();

        // — Slime: eating food when hungry or hurt —
        if (stack.m_150930_(Items.f_42028_) || stack.m_150930_(Items.f_42046_)
                || stack.m_150930_(Items.f_42023_) || stack.m_150930_(Items.f_42022_)) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                Race race = PlayerEventHandler.safeRace(data.getRace());
                if (race == Race.SLIME) {
                    if (player.m_36324_().m_38702_() < 20 || player.m_21223_() < player.m_21233_()) {
                        stack.m_41774_(1);
                        player.m_36324_().m_38707_(3, 0.4f);
                        player.m_5634_(2.0f);
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                    }
                }
            });
            // The lambda cannot return from this method, so its cancellation is checked here; when
            // nothing was eaten (full and unhurt, or another race) the stack falls through to the
            // later item checks.
            if (event.isCanceled()) return;
        }

        // — Esqueleto: these items heal when hurt —
        if (stack.m_150930_(Items.f_42500_) || stack.m_150930_(Items.f_42499_) || stack.m_150930_(Items.f_42049_)) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                Race race = PlayerEventHandler.safeRace(data.getRace());
                if (race == Race.ESQUELETO) {
                    if (player.m_21223_() < player.m_21233_()) {
                        // Picks the heal by item: f_42500_ gives 4, f_42049_ gives 6, and the
                        // remaining listed item, f_42499_, gives 2.
                        float heal = stack.m_150930_(Items.f_42500_) ? 4.0f : stack.m_150930_(Items.f_42049_) ? 6.0f : 2.0f;
                        stack.m_41774_(1);
                        player.m_5634_(heal);
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                    }
                }
            });
            if (event.isCanceled()) return;
        }

        // — Creeper: using gunpowder grants a stacking effect when full, eats when hungry/hurt —
        if (stack.m_150930_(Items.f_42403_)) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                Race race = PlayerEventHandler.safeRace(data.getRace());
                if (race != Race.CREEPER) return;

                // For a Creeper every use consumes one item and cancels, whatever the hunger or
                // health; only the reward below differs.
                stack.m_41774_(1);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);

                boolean isFull    = player.m_36324_().m_38702_() >= 20;
                boolean isHpFull  = player.m_21223_() >= player.m_21233_();
                long    now       = player.m_9236_().m_46467_();

                // The bonus needs both food level at 20 or more and health at its maximum;
                // otherwise the item feeds 3 and heals 2, as the Slime foods do.
                if (isFull && isHpFull) {
                    // Stackable per gunpowder, 20 s (400 ticks), max 5 stacks
                    UUID uuid = player.m_20148_();
                    long expiry = gunpowderBonusExpiry.getOrDefault(uuid, 0L);
                    // Stacks carry over only while unexpired: with 3 stacks and now before the
                    // expiry the result is 4; once now reaches the expiry the count restarts at 1;
                    // at 5 it stays 5 because of the min cap.
                    int current = (now < expiry)
                        ? gunpowderBonusStacks.getOrDefault(uuid, 0) : 0;
                    int newStacks = Math.min(5, current + 1);
                    gunpowderBonusStacks.put(uuid, newStacks);
                    // Every use pushes the expiry to 400 ticks from now, the same length given to
                    // the effect built below.
                    gunpowderBonusExpiry.put(uuid, now + 400L);
                    // Effect amplifier = stacks - 1 (0-indexed)
                    player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19617_, 400, newStacks - 1, true, false, false));
                } else {
                    player.m_36324_().m_38707_(3, 0.4f);
                    player.m_5634_(2.0f);
                }
            });
        }
    }

    // ─── Entity interaction ───

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        // Ravager: Vindicator tames, commands and mounts it.
        if (event.getTarget() instanceof Ravager ravager) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                Race race = PlayerEventHandler.safeRace(data.getRace());
                // Other races and off-hand interactions leave the event untouched.
                if (race != Race.VINDICATOR || event.getHand() != InteractionHand.MAIN_HAND) return;

                CompoundTag persistent = ravager.getPersistentData();
                // Cancelled before the mastery check, so even a locked attempt takes the click
                // away from the default interaction.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                // Without beastTamer mastery the player only gets a message with the progress
                // value for vindicator_mastery_beasts, computed with 3.
                if (!MasteryProgress.beastTamer(data)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                        "dranoto.ravager.locked", MasteryProgress.progress(data, "vindicator_mastery_beasts", 3)), true);
                    return;
                }
                // An unclaimed ravager needs item f_42616_ in hand; claiming stores the player's
                // UUID and mode 1 and installs RavagerPetHandler, then falls through so the same
                // click reaches the owner checks and can mount.
                if (!persistent.m_128403_("DranoToRider")) {
                    ItemStack held = player.m_21120_(event.getHand());
                    if (!held.m_150930_(Items.f_42616_)) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("dranoto.ravager.emerald"), true);
                        return;
                    }
                    // The item is not used up when the player's m_150110_().f_35937_ flag is set.
                    if (!player.m_150110_().f_35937_) held.m_41774_(1);
                    persistent.m_128362_("DranoToRider", player.m_20148_());
                    persistent.m_128405_("DranoToPetMode", 1);
                    RavagerPetHandler.install(ravager);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("dranoto.message.ravager"), true);
                }
                // A ravager claimed by another player is left alone, with the event already
                // cancelled.
                if (!persistent.m_128342_("DranoToRider").equals(player.m_20148_())) return;
                if (player.m_6144_()) {
                    // Sneaking cycles the mode through 0, 1, 2: from mode 2 floorMod(3, 3) gives
                    // 0; target and navigation are cleared so the old behaviour does not carry
                    // into the new mode.
                    int mode = Math.floorMod(persistent.m_128451_("DranoToPetMode") + 1, 3);
                    persistent.m_128405_("DranoToPetMode", mode);
                    ravager.m_6710_(null);
                    ravager.m_21573_().m_26573_();
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("dranoto.ravager.state." + mode), true);
                    return;
                }
                // Mounting stores m_21525_() and m_274421_() under DranoToMountWasNoAi and
                // DranoToMountOldStep before m_21557_(true) and m_274367_(1.1F) change the
                // ravager, marks the mount active and drops any DranoToMountMoveTick; if m_7998_
                // returns false nothing is stored.
                if (persistent.m_128342_("DranoToRider").equals(player.m_20148_()) && player.m_7998_(ravager, true)) {
                    persistent.m_128379_("DranoToMountWasNoAi", ravager.m_21525_());
                    persistent.m_128350_("DranoToMountOldStep", ravager.m_274421_());
                    persistent.m_128379_("DranoToMountActive", true);
                    persistent.m_128473_("DranoToMountMoveTick");
                    ravager.m_6710_(null);
                    ravager.m_21573_().m_26573_();
                    ravager.m_21557_(true);
                    ravager.m_274367_(1.1F);
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            });
            return;
        }

        // From here only villagers are handled; any other target returns unchanged.
        if (!(event.getTarget() instanceof Villager)) return;

        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            Race race = PlayerEventHandler.safeRace(data.getRace());

            if (race == Race.GOLEM) {
                // A Golem holding item f_41940_ spends one for effect f_19595_ lasting 6000 ticks
                // at amplifier 1; without it the villager interaction goes ahead normally.
                if (player.m_21120_(event.getHand()).m_150930_(Items.f_41940_)) {
                    player.m_21120_(event.getHand()).m_41774_(1);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19595_, 6000, 1, true, false, false));
                    player.m_5661_(
                        net.minecraft.network.chat.Component.m_237115_("dranoto.message.villagers"), true);
                    event.setCanceled(true);
                }
            } else if (race == Race.WITHER) {
                // Wither players are always refused with a message, whatever they hold.
                player.m_5661_(
                    net.minecraft.network.chat.Component.m_237115_("dranoto.message.no_trade"), true);
                event.setCanceled(true);
            }
        });
    }
}
