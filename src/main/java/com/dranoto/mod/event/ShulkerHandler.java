/*
 * Runs shulker-race behaviour on the server. Each player tick reads the shell from race-data
 * counters, updates the shared CLOSED set and the attribute modifiers, and writes the shell back.
 * While closed(player) holds, HIGHEST-priority handlers cancel that player's attacks,
 * interactions, item use and block breaking, send arrows back, and hurt scales damage to 20%.
 * Closed-state changes reach clients through SyncShulkerStatePacket. Lifecycle events call cleanup
 * to reset modifiers and set membership. shoot fires a ShulkerBolt at the nearest valid target in
 * front of the shooter, gated by an unlock and a cooldown.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.ShulkerBolt;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.SyncShulkerStatePacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.ShulkerShell;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class ShulkerHandler {
    /**
     * Ability key that shoot uses for both the unlock check and the stored cooldown.
     */
    public static final String BULLET = "shulker_bullet";
    /**
     * Fixed ids let modifier find and replace its own entry. ARMOR and TOUGHNESS follow the shell,
     * and WET is set per tick.
     */
    private static final UUID ARMOR = UUID.fromString("c2222222-0000-0000-0000-000000000001");
    private static final UUID WET = UUID.fromString("c2222222-0000-0000-0000-000000000002");
    private static final UUID TOUGHNESS = UUID.fromString("c2222222-0000-0000-0000-000000000005");
    /**
     * UUIDs of players that were closed at their last processed tick, shared by all players. The
     * set is not persisted and exists only to detect open/close transitions, so stop empties it.
     */
    private static final Set<UUID> CLOSED = new HashSet<>();

    private ShulkerHandler() {}

    public static boolean isShulker(Player player) { return player.getCapability(RaceDataProvider.RACE_DATA).map(d -> Race.SHULKER.name().equals(d.getRace())).orElse(false); }
    /**
     * Computed fresh from live player state rather than read from CLOSED, so event handlers
     * between ticks see the current pose.
     */
    public static boolean closed(Player player) { return isShulker(player) && player.m_6084_() && !player.m_5833_() && !player.m_20159_() && player.m_6144_(); }
    /**
     * Builds a new shell from nine counters: durability and reinforced flag for parts 0 to 3, plus
     * repair progress. A reinforced flag of exactly 1 reads as true and any other value as false.
     * Mutations are lost unless save is called afterwards.
     */
    public static ShulkerShell load(IRaceData data) {
        ShulkerShell shell = new ShulkerShell();
        for (int i = 0; i < 4; i++) shell.restore(i, data.getCounter("shulker_durability_" + i), data.getCounter("shulker_reinforced_" + i) == 1);
        shell.restoreRepairProgress(data.getCounter("shulker_repair")); return shell;
    }
    public static void save(IRaceData data, ShulkerShell shell) {
        for (int i = 0; i < 4; i++) { data.setCounter("shulker_durability_" + i, shell.remaining(i)); data.setCounter("shulker_reinforced_" + i, shell.reinforced(i) ? 1 : 0); }
        data.setCounter("shulker_repair", shell.repairTicks());
    }
    /**
     * If the modifier with this id already has the same amount, the method returns early, so
     * calling it each tick does no work when nothing changed. Otherwise the id is cleared and,
     * only for a nonzero value, re-added, which is how a value of 0 removes it.
     */
    private static void modifier(Player player, Attribute attribute, UUID id, double value, AttributeModifier.Operation op) {
        AttributeInstance instance = player.m_21051_(attribute); if (instance == null) return;
        AttributeModifier old = instance.m_22111_(id); if (old != null && old.m_22218_() == value) return;
        instance.m_22120_(id); if (value != 0.0) instance.m_22118_(new AttributeModifier(id, "shulker_shell", value, op));
    }
    public static void refreshArmor(Player player, ShulkerShell shell) { modifier(player, Attributes.f_22284_, ARMOR, shell.armor(), AttributeModifier.Operation.ADDITION); modifier(player, Attributes.f_22285_, TOUGHNESS, shell.toughness(), AttributeModifier.Operation.ADDITION); }
    /**
     * Can be called for any player and more than once. With value 0 the modifiers are only
     * removed, and the repair counter is zeroed so partial progress does not carry over.
     */
    public static void cleanup(ServerPlayer player) {
        boolean wasClosed = CLOSED.remove(player.m_20148_());
        restoreLegacyGravity(player);
        modifier(player, Attributes.f_22284_, ARMOR, 0.0, AttributeModifier.Operation.ADDITION);
        modifier(player, Attributes.f_22285_, TOUGHNESS, 0.0, AttributeModifier.Operation.ADDITION);
        modifier(player, Attributes.f_22279_, WET, 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> d.setCounter("shulker_repair", 0));
        // Only a player who was in CLOSED gets the open packet, so clients that saw a closed shell
        // are told it opened.
        if (wasClosed) { send(player, false); player.m_6210_(); }
    }
    /**
     * Called at the start of every tick and in cleanup. After the first run the key is gone, so
     * later calls do nothing.
     */
    private static void restoreLegacyGravity(ServerPlayer player) {
        // Applies a gravity flag stored in persistent data, then drops the stored key.
        if (player.getPersistentData().m_128441_("DranoToShulkerGravity")) {
            player.m_20242_(player.getPersistentData().m_128471_("DranoToShulkerGravity"));
            player.getPersistentData().m_128473_("DranoToShulkerGravity");
        }
    }

    /**
     * Reaches the player and every client currently tracking them. Clients that start tracking
     * later are covered by track.
     */
    private static void send(ServerPlayer player, boolean closed) { NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new SyncShulkerStatePacket(player.m_20148_(), closed)); }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the tick, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        restoreLegacyGravity(player);
        // A player who changed race while closed is cleaned up once. The CLOSED check keeps
        // cleanup from running every tick for ordinary players.
        if (!isShulker(player)) { if (CLOSED.contains(player.m_20148_())) { cleanup(player); } return; }
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            ShulkerShell shell = load(data); boolean closed = closed(player), wasClosed = CLOSED.contains(player.m_20148_());
            // CLOSED is updated before the packet goes out, so the next tick compares against the
            // new state and the transition is sent only once.
            if (closed && !wasClosed) { CLOSED.add(player.m_20148_()); player.m_5810_(); player.m_6858_(false); send(player, true); player.m_6210_(); }
            else if (!closed && wasClosed) { CLOSED.remove(player.m_20148_()); send(player, false); player.m_6210_(); }
            if (closed) {
                // Horizontal velocity is zeroed while vertical velocity is kept, so a closed
                // player cannot move sideways but still rises or falls.
                Vec3 motion = player.m_20184_(); player.m_20334_(0.0, motion.f_82480_, 0.0); player.f_19789_ = 0.0F; player.m_5810_(); player.m_6858_(false);
                if (player.f_19797_ % 20 == 0) player.m_36399_(0.13333334F);
            }
            // The shell is saved straight away because load creates a new object each tick.
            // refreshArmor is cheap when the values are unchanged because of the early return in
            // modifier.
            boolean repaired = shell.repairTick(closed); save(data, shell); refreshArmor(player, shell);
            // With MULTIPLY_TOTAL, -0.3 scales the attribute's final value by 0.7 while m_20070_
            // holds. Otherwise the modifier is removed.
            modifier(player, Attributes.f_22279_, WET, player.m_20070_() ? -0.3 : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
            boolean returned = false;
            // Chest and leg armor cannot be worn; move it back to the inventory or drop it.
            for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.CHEST, EquipmentSlot.LEGS }) {
                ItemStack stack = player.m_6844_(slot); if (stack.m_41619_()) continue;
                // The copy is taken before the slot is emptied. Whatever is left in the copy after
                // the inventory call is dropped, so the item is not lost.
                ItemStack copy = stack.m_41777_(); player.m_8061_(slot, ItemStack.f_41583_); player.m_150109_().m_36054_(copy); if (!copy.m_41619_()) player.m_36176_(copy, false); returned = true;
            }
            if (returned) player.m_5661_(Component.m_237115_("dranoto.shulker.armor_restricted"), true);
            if (repaired && !shell.damaged()) player.m_5661_(Component.m_237115_("dranoto.shulker.repaired"), true);
            // Full syncs happen on any change, otherwise only once every 20 ticks.
            if (repaired || returned || closed != wasClosed || player.f_19797_ % 20 == 0) DranoToMod.syncToClient(player);
        });
    }

    /**
     * Refused while closed. Returns true only when the part was newly reinforced and the shell
     * saved. An already reinforced part shows a message and changes nothing.
     */
    public static boolean reinforce(Player player, int part) {
        if (!isShulker(player) || closed(player)) return false;
        return player.getCapability(RaceDataProvider.RACE_DATA).map(d -> { ShulkerShell shell = load(d); if (!shell.reinforce(part)) { player.m_5661_(Component.m_237115_("dranoto.shulker.already_reinforced"), true); return false; } save(d, shell); refreshArmor(player, shell); DranoToMod.syncToClient(player); player.m_5661_(Component.m_237115_("dranoto.shulker.reinforced"), true); return true; }).orElse(false);
    }
    /**
     * Other players qualify only if all four further checks pass. If m_20194_ returns null, no
     * player is ever a valid target.
     */
    public static boolean canHit(Player source, LivingEntity target) { return target != source && target.m_6084_() && !target.m_7307_(source) && (!(target instanceof Player other) || (!other.m_5833_() && !other.m_7500_() && source.m_7099_(other) && source.m_20194_() != null && source.m_20194_().m_129799_())); }
    public static void shoot(ServerPlayer shooter) {
        if (!isShulker(shooter) || shooter.m_5833_() || !shooter.m_6084_()) return;
        shooter.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            long now = shooter.m_9236_().m_46467_();
            // The cooldown is stored as an absolute game time, so the ability stays blocked while
            // now is before it.
            if (!data.isAbilityUnlocked(BULLET) || now < data.getAbilityCooldown(BULLET)) return;
            Vec3 eye = shooter.m_146892_(), look = shooter.m_20154_();
            // The first block the ray meets, up to 24 units along the look vector, caps the
            // targeting range. Fluids are ignored.
            HitResult hit = shooter.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(24.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
            // Squared distances: the nearest entity in front of the first blocking block is the target.
            double nearest = eye.m_82557_(hit.m_82450_()); LivingEntity near = null;
            // Candidates come from the shooter's box swept 24 units along the look vector and
            // grown by 1, filtered through canHit.
            for (LivingEntity target : shooter.m_9236_().m_6443_(LivingEntity.class, shooter.m_20191_().m_82369_(look.m_82490_(24.0)).m_82400_(1.0), candidate -> canHit(shooter, candidate))) {
                // Each box is grown by 0.25, so near misses still count. The point is present only
                // if the ray segment crosses the grown box.
                Optional<Vec3> point = target.m_20191_().m_82400_(0.25).m_82371_(eye, eye.m_82549_(look.m_82490_(24.0)));
                if (point.isPresent() && eye.m_82557_(point.get()) < nearest) { nearest = eye.m_82557_(point.get()); near = target; }
            }
            // With no target the cooldown is not started.
            if (near == null) { shooter.m_5661_(Component.m_237115_("dranoto.shulker.no_target"), true); return; }
            ShulkerBolt bolt = new ShulkerBolt(shooter.m_284548_(), shooter, near);
            // Cooldown, sound and sync happen only if the bolt was actually added to the level.
            if (shooter.m_9236_().m_7967_(bolt)) { data.setAbilityCooldown(BULLET, now + ShulkerShell.BULLET_COOLDOWN); shooter.m_9236_().m_5594_(null, shooter.m_20183_(), SoundEvents.f_12417_, SoundSource.PLAYERS, 1.0F, 1.0F); DranoToMod.syncToClient(shooter); }
        });
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent event) {
        // A closed player can damage nothing. A closed player hit by an arrow takes no damage and,
        // on the server, sends the arrow back.
        if (event.getSource().m_7640_() instanceof Player player && closed(player)) { event.setCanceled(true); return; }
        if (event.getEntity() instanceof Player player && closed(player) && event.getSource().m_7640_() instanceof AbstractArrow arrow) {
            if (!player.m_9236_().f_46443_) reflect(player, arrow);
            event.setCanceled(true);
        }
    }
    private static void reflect(Player player, AbstractArrow arrow) {
        Vec3 velocity = arrow.m_20184_();
        // The arrow is turned back along its incoming path. If its squared speed is 0.001 or less,
        // the player's look direction is used instead. For example, velocity (0,0,-2) gives
        // direction (0,0,1) and speed 2.
        Vec3 direction = velocity.m_82556_() > 0.001 ? velocity.m_82541_().m_82490_(-1.0) : player.m_20154_();
        // Placed 1.1 from the player's box centre so it does not immediately collide with the same
        // player.
        arrow.m_146884_(player.m_20191_().m_82399_().m_82549_(direction.m_82490_(1.1)));
        // The speed never drops below 0.8, so a slow arrow still leaves.
        arrow.m_20256_(direction.m_82490_(Math.max(0.8, velocity.m_82553_())));
        arrow.m_5602_(player);
        arrow.f_19812_ = true;
        arrow.f_19864_ = true;
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void impact(ProjectileImpactEvent event) {
        // Covers arrows stopped at the impact stage, before any attack event. It runs only on the
        // server.
        if (!event.getEntity().m_9236_().f_46443_ && event.getProjectile() instanceof AbstractArrow arrow && event.getRayTraceResult() instanceof EntityHitResult hit && hit.m_82443_() instanceof Player player && closed(player)) { event.setCanceled(true); reflect(player, arrow); }
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingHurtEvent event) {
        // LOWEST priority, so the amount seen here already includes earlier handlers. Zero or
        // negative damage and non-shulkers are ignored.
        if (event.isCanceled() || event.getAmount() <= 0.0F || !(event.getEntity() instanceof ServerPlayer player) || !isShulker(player)) return;
        // Sources in this tag neither get reduced nor wear the shell.
        DamageSource source = event.getSource(); if (source.m_269533_(DamageTypeTags.f_268490_)) return;
        if (closed(player) && !source.m_269533_(DamageTypeTags.f_268630_)) {
            // A closed shell lets through 20% of the damage in total, counting any Resistance effect.
            MobEffectInstance resistance = player.m_21124_(MobEffects.f_19606_);
            // With no effect, existing is 1 and damage is scaled by 0.2. At amplifier 0, existing
            // is 0.8 and the scale is 0.25, so 10 damage becomes 2.5 and then 2 after Resistance.
            // At amplifier 3 or higher, existing is 0.2 or less and nothing changes.
            float existing = resistance == null ? 1.0F : Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
            if (existing > 0.2F) event.setAmount(event.getAmount() * (0.2F / existing));
        }
        // The shell wears by the amount left after any reduction, whether open or closed.
        player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> { ShulkerShell shell = load(d); shell.wear(event.getAmount()); save(d, shell); DranoToMod.syncToClient(player); });
    }
    /**
     * Cancels every fall event for shulkers, open or closed.
     */
    @SubscribeEvent public static void fall(LivingFallEvent event) { if (event.getEntity() instanceof Player player && isShulker(player)) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void size(EntityEvent.Size event) { if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && closed(player)) { event.setNewSize(EntityDimensions.m_20395_(0.7F, 0.9F)); event.setNewEyeHeight(0.65F); } }
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void melee(AttackEntityEvent event) { if (closed(event.getEntity())) event.setCanceled(true); }
    /**
     * setCanceled may only be used on cancelable subtypes, hence the isCancelable check.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void interact(PlayerInteractEvent event) { if (event.isCancelable() && closed(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void use(LivingEntityUseItemEvent.Start event) { if (event.getEntity() instanceof Player player && closed(player)) event.setCanceled(true); }
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void blockBreak(BlockEvent.BreakEvent event) { if (closed(event.getPlayer())) event.setCanceled(true); }
    /**
     * A new viewer gets the target's current state directly, because the broadcast fires only on
     * changes.
     */
    @SubscribeEvent public static void track(PlayerEvent.StartTracking event) { if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new SyncShulkerStatePacket(target.m_20148_(), closed(target))); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player) cleanup(player); }
    /**
     * cleanup strips the shell modifiers before race passives are applied again and the client is
     * synced.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void login(PlayerEvent.PlayerLoggedInEvent event) { if (event.getEntity() instanceof ServerPlayer player) { cleanup(player); DranoToMod.applyRacePassives(player); DranoToMod.syncToClient(player); } }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void respawn(PlayerEvent.PlayerRespawnEvent event) { if (event.getEntity() instanceof ServerPlayer player) { cleanup(player); DranoToMod.applyRacePassives(player); DranoToMod.syncToClient(player); } }
    /**
     * Only cleanup is run here. The next tick re-adds modifiers and re-closes the shell if the
     * pose still holds.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { if (event.getEntity() instanceof ServerPlayer player) cleanup(player); }
    /**
     * Skipped when another handler cancelled the death.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void death(LivingDeathEvent event) { if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) cleanup(player); }
    /**
     * CLOSED is cleared after the loop to drop any UUIDs of players who are no longer in the list.
     */
    @SubscribeEvent public static void stop(ServerStoppingEvent event) { for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) cleanup(player); CLOSED.clear(); }
}
