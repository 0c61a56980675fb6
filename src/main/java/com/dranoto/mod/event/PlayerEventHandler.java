/*
 * Applies the mod's race rules to players on the server through Forge event handlers. Login, clone
 * and tracking handlers keep each player's race capability data intact and copied to clients. Fall
 * and size handlers change vanilla physics by race. The player tick handler drives everything
 * timed: per-tick timers and movement tricks, then once per second the attribute modifiers and
 * effects for the current race. Timers stored in the capability hold absolute game times, with 0
 * meaning unset, and are cleared once they fire so each fires only once.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.item.SpiderAbdomenArmorItem;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestCreeperFusePacket;
import com.dranoto.mod.network.packet.SyncBlazeStatePacket;
import com.dranoto.mod.network.packet.SyncCreeperChargePacket;
import com.dranoto.mod.network.packet.SyncFlyPosePacket;
import com.dranoto.mod.network.packet.SyncRaceAppearancePacket;
import com.dranoto.mod.race.AbilityCooldowns;
import com.dranoto.mod.race.AbilityEffects;
import com.dranoto.mod.race.EndermanWeatherProtection;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitherAura;
import com.dranoto.mod.race.WitherHeads;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dranoto")
public class PlayerEventHandler {
    /**
     * Fixed UUIDs let each per-second pass find and remove the exact modifier it added earlier,
     * instead of stacking a new one each time.
     */
    private static final UUID VINDICATOR_EMERALD_UUID = UUID.fromString("d1111111-0000-0000-0000-00000000001d");
    private static final UUID SPIDER_NIGHT_UUID = UUID.fromString("d1111111-0000-0000-0000-000000000023");
    private static final UUID VINDICATOR_AXE_UUID = UUID.fromString("d1111111-0000-0000-0000-000000000022");
    private static final UUID SLIME_DRY_UUID = UUID.fromString("d1111111-0000-0000-0000-000000000024");
    private static final UUID SLIME_SECOND_LIFE_UUID = UUID.fromString("d1111111-0000-0000-0000-00000000001e");

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The order matters: the backup is restored first, then the one-time welcome spins are
        // granted, then passives are applied, and the client is synced last so it sees the final
        // state.
        Player player = event.getEntity();
        DranoToMod.restoreFromBackup(player);
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // The flag makes the 10 welcome spins a one-time grant; later logins find it set and
            // add nothing.
            if (!data.hasReceivedWelcomeSpins()) { data.addSpins(10); data.setReceivedWelcomeSpins(true); }
        });
        DranoToMod.applyRacePassives(player);
        DranoToMod.syncToClient(player);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Runs when an observer starts tracking another player, so a player who comes into view is
        // drawn with their race state without waiting for the next change.
        if (!(event.getEntity() instanceof ServerPlayer observer) || !(event.getTarget() instanceof Player target)) return;
        target.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // The blaze packet is sent only when the target is a server player whose race is
            // BLAZE; the counter value 1 for blaze_flying is read as flying.
            if (target instanceof ServerPlayer sp && safeRace(data.getRace()) == Race.BLAZE) {
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> observer), new SyncBlazeStatePacket(sp.m_20148_(), BlazeHandler.heat(data), BlazeHandler.rodMask(data, sp.m_9236_().m_46467_()), BlazeHandler.shielded(data, sp.m_9236_().m_46467_()), data.getCounter("blaze_flying") == 1));
            }
            // Every tracked player gets an appearance packet; the third value falls back to 0 when
            // the target is not a server player.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> observer), new SyncRaceAppearancePacket(target.m_20148_(), data.getRace(), WitherHeads.unlocked(data), target instanceof ServerPlayer sp1 ? WitherAura.ticks(sp1, data) : 0));
            // A creeper charge is sent only while its end time is still in the future; an expired
            // charge is not re-announced.
            if (data.getTimer("creeper_charged_until") > target.m_9236_().m_46467_()) {
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> observer), new SyncCreeperChargePacket(target.m_20148_(), data.getTimer("creeper_charged_until")));
            }
        });
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        // Skipped on the client side and for non-players; only the standing pose is resized, so
        // other poses keep their own sizes.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        if (event.getPose() == Pose.STANDING) player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // Every other race gets the standard 0.6 x 1.8 box back, which also undoes the tall
            // box after a race change away from ENDERMAN.
            if(safeRace(data.getRace()) == Race.ENDERMAN) { event.setNewSize(EntityDimensions.m_20395_(0.6f, 2.9f)); event.setNewEyeHeight(2.63f); } 
            else { event.setNewSize(EntityDimensions.m_20395_(0.6f, 1.8f)); event.setNewEyeHeight(1.62f); }
        });
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The original player's capabilities must be revived before they can be read, and are
        // invalidated again afterwards.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(RaceDataProvider.RACE_DATA).ifPresent(oldData -> {
            event.getEntity().getCapability(RaceDataProvider.RACE_DATA).ifPresent(newData -> {
                // Copying through an NBT round trip carries the whole race state, timers and
                // counters included, to the new player object on respawn or dimension change.
                newData.deserializeNBT(oldData.serializeNBT());
            });
        });
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            Race race = safeRace(data.getRace());
            // Cancelling the event removes fall damage entirely for these races.
            if (race == Race.SLIME || race == Race.ENDERMAN || race == Race.DRAGON) event.setCanceled(true);
            else if (race == Race.ARANA && event.getDistance() <= 8.0f) event.setCanceled(true);
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is handled, so each server tick runs this logic
        // once.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        final Player player = event.player;
        final long now = player.m_9236_().m_46467_();
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            // Delayed timers are checked every tick, before the once-per-second block, so their
            // expiry is not held back by up to 19 ticks.
            handleDelayedTimers(player, data, now);
            SunHelmetWear.tick(player, data);
            if(safeRace(data.getRace()) == Race.AHOGADO) DepthsCrownHandler.suppressLandWeakness(player);
            if(safeRace(data.getRace()) == Race.CREEPER) {
                // Arms a forced fuse 60 ticks ahead when player.m_20094_() passes 80, no fuse is
                // already pending and the explosion cooldown has passed.
                if(player.m_20094_() > 80 && data.getTimer("creeper_auto_fuse") == 0 && now >= data.getAbilityCooldown("creeper_explosion")) data.setTimer("creeper_auto_fuse", now + 60);
                long forced = data.getTimer("creeper_auto_fuse");
                if(forced > 0) {
                    // Both fuse timers are cleared before detonating so the blast cannot fire
                    // twice; forced - 60 passes the tick the fuse was armed as its start.
                    if(now >= forced && player instanceof ServerPlayer sp) { data.setTimer("creeper_auto_fuse", 0); data.setTimer("creeper_fuse_start", 0); RequestCreeperFusePacket.detonate(sp, data, now, forced - 60); }
                    else if(player.f_19797_ % 20 == 0) player.m_5661_(Component.m_237110_("dranoto.message.unstable", new Object[]{Math.max(0L, (forced - now + 19) / 20)}), true);
                }
            }
            // Spiders wear no leg or foot armor but their abdomen armor: move it back to the inventory or drop it
            if(safeRace(data.getRace()) == Race.ARANA) {
                boolean returned = false;
                for(EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    ItemStack equipped = player.m_6844_(slot);
                    if(!equipped.m_41619_() && !(equipped.m_41720_() instanceof SpiderAbdomenArmorItem)) {
                        // The stack is copied before the slot is cleared, so the item survives the
                        // clear.
                        ItemStack item = equipped.m_41777_();
                        player.m_8061_(slot, ItemStack.f_41583_);
                        // Adding to the inventory shrinks the copy by what fit; whatever is left
                        // is dropped, so nothing is lost when the inventory is full.
                        player.m_150109_().m_36054_(item);
                        if(!item.m_41619_()) player.m_36176_(item, false);
                        returned = true;
                    }
                }
                if(returned) player.m_5661_(Component.m_237115_("dranoto.message.spider_armor"), true);
            }
            // Wall climbing for spiders
            if(safeRace(data.getRace()) == Race.ARANA && player.f_19862_ && !player.m_6144_() && !player.m_150110_().f_35935_ && !player.m_5833_()) {
                Vec3 v = player.m_20184_();
                // Vertical speed is raised to at least 0.22 without slowing a faster upward
                // motion, and fall distance is reset so the climb cannot build fall damage.
                player.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.22), v.f_82481_);
                player.f_19789_ = 0.0f;
            }
            // This return leaves only the lambda; everything below runs once every 20 ticks.
            if (event.player.f_19797_ % 20 != 0) return;
            Race race = safeRace(data.getRace());
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                // Both speed modifiers are removed each second and re-added only if their
                // condition still holds, so they vanish as soon as it stops holding.
                speed.m_22120_(SPIDER_NIGHT_UUID);
                speed.m_22120_(SLIME_DRY_UUID);
                if (race == Race.ARANA && player.m_9236_().m_46462_()) speed.m_22118_(new AttributeModifier(SPIDER_NIGHT_UUID, "spider_night_speed", 0.09d, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
            if (attackSpeed != null) {
                attackSpeed.m_22120_(VINDICATOR_AXE_UUID);
                // The axe bonus is re-checked each second against the main-hand item, so switching
                // away from an axe drops it within 20 ticks.
                if (race == Race.VINDICATOR && player.m_21205_().m_41720_() instanceof AxeItem) attackSpeed.m_22118_(new AttributeModifier(VINDICATOR_AXE_UUID, "vindicator_axe_speed", 0.3d, AttributeModifier.Operation.ADDITION));
            }
            AttributeInstance toughness = player.m_21051_(Attributes.f_22285_);
            if (toughness != null) toughness.m_22120_(VINDICATOR_EMERALD_UUID);
            boolean isDay = player.m_9236_().m_46461_(), exposedToSky = player.m_9236_().m_45527_(player.m_20183_()), nightTime = player.m_9236_().m_46462_();
            ItemStack mainHand = player.m_21205_(), helmet = player.m_6844_(EquipmentSlot.HEAD);
            switch (race) {
                case VINDICATOR -> {
                    // Emeralds are capped at 60 and counted in steps of 10 worth 0.5 each: 37
                    // emeralds give floor(3.7) * 0.5 = 1.5, and 60 or more give the top value of
                    // 3.0.
                    int emeralds = Math.min(60, player.m_150109_().m_18947_(Items.f_42616_));
                    double bonus = Math.floor(emeralds / 10.0) * 0.5;
                    // Nothing is added below 10 emeralds, since the modifier was already removed
                    // above.
                    if (toughness != null && bonus > 0) toughness.m_22118_(new AttributeModifier(VINDICATOR_EMERALD_UUID, "vindicator_emeralds", bonus, AttributeModifier.Operation.ADDITION));
                }
                case ZOMBIE -> {
                    // m_20254_(4) is applied only in daytime, under open sky, when m_20070_() is
                    // false and the head slot is empty.
                    if (isDay && exposedToSky && !player.m_20070_() && helmet.m_41619_()) player.m_20254_(4);
                    // Effects of 40 ticks renewed every 20 ticks overlap, so they do not lapse
                    // between checks.
                    if (mainHand.m_41720_() instanceof ShovelItem) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, true, false, false));
                }
                case ESQUELETO -> {
                    if (isDay && exposedToSky && !player.m_20070_() && helmet.m_41619_()) player.m_20254_(4);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false, false));
                    if (nightTime && exposedToSky) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, true, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, true, false, false));
                    }
                    // Wolves within 16 blocks that are alive and have no target turn on the
                    // player; wolves already fighting something else are left alone.
                    for (Wolf wolf : player.m_9236_().m_6443_(Wolf.class, player.m_20191_().m_82400_(16.0), w -> w.m_6084_())) if (wolf.m_5448_() == null) wolf.m_6710_(player);
                }
                case ARANA -> {
                    if (nightTime) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, true, false, false));
                    else if(isDay && player.m_9236_().f_46441_.m_188503_(20) == 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0, true, false, false));
                }
                case AHOGADO -> {
                    if (player.m_20069_()) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 220, 0, true, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 40, 0, true, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, true, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, true, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 40, 0, true, false, false));
                    } else {
                        if (player.m_9236_().m_46758_(player.m_20183_())) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, true, false, false));
                        else if (player.m_9236_().f_46441_.m_188503_(3) == 0) DepthsCrownHandler.applyLandWeakness(player);
                    }
                    // A held trident without the Enchantments.f_44955_ enchantment gets it at
                    // level 1; an existing level is kept.
                    if (mainHand.m_41720_() instanceof TridentItem && EnchantmentHelper.m_44843_(Enchantments.f_44955_, mainHand) == 0) mainHand.m_41663_(Enchantments.f_44955_, 1);
                }
                case BRUJO -> {
                    if (nearbyCat(player, 6)) player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 40, 0, true, false, false));
                    if (isWearingOrHoldingIron(player)) player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, true, false, false));
                }
                case EVOCADOR -> {
                    boolean hasTotem = player.m_150109_().m_36063_(new ItemStack(Items.f_42747_));
                    if (hasTotem) { player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, true, false, false)); player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 40, 1, true, false, false)); }
                }
                case GOLEM -> {
                    // Each second in water the golem's vertical speed is set to -0.2 while
                    // horizontal speed is kept.
                    if(player.m_20069_()) player.m_20334_(player.m_20184_().f_82479_, -0.2, player.m_20184_().f_82481_);
                    if (AbilityEffects.isWearingFullIron(player)) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, true, false, false));
                }
                case ENDERMAN -> EndermanWeatherProtection.hurtFromWeather(player, player.m_20069_(), player.m_9236_().m_46758_(player.m_20183_()));
                case CREEPER -> {
                    // Each monster within 16 blocks that targets the player has a 1 in 3 chance
                    // per second to drop its target.
                    for (Monster m : player.m_9236_().m_6443_(Monster.class, player.m_20191_().m_82400_(16.0), mob -> mob.m_5448_() == player)) if (player.m_9236_().f_46441_.m_188503_(3) == 0) m.m_6710_(null);
                    if (nearbyCat(player, 6)) player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 4, true, false, false));
                }
                case SLIME -> {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 2, true, false, false));
                    if(player.m_20069_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, true, false, false));
                    // Away from rain and off the two listed blocks, the slime moves 20 percent
                    // slower; the modifier was removed above, so it lasts only while the condition
                    // holds.
                    if(!player.m_9236_().m_46758_(player.m_20183_()) && !player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50135_) && !player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50352_) && speed != null) speed.m_22118_(new AttributeModifier(SLIME_DRY_UUID, "slime_dry_ground", -0.2d, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
                // The second-level effect applies at half health or below: with 20 max health, at
                // 10 or less.
                case WITHER -> { player.m_7311_(0); if(player.m_21223_() <= player.m_21233_() / 2f) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 1, true, false, false)); }
                // A 1 in 10 chance each second of a 60-tick effect.
                case WARDEN -> { if(player.m_9236_().f_46441_.m_188503_(10) == 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, true, false, false)); }
                default -> {}
            }
        });
    }
    /**
     * Runs every server tick. Each timer compares stored absolute game times with now and is reset
     * to 0 once it fires, which keeps one-shot actions from repeating.
     */
    private static void handleDelayedTimers(Player player, IRaceData data, long now) {
        long slimeShrinkUntil = data.getTimer("slime_second_life_until");
        // When the second-life time passes, the max-health modifier is removed and the timer
        // cleared, so removal happens once.
        if(slimeShrinkUntil > 0 && now >= slimeShrinkUntil) {
            AttributeInstance maxHealthAttr = player.m_21051_(Attributes.f_22276_);
            if(maxHealthAttr != null) maxHealthAttr.m_22120_(SLIME_SECOND_LIFE_UUID);
            data.setTimer("slime_second_life_until", 0);
        }

        // Slime jump: charge while sneaking on the ground, launch on release
        long slimeReady = data.getTimer("slime_charge_ready");
        // Charging works only while the ready window is open and the race is still SLIME.
        if (slimeReady > now && safeRace(data.getRace()) == Race.SLIME) {
            if (player.m_6144_() && player.m_20096_()) {
                // The charge start is recorded only once, on the first tick sneaking on the
                // ground.
                if (data.getTimer("slime_charge_start") == 0L) data.setTimer("slime_charge_start", now);
            } else if (data.getTimer("slime_charge_start") > 0L) {
                // Charge grows over 40 ticks: 20 ticks held gives 0.5, a horizontal factor of 1.3
                // along the look vector and a vertical speed of 1.0; 40 or more ticks give 1.8 and
                // 1.35.
                double charge = Math.min(1.0d, (now - data.getTimer("slime_charge_start")) / 40.0d);
                Vec3 look = player.m_20154_();
                player.m_20334_(look.f_82479_ * (0.8d + charge), 0.65d + charge * 0.7d, look.f_82481_ * (0.8d + charge));
                // f_19864_ is set so the new velocity takes effect for the player.
                player.f_19864_ = true;
                data.setTimer("slime_charge_ready", 0);
                data.setTimer("slime_charge_start", 0);
                // Opens a 100-tick landing window in which touching the ground makes a shockwave.
                data.setTimer("slime_landing", now + 100);
                AbilityCooldowns.slimePhaseEndsAt(data, now + 100);
                DranoToMod.syncToClient(player);
                data.setTimer("slime_launch_tick", now);
            }
        } else if (slimeReady > 0 && now >= slimeReady) {
            data.setTimer("slime_charge_ready", 0);
            data.setTimer("slime_charge_start", 0);
        }

        // More than 8 ticks must pass after launch, so the ground still under the player at launch
        // does not set off the shockwave.
        if (data.getTimer("slime_landing") > now && now > data.getTimer("slime_launch_tick") + 8L && player.m_20096_()) {
            for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(2.0), e -> e != player)) {
                target.m_6469_(player.m_269291_().m_269075_(player), 5.0f);
                // Knockback points from the player toward each target, so entities within 2 blocks
                // are pushed outward after taking 5 damage.
                target.m_5997_(target.m_20185_() - player.m_20185_(), 0.4d, target.m_20189_() - player.m_20189_());
            }
            data.setTimer("slime_landing", 0);
            AbilityCooldowns.slimePhaseEndsAt(data, now);
            DranoToMod.syncToClient(player);
        }
        // If the player never lands in time, the phase still ends at the window's stored end time
        // rather than now.
        if (data.getTimer("slime_landing") > 0 && now >= data.getTimer("slime_landing")) {
            long end = data.getTimer("slime_landing");
            data.setTimer("slime_landing", 0);
            AbilityCooldowns.slimePhaseEndsAt(data, end);
            DranoToMod.syncToClient(player);
        }

        long rageEnd = data.getTimer("vindicator_rage_end");
        // When rage ends, two 60-tick effects are applied as an aftermath and the timer is
        // cleared.
        if (rageEnd > 0 && now >= rageEnd) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
            data.setTimer("vindicator_rage_end", 0);
        }

        DragonMasteryHandler.updateFlight(player, data);
        long flightUntil = data.getTimer("dragon_flight");
        if (flightUntil > 0) {
            boolean actuallyFlying = player.m_150110_().f_35935_;
            boolean wasFlying = data.getCounter("dragon_was_flying") == 1;
            // A fly-pose packet goes to the player and trackers only when the flying state
            // changes, not every tick.
            if (actuallyFlying != wasFlying && player instanceof ServerPlayer sp) {
                data.setCounter("dragon_was_flying", actuallyFlying ? 1 : 0);
                NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp), new SyncFlyPosePacket(sp.m_19879_(), actuallyFlying));
            }
            if (now >= flightUntil) {
                player.m_150110_().f_35935_ = false;
                // Creative and spectator players keep their own ability to fly; abilities are then
                // sent to the client.
                if (!player.m_7500_() && !player.m_5833_()) player.m_150110_().f_35936_ = false;
                player.m_6885_();
                // A last pose packet is sent only if the player was flying, so viewers drop the
                // flying pose.
                if (player instanceof ServerPlayer sp2 && wasFlying) NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp2), new SyncFlyPosePacket(sp2.m_19879_(), false));
                data.setCounter("dragon_was_flying", 0);
                data.setTimer("dragon_flight", 0);
            }
        }
        DragonMasteryHandler.drain(player, data, now);
        long absorptionExplodeAt = data.getTimer("wither_absorption_explode");
        if(absorptionExplodeAt > 0 && now >= absorptionExplodeAt) {
            // Power 2.2 with ExplosionInteraction.NONE, so the blast does not break blocks.
            player.m_9236_().m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), 2.2f, Level.ExplosionInteraction.NONE);
            data.setTimer("wither_absorption_explode", 0L);
        }
    }

    private static boolean nearbyCat(Player player, double radius) {
        // Searches the player's box grown by radius on each side, so the area is a box, not a
        // sphere.
        return !player.m_9236_().m_45976_(Cat.class, player.m_20191_().m_82400_(radius)).isEmpty();
    }

    private static boolean isWearingOrHoldingIron(Player player) {
        // Any worn armor piece of the IRON material counts; otherwise the main-hand item counts
        // only if its registry path starts with iron_, as in iron_sword.
        for (ItemStack stack : player.m_6168_()) if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40401_() == ArmorMaterials.IRON) return true;
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        return key != null && key.m_135815_().startsWith("iron_");
    }

    /**
     * A race name that is not a Race constant falls back to HUMANO instead of throwing, so every
     * handler can switch on the result.
     */
    public static Race safeRace(String name) { try { return Race.valueOf(name); } catch (IllegalArgumentException e) { return Race.HUMANO; } }
}
