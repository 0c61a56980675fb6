// Stand-in for Minecraft's Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround, noGravity, invulnerable, removed;
    /** Host-only: the stand-in has no fluids, so whoever places the entity says whether it is in water. */
    private boolean inWater;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private int remainingFireTicks;
    private byte sharedFlags;
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean customNameVisible;
    private float maxUpStep = 0.6F;
    /** Host-only: while set, m_19983_ collects item entities here instead of adding them (death drops). */
    protected List<ItemEntity> capturedDrops;
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19864_;
    public boolean f_19862_;
    public boolean f_19812_;
    public float f_19789_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions();
        // Posts neither EntityEvent.EntityConstructing nor a size event, as Forge's constructor
        // does; size listeners run only through m_6210_.
        this.eyeHeight = standingEyeHeight(dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        gatherCapabilities();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    /** Host-only: the type this entity was made from. */
    public EntityType<?> type() { return type; }
    public Level m_9236_() { return level; }
    /** Host-only: moves the entity into another level. */
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20234_(int id) { this.id = id; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + eyeHeight; }
    public double m_20227_(double fraction) { return y + m_20206_() * fraction; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_20219_(Vec3 pos) { m_146884_(pos); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        setXRot(xRot);
    }
    public double m_20280_(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double m_20238_(Vec3 pos) { return distanceToSqr(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    private double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return yHeadRot; }
    public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F), yaw = -yRot * ((float) Math.PI / 180F);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z); f_19812_ = true; }
    /**
     * Adds the vector to the position with no collision, whereas Minecraft's version clips the
     * move against blocks and entities.
     */
    public void m_6478_(MoverType type, Vec3 move) { m_6034_(x + move.f_82479_, y + move.f_82480_, z + move.f_82481_); }
    public boolean m_20096_() { return onGround; }
    /** Host-only: whatever moves the entity says whether it landed. */
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_20147_() { return invulnerable; }

    /** Posts EntityEvent.Size with the type's size and applies what the listeners set. */
    public void m_6210_() {
        EntityEvent.Size event = new EntityEvent.Size(this, Pose.STANDING, type.dimensions(), standingEyeHeight(type.dimensions()));
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
    }
    protected float standingEyeHeight(EntityDimensions dimensions) { return dimensions.height * 0.85F; }
    /** Host-only: what a size event decided. */
    public void setDimensions(EntityDimensions dimensions, float eyeHeight) { this.dimensions = dimensions; this.eyeHeight = eyeHeight; }
    public float m_20205_() { return dimensions.width; }
    public float m_20206_() { return dimensions.height; }
    public AABB m_20191_() {
        double w = dimensions.width / 2.0;
        return new AABB(new Vec3(x - w, y, z - w), new Vec3(x + w, y + dimensions.height, z + w));
    }

    /**
     * Only counts ticks and fire down; Minecraft's tick also burns an entity that is on fire each
     * second and checks fluids, portals and more.
     */
    public void m_8119_() { f_19797_++; if (remainingFireTicks > 0) remainingFireTicks--; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    /** Removes the entity; one that was in its level posts EntityLeaveLevelEvent, once. */
    public void m_146870_() {
        if (removed) return;
        boolean inLevel = level.m_6815_(id) == this;
        removed = true;
        m_20153_();
        if (inLevel) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
    }

    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    /**
     * Fire protection on a living entity does not shorten the time here, as it does in Minecraft.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public boolean m_6060_() { return remainingFireTicks > 0; }

    public boolean m_20069_() { return inWater; }
    /** Host-only: puts the entity in or out of water. */
    public void setInWater(boolean inWater) { this.inWater = inWater; }
    public boolean m_20070_() { return inWater || level.m_46758_(m_20183_()); }
    private boolean inLava;
    /** Host-only: puts the entity in or out of lava. */
    public void setInLava(boolean inLava) { this.inLava = inLava; }
    public boolean m_20077_() { return inLava; }
    public boolean m_5833_() { return false; }
    public boolean m_6144_() { return flag(1); }
    /** Host-only: the crouch key. */
    public void setShiftKeyDown(boolean value) { m_20115_(1, value); }
    public boolean m_20142_() { return flag(3); }
    public void m_6858_(boolean value) { m_20115_(3, value); }
    /**
     * Reads the crouch-key flag, whereas Minecraft's version checks for the crouching pose.
     */
    public boolean m_6047_() { return m_6144_(); }
    public boolean m_20145_() { return flag(5); }
    private boolean flag(int flag) { return (sharedFlags & 1 << flag) != 0; }
    protected void m_20115_(int flag, boolean value) {
        sharedFlags = (byte) (value ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag));
    }

    /**
     * The player is ignored, whereas Minecraft lets spectators and teammates who can see friendly
     * invisibles see the entity.
     */
    public boolean isInvisibleTo(Player player) { return m_20145_(); }
    public boolean m_142038_() { return flag(6); }
    /**
     * Always false, whereas Minecraft compares scoreboard teams.
     */
    public boolean m_7307_(Entity other) { return false; }

    /**
     * Falls back to a literal of the type id, whereas Minecraft uses the type's translated
     * description.
     */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.id()); }
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public void m_6593_(Component name) { customName = name; }
    public boolean m_20151_() { return customNameVisible; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public float m_274421_() { return maxUpStep; }
    public void m_274367_(float step) { maxUpStep = step; }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        // No pickup delay is set on the item, whereas Minecraft's version gives it the default
        // delay.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        if (capturedDrops != null) capturedDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    public ItemEntity m_19998_(ItemLike item) { return m_19983_(new ItemStack(item)); }

    /**
     * Null here, whereas Minecraft builds the packet that adds this entity on clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored, and none of Minecraft's riding checks are made: whether the
        // vehicle takes the passenger, riding loops, Forge's mount event.
        if (vehicle == this || this.vehicle == vehicle) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }
    public void m_20153_() {
        for (Entity passenger : m_20197_()) passenger.stopRiding();
    }

    public net.minecraft.server.MinecraftServer m_20194_() { return level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public net.minecraft.util.RandomSource m_217043_() { return level.f_46441_; }
    public net.minecraft.core.BlockPos m_20183_() { return net.minecraft.core.BlockPos.m_274561_(x, y, z); }

    /** Host-only: saves position, motion, rotation, state and capabilities. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // X, Y, Z, MotionX and the like are flat keys, whereas Minecraft writes Pos, Motion and
        // Rotation as lists, so tags from the game do not load here.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    /** Host-only: reads back what {@link #m_20240_} wrote. */
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw"); xRot = tag.m_128457_("Pitch");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        remainingFireTicks = tag.m_128451_("Fire");
        noGravity = tag.m_128471_("NoGravity");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }
}
