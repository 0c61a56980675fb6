// Stand-in for Minecraft's LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker;
    private float health;
    private float absorption;
    private boolean dead;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTime, lastHurtMobTime;
    public float f_20883_;
    public float yBodyRotO;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : List.of(Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_,
                Attributes.f_22284_, Attributes.f_22285_))
            attributes.put(a, new AttributeInstance(a, a.defaultValue()));
        AttributeSupplier supplier = AttributeSupplier.forType(type);
        if (supplier != null) supplier.values().forEach(this::setBaseAttribute);
        this.health = m_21233_();
        this.combatTracker = new CombatTracker(this);
    }

    /** Host-only: gives the entity an attribute with this base value. */
    public void setBaseAttribute(Attribute attribute, double base) {
        attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, base)).setBaseValue(base);
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.defaultValue() : instance.m_22135_();
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
        if (this.health > 0.0F) dead = false;
    }
    public float getAbsorptionAmount() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0.0F, amount); }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** Posts the event on the game bus, on the server side only; true when a listener cancelled it. */
    private boolean post(Event event) { return !m_9236_().f_46443_ && MinecraftForge.EVENT_BUS.post(event); }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (post(event)) return;
        if (health > 0.0F && event.getAmount() > 0.0F) m_21153_(health + event.getAmount());
    }

    /**
     * The one place damage is applied: attack and hurt events, armour, absorption, the damage
     * event, then health; death at zero.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // An invulnerable entity refuses every source, whereas Minecraft lets sources that bypass
        // invulnerability and creative players through. There are also no hurt-cooldown ticks,
        // shield blocking, resistance effect, enchantment protection or knockback here.
        if (m_213877_() || dead || health <= 0.0F || m_20147_()) return false;
        if (post(new LivingAttackEvent(this, source, amount))) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTime = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTime = attacker.f_19797_;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return true;
        double armor = m_21133_(Attributes.f_22284_), toughness = m_21133_(Attributes.f_22285_);
        double reduction = Math.min(20.0, Math.max(armor / 5.0, armor - amount / (2.0 + toughness / 4.0))) / 25.0;
        float damage = (float) (amount * (1.0 - reduction));
        float absorbed = Math.min(absorption, damage);
        absorption -= absorbed;
        damage -= absorbed;
        LivingDamageEvent event = new LivingDamageEvent(this, source, damage);
        if (post(event)) return true;
        damage = event.getAmount();
        combatTracker.m_289194_(source, damage);
        m_21153_(health - damage);
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** Dies unless a LivingDeathEvent listener cancels it; then drops what m_7472_ spawns, after LivingDropsEvent. */
    public void m_6667_(DamageSource source) {
        if (dead || post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (!m_9236_().f_46443_) {
            List<ItemEntity> drops = new ArrayList<>();
            capturedDrops = drops;
            // Only m_7472_ runs, with looting 0 and recentlyHit true. Minecraft also rolls the
            // loot table and drops equipment and experience, with looting taken from the killer.
            try { m_7472_(source, 0, true); } finally { capturedDrops = null; }
            if (!post(new LivingDropsEvent(this, drops))) drops.forEach(m_9236_()::m_7967_);
        }
        // Non-players are removed at once, whereas Minecraft keeps a dead mob for its death
        // animation before removal.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
    }

    public CombatTracker m_21231_() { return combatTracker; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTime; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTime; }
    public LivingEntity m_21232_() { return lastHurtByMob; }
    public MobType m_6336_() { return MobType.UNDEFINED; }
    /**
     * Always 0, whereas Minecraft interpolates the swing progress.
     */
    public float m_21324_(float partialTick) { return 0.0F; }
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    /** Posts MobEffectEvent.Applicable (DENY refuses the effect), then MobEffectEvent.Added once it is in. */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, effect);
        post(applicable);
        if (applicable.getResult() == Event.Result.DENY) return false;
        // A stronger effect, or one of the same level that is no shorter, blocks the new one
        // outright, whereas Minecraft merges them and keeps a lower-level but longer effect hidden
        // underneath. There is no check of whether the entity can take the effect, and effects add
        // no attribute modifiers.
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) return false;
        effects.put(effect.m_19544_(), effect);
        post(new MobEffectEvent.Added(this, effect, old, source));
        return true;
    }
    /**
     * Removes with no MobEffectEvent.Remove posted and no attribute modifiers undone, unlike
     * Forge's version.
     */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    /** Host side: takes another entity's effects as they stand, without events (the client's copy of its player's effects). */
    public void mirrorEffects(LivingEntity from) {
        effects.clear();
        for (MobEffectInstance e : from.effects.values()) effects.put(e.m_19544_(), e);
    }

    /** Counts effect durations down by one and drops the ones that ran out. */
    protected void tickEffects() {
        // Only durations change: effects do nothing each tick here (no poison damage, no
        // regeneration), and no MobEffectEvent.Expired is posted.
        effects.values().removeIf(e -> !e.tickDown());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        yBodyRotO = f_20883_;
        if (!m_9236_().f_46443_) tickEffects();
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }
    public void m_21166_(EquipmentSlot slot) { }
    public void m_5810_() { }
    public boolean m_6162_() { return false; }
    public void m_6863_(boolean baby) { }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        return from.m_82557_(to) <= 128.0 * 128.0 && m_9236_().m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted before this, as Forge does.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 motion = m_20184_(), push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }
    public void m_6674_(InteractionHand hand) { }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public boolean m_21255_() { return false; }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        // Effects and attributes go in compounds keyed by index and by attribute name, not in the
        // lists Minecraft writes, so game tags do not carry across.
        super.m_20240_(tag);
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        CompoundTag list = new CompoundTag();
        int i = 0;
        for (MobEffectInstance e : effects.values()) list.m_128365_(String.valueOf(i++), e.m_82719_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", list);
        CompoundTag attributeTag = new CompoundTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag a = new CompoundTag();
            a.m_128347_("Base", instance.m_22115_());
            int n = 0;
            for (AttributeModifier m : instance.permanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.m_128362_("UUID", m.id());
                mt.m_128359_("Name", m.name());
                mt.m_128347_("Amount", m.m_22218_());
                mt.m_128405_("Operation", m.operation().ordinal());
                a.m_128365_(String.valueOf(n++), mt);
            }
            attributeTag.m_128365_(attribute.toString(), a);
        });
        tag.m_128365_("Attributes", attributeTag);
        return tag;
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
        CompoundTag attributeTag = tag.m_128469_("Attributes");
        attributes.forEach((attribute, instance) -> {
            if (!attributeTag.m_128441_(attribute.toString())) return;
            CompoundTag a = attributeTag.m_128469_(attribute.toString());
            instance.setBaseValue(a.m_128459_("Base"));
            for (String key : a.m_128431_()) {
                if (key.equals("Base")) continue;
                CompoundTag mt = a.m_128469_(key);
                instance.m_22120_(mt.m_128342_("UUID"));
                instance.m_22118_(new AttributeModifier(mt.m_128342_("UUID"), mt.m_128461_("Name"), mt.m_128459_("Amount"),
                        AttributeModifier.Operation.values()[mt.m_128451_("Operation")]));
            }
        });
        CompoundTag list = tag.m_128469_("ActiveEffects");
        effects.clear();
        for (String key : list.m_128431_()) {
            MobEffectInstance e = MobEffectInstance.m_82722_(list.m_128469_(key));
            if (e != null) effects.put(e.m_19544_(), e);
        }
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
}
