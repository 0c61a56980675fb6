/*
 * Entry point for the mod and the server-side handling of a player's race. The constructor
 * registers content and two lifecycle listeners on the mod event bus. applyRacePassives reads the
 * race from the RACE_DATA capability, clears handler state for races that no longer apply, swaps
 * attribute modifier entries and hands out one-time kits. syncToClient sends the capability to its
 * owner and appearance data to trackers, then copies the same tag into RaceSaveData, which
 * restoreFromBackup reads back into the capability.
 */
package com.dranoto.mod;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.capability.RaceSaveData;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.event.BlazeCollapseHandler;
import com.dranoto.mod.event.BlazeHandler;
import com.dranoto.mod.event.DragonMasteryHandler;
import com.dranoto.mod.event.GuardianDashHandler;
import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.event.WardenRageHandler;
import com.dranoto.mod.event.WardenSenseHandler;
import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.loot.HumanFishingLootModifier;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncCreeperChargePacket;
import com.dranoto.mod.network.packet.SyncRaceAppearancePacket;
import com.dranoto.mod.network.packet.SyncRaceDataPacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.ShulkerShell;
import com.dranoto.mod.race.WitherAura;
import com.dranoto.mod.race.WitherHeads;
import com.dranoto.mod.registry.ModBlocks;
import com.dranoto.mod.registry.ModCreativeTabs;
import com.dranoto.mod.registry.ModEffects;
import com.dranoto.mod.registry.ModEntities;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;

@Mod(DranoToMod.MOD_ID)
public class DranoToMod {

    public static final String MOD_ID = "dranoto";

    public DranoToMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        HumanFishingLootModifier.SERIALIZERS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        // Networking registration is queued through enqueueWork in commonSetup rather than run
        // directly inside the listener.
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::registerAttributes);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(NetworkHandler::register);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Both ally entity types reuse the attribute builders of Zombie and Vex, so their base
        // stats follow those mobs.
        event.put(ModEntities.ALLY_ZOMBIE.get(), Zombie.m_34328_().m_22265_());
        event.put(ModEntities.ALLY_VEX.get(), Vex.m_34040_().m_22265_());
    }

    public static void applyRacePassives(Player player) {
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            Race current;
            try {
                // The race is stored as a string, and valueOf throws on any name the enum lacks;
                // for example "FOO" falls back to HUMANO so the remaining steps still run.
                current = Race.valueOf(data.getRace());
            } catch (IllegalArgumentException e) {
                current = Race.HUMANO;
            }

            // Every cleanup is gated on the ServerPlayer pattern, so a call with a non-server
            // player only reaches the attribute, kit, grant and final steps.
            if (current != Race.BLAZE && player instanceof ServerPlayer serverPlayer) {
                BlazeCollapseHandler.clear(serverPlayer, false);
            }

            if (current != Race.ZOMBIE && player instanceof ServerPlayer serverPlayer && BerserkerHandler.active(serverPlayer)) {
                BerserkerHandler.stop(serverPlayer);
            }

            // Guardian dash and warden sense state are cleared on every call, whatever the race.
            if (player instanceof ServerPlayer serverPlayer) {
                GuardianDashHandler.cleanup(serverPlayer);
            }

            if (player instanceof ServerPlayer serverPlayer) {
                WardenSenseHandler.clear(serverPlayer);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                if (current != Race.SHULKER) {
                    ShulkerHandler.cleanup(serverPlayer);
                } else {
                    // For a shulker the shell is loaded and saved straight back, then armor is
                    // refreshed from that same instance.
                    ShulkerShell shell = ShulkerHandler.load(data);
                    ShulkerHandler.save(data, shell);
                    ShulkerHandler.refreshArmor(serverPlayer, shell);
                }
            }

            if (current != Race.BLAZE && player instanceof ServerPlayer serverPlayer) {
                BlazeHandler.cleanup(serverPlayer);
            }

            if (current != Race.WARDEN && player instanceof ServerPlayer serverPlayer) {
                WardenRageHandler.clear(serverPlayer);
            }

            // Quita los modificadores de atributos de todas las razas
            for (Race race : Race.values()) {
                // Entries are removed for every race, not just a previous one, because only the
                // current race name is stored; after the next loop only the current race's entries
                // remain.
                for (Race.AttributeModifierEntry entry : race.getAttributeModifiers()) {
                    AttributeInstance instance = player.m_21051_(entry.attribute());
                    if (instance != null) {
                        instance.m_22120_(entry.id());
                    }
                }
            }

            // Aplica modificadores de la raza actual
            for (Race.AttributeModifierEntry entry : current.getAttributeModifiers()) {
                AttributeInstance instance = player.m_21051_(entry.attribute());
                // The check skips the add when the instance already reports this modifier, so
                // repeated calls do not stack it.
                if (instance != null && !instance.m_22109_(entry.toModifier())) {
                    instance.m_22125_(entry.toModifier());
                }
            }

            // Kit inicial - Esqueleto y Vindicator
            if (!player.m_9236_().f_46443_ &&
                    (current == Race.ESQUELETO || current == Race.VINDICATOR)) {

                // Kits are tracked per race in counters, for example "kit_ESQUELETO". getCounter
                // returns -1 when unset, so -1 < 1 grants the kit, and storing 1 blocks later
                // grants, even after switching races and coming back.
                String kitKey = "kit_" + current.name();
                if (data.getCounter(kitKey) < 1) {
                    if (current == Race.ESQUELETO) {
                        giveKit(player, new ItemStack(Items.f_42411_));
                        giveKit(player, new ItemStack(Items.f_42412_, 10));
                    } else if (current == Race.VINDICATOR) {
                        giveKit(player, new ItemStack(Items.f_42386_));
                    }
                    data.setCounter(kitKey, 1);
                }
            }

            // grant runs for every race and every player, while updateFlight sits behind the same
            // level flag as the kit block.
            WitchStaffHandler.grant(player, data);
            if (!player.m_9236_().f_46443_) {
                DragonMasteryHandler.updateFlight(player, data);
            }

            player.m_6210_();
            // After the modifier swap, m_21223_ is clamped down to m_21233_ whenever it ended up
            // above it.
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
        });
    }

    private static void giveKit(Player player, ItemStack stack) {
        // Whatever the insert call leaves in the stack is passed on to m_36176_ when non-empty, so
        // a remainder is not discarded.
        player.m_150109_().m_36054_(stack);
        if (!stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Does nothing for non-server players. The full serialized data goes only to the owner, while
     * the appearance packet also reaches players tracking them.
     */
    public static void syncToClient(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                // Sync propio de los datos de raza
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SyncRaceDataPacket(data.serializeNBT())
                );
                // Broadcast de la apariencia de raza a quienes nos rastrean
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> serverPlayer),
                    new SyncRaceAppearancePacket(
                        serverPlayer.m_20148_(),
                        data.getRace(),
                        WitherHeads.unlocked(data),
                        WitherAura.ticks(serverPlayer, data)
                    )
                );
                // The charge packet is sent only while the stored timer is later than the level's
                // current game time; an unset timer reads 0 and is skipped.
                if (data.getTimer("creeper_charged_until") > player.m_9236_().m_46467_()) {
                    NetworkHandler.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> serverPlayer),
                        new SyncCreeperChargePacket(serverPlayer.m_20148_(), data.getTimer("creeper_charged_until"))
                    );
                }
                // Every sync also writes the same tag to RaceSaveData, so the backup is as recent
                // as the last sync.
                persist(serverPlayer, data.serializeNBT());
            });
        }
    }

    private static void persist(ServerPlayer player, CompoundTag tag) {
        // The store is fetched from the server's m_129783_ level rather than the player's own
        // level, so every player's entry lands in one RaceSaveData keyed by m_20148_.
        if (player.m_9236_() instanceof ServerLevel) {
            RaceSaveData save = RaceSaveData.get(player.m_20194_().m_129783_());
            save.save(player.m_20148_(), tag);
        }
    }

    /**
     * Non-server players return at once. A null backup leaves the capability untouched; otherwise
     * deserializeNBT replaces its whole contents.
     */
    public static void restoreFromBackup(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        RaceSaveData save = RaceSaveData.get(serverPlayer.m_20194_().m_129783_());
        CompoundTag backup = save.load(player.m_20148_());
        if (backup != null) {
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> data.deserializeNBT(backup));
        }
    }
}
