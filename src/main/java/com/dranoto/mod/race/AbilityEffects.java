/*
 * Runs the server-side effects of race abilities, each as a static method that takes the acting
 * ServerPlayer. Most pair a timed effect with a "<skill>_until" timer in the RACE_DATA capability,
 * set through markActive to the current game time plus the effect's duration. Some also write
 * extra timers or counters: dragon flight, regeneration drain, the wither skull burst, the
 * absorption explosion and the slime charge. Frontal abilities find their targets through
 * entitiesInFront. Particles, sounds and explosions are produced only when the level is a
 * ServerLevel. Among these methods only witherSkull writes an ability cooldown.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.event.WardenRageHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class AbilityEffects {

    // --- Helpers ---

    /**
     * Aplica el efecto como ambiental, sin partículas ni icono.
     */
    private static void buff(ServerPlayer p, MobEffectInstance inst) {
        // Only the type, duration and amplifier are taken from inst; the three flags are forced to
        // true, false, false, so any flags the caller set are ignored.
        p.m_7292_(new MobEffectInstance(inst.m_19544_(), inst.m_19557_(), inst.m_19564_(), true, false, false));
    }

    /** Guarda el fin de la duración activa de la habilidad (temporizador "<id>_until"). */
    private static void markActive(ServerPlayer p, String skill, int durationTicks) {
        // Stores an absolute game time, not a duration: at game time 1000 with 200 ticks the timer
        // holds 1200. Nothing is written if the player has no capability.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data ->
                data.setTimer(skill + "_until", p.m_9236_().m_46467_() + durationTicks));
    }

    /** Caja que cubre la zona frente al jugador hasta range bloques, ampliada 2 bloques. */
    private static net.minecraft.world.phys.AABB coneInFront(ServerPlayer p, double range) {
        // Despite its name, this is an axis-aligned box spanned by the player's position and the
        // point range blocks along the normalized look, grown by 2 on every side. Example: at
        // (0,64,0), looking along +X with range 15, it gives x -2..17, y 62..66 and z -2..2.
        net.minecraft.world.phys.Vec3 look = p.m_20154_().m_82541_();
        net.minecraft.world.phys.Vec3 eye = p.m_20182_();
        net.minecraft.world.phys.Vec3 end = eye.m_82549_(look.m_82490_(range));
        return new net.minecraft.world.phys.AABB(eye, end).m_82400_(2.0);
    }

    /**
     * Entidades vivas (salvo el propio jugador) frente al jugador.
     */
    private static List<LivingEntity> entitiesInFront(ServerPlayer p, double range) {
        // Because the area is a padded box, entities slightly beside or behind the player within
        // the 2-block margin are also returned; only p itself is excluded.
        return p.m_9236_().m_6443_(LivingEntity.class, coneInFront(p, range),
                e -> e != p && e.m_6084_());
    }

    /** Comprueba si el jugador lleva armadura completa de hierro. */
    public static boolean isWearingFullIron(net.minecraft.world.entity.player.Player player) {
        // Checks the four armour slots and returns false at the first item that is not an
        // ArmorItem of the IRON material; an empty slot fails the instanceof test.
        for (net.minecraft.world.entity.EquipmentSlot slot : new net.minecraft.world.entity.EquipmentSlot[]{
                net.minecraft.world.entity.EquipmentSlot.HEAD,
                net.minecraft.world.entity.EquipmentSlot.CHEST,
                net.minecraft.world.entity.EquipmentSlot.LEGS,
                net.minecraft.world.entity.EquipmentSlot.FEET}) {
            net.minecraft.world.item.ItemStack stack = player.m_6844_(slot);
            if (!(stack.m_41720_() instanceof net.minecraft.world.item.ArmorItem armor)
                    || armor.m_40401_() != net.minecraft.world.item.ArmorMaterials.IRON) {
                return false;
            }
        }
        return true;
    }

    // ==================== HABILIDADES DE MUNDO (server) ====================

    public static void enderTeleport(ServerPlayer p) {
        var look = p.m_20154_();
        // Destination is the player's position plus 12 times the normalized look, so looking
        // straight up from y 64 lands at y 76.
        var dest = p.m_20182_().m_82549_(look.m_82541_().m_82490_(12));
        // Outside a ServerLevel nothing happens, not even the teleport; inside one, particles are
        // spawned before and after the move, so the second burst appears at the new spot.
        if (p.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 40, 0.3, 0.5, 0.3, 0.1);
            p.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 40, 0.3, 0.5, 0.3, 0.1);
            sl.m_5594_(null, p.m_20183_(), net.minecraft.sounds.SoundEvents.f_11852_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1f);
        }
    }

    public static void sonicBoom(ServerPlayer p) {
        // Animación de pose sincronizada con los jugadores que siguen a la entidad y con él mismo.
        NetworkHandler.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new com.dranoto.mod.network.packet.SyncSonicPosePacket(p.m_19879_()));

        var look = p.m_20154_().m_82541_();
        // Daño + retroceso en cono frontal
        for (LivingEntity e : entitiesInFront(p, 15.0)) {
            e.m_6469_(p.m_269291_().m_269285_(p), WardenRageHandler.sonicDamage(p));
            net.minecraft.world.phys.Vec3 push = e.m_20182_().m_82546_(p.m_20182_()).m_82541_().m_82490_(1.4)
                    .m_82520_(0, 0.4, 0);
            e.m_20256_(push);
        }
        if (p.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            // Rayo de partículas cada medio bloque hasta 15 bloques.
            for (double d = 0.5; d <= 15.0; d += 0.5) {
                var point = p.m_146892_().m_82549_(look.m_82490_(d));
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_,
                        point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
            }
            sl.m_5594_(null, p.m_20183_(), net.minecraft.sounds.SoundEvents.f_215771_,
                    net.minecraft.sounds.SoundSource.HOSTILE, 4f, 1f);
        }
    }

    public static void dragonFlight(ServerPlayer p) {
        var data = p.getCapability(RaceDataProvider.RACE_DATA).orElse(null);
        // With dragon mastery, flight is handed to DragonMasteryHandler.updateFlight and none of
        // the timers below are written.
        if (data != null && MasteryProgress.dragon(data)) {
            com.dranoto.mod.event.DragonMasteryHandler.updateFlight(p, data);
            return;
        }
        // 10 segundos de vuelo creativo
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(c ->
                c.setTimer("dragon_flight", p.m_9236_().m_46467_() + 200));
        markActive(p, "dragon_vuelo", 200);
        p.m_150110_().f_35936_ = true;
        p.m_6885_();
    }

    public static void dragonBreath(ServerPlayer p) {
        // No fireball is fired unless m_6084_ is true, m_5833_ is false and the capability reports
        // race DRAGON with dragon mastery; a missing capability also blocks the shot through
        // orElse(true).
        if (!p.m_6084_() || p.m_5833_() || p.getCapability(RaceDataProvider.RACE_DATA)
                .map(cap -> !Race.DRAGON.name().equals(cap.getRace())
                        || !MasteryProgress.dragon(cap))
                .orElse(true)) return;
        var look = p.m_20154_();
        net.minecraft.world.entity.projectile.DragonFireball fireball =
                new net.minecraft.world.entity.projectile.DragonFireball(
                        p.m_9236_(), p,
                        look.f_82479_ * 0.1, look.f_82480_ * 0.1, look.f_82481_ * 0.1);
        // The fireball's motion arguments are a tenth of the look vector, and it is placed 2
        // blocks out along the look's x and z at height m_20188_.
        fireball.m_6034_(p.m_20185_() + look.f_82479_ * 2,
                p.m_20188_(),
                p.m_20189_() + look.f_82481_ * 2);
        p.m_9236_().m_7967_(fireball);
    }

    public static void dragonRegenCrystal(ServerPlayer p) {
        // Amplifier 4 is level V; the effect, the active timer and the drain timer all use 200
        // ticks, so they finish together.
        buff(p, new MobEffectInstance(MobEffects.f_19605_, 200, 4));
        markActive(p, "dragon_cristal", 200);
        // Marca el fin del drenaje de regeneración del cristal.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data ->
                data.setTimer("dragon_regen_drain", p.m_9236_().m_46467_() + 200));
    }

    /**
     * Cráneo Huesudo: dispara calaveras en ráfagas de 3 (6 ticks entre
     * disparos) y tras el tercero aplica la recarga de 200 ticks.
     */
    public static void witherSkull(ServerPlayer p) {
        var look = p.m_20154_();
        net.minecraft.world.entity.projectile.WitherSkull skull =
                new net.minecraft.world.entity.projectile.WitherSkull(
                        net.minecraft.world.entity.EntityType.f_20498_, p.m_9236_());
        skull.m_6034_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        // Launched through m_6686_ with speed 1.3 and inaccuracy 1, and its three f_3681x fields
        // get a tenth of the look vector, the same scaling dragonBreath uses.
        skull.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.3f, 1f);
        skull.f_36813_ = look.f_82479_ * 0.1;
        skull.f_36814_ = look.f_82480_ * 0.1;
        skull.f_36815_ = look.f_82481_ * 0.1;
        skull.getPersistentData().m_128379_("DranoToPlayerSkull", true);
        // The expiry is stored as an absolute game time 100 ticks ahead, not as a remaining count.
        skull.getPersistentData().m_128356_("DranoToSkullExpires", p.m_9236_().m_46467_() + 100);
        skull.m_5602_(p);
        p.m_9236_().m_7967_(skull);

        // Semi-ráfaga: 3 disparos cada 6 ticks; el 3º activa la cadencia
        // base (200 ticks).
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
            int shots = data.getCounter("wither_skull_shots");
            // A negative stored counter is treated as zero before this shot is counted.
            if (shots < 0) shots = 0;
            shots++;
            long now = p.m_9236_().m_46467_();
            // Cada disparo marca 100 ticks (5 s) de duración activa.
            data.setTimer("wither_skull_until", now + 100);
            // Trace: 0→1 sets a 6-tick cooldown and 1→2 sets another. The third shot resets the
            // counter to 0 and sets a 200-tick cooldown, so one burst spans 12 ticks before the
            // long wait.
            if (shots >= 3) {
                data.setCounter("wither_skull_shots", 0);
                data.setAbilityCooldown("wither_calavera", now + 200);
            } else {
                data.setCounter("wither_skull_shots", shots);
                data.setAbilityCooldown("wither_calavera", now + 6);
            }
        });
    }

    /** Absorbción de Almas Wither: fases por umbral de almas (13 / 25). */
    public static void witherAbsorption(ServerPlayer p) {
        int souls = p.getCapability(RaceDataProvider.RACE_DATA)
                .map(c -> c.getCounter("wither_souls")).orElse(0);
        // Below 13 souls the count is shown to the player and kept; no buff or timer is applied.
        if (souls < 13) {
            p.m_5661_(Component.m_237110_("dranoto.message.wither_threshold", souls), true);
            return;
        }
        // 13 to 24 souls give absorption amplifier 1 and resistance 0, while 25 or more give 4 and
        // 1; for example, 30 souls yield absorption V and resistance II for 280 ticks.
        boolean fullPhase = souls >= 25; // umbral de la fase completa
        buff(p, new MobEffectInstance(MobEffects.f_19617_, 280, fullPhase ? 4 : 1));
        buff(p, new MobEffectInstance(MobEffects.f_19606_, 280, fullPhase ? 1 : 0));
        markActive(p, "wither_absorcion", 280);
        // Every soul is spent, including any above 25, and the explode timer is set to the tick
        // the buffs end.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(c -> {
            c.setCounter("wither_souls", 0);
            c.setTimer("wither_absorption_explode", p.m_9236_().m_46467_() + 280);
        });
    }

    public static void creeperExplosion(ServerPlayer p) {
        if (p.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            // Power 2.2 with no fire and the player as the source; the player then also takes 2
            // damage from the m_269264_ source.
            sl.m_255391_(p, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    2.2f, false, net.minecraft.world.level.Level.ExplosionInteraction.MOB);
            p.m_6469_(p.m_269291_().m_269264_(), 2f);
        }
    }

    public static void creeperDeathExplosion(ServerPlayer p) {
        if (p.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            // Three times the normal ability's power (6.6 against 2.2), with no self-damage
            // applied.
            sl.m_255391_(p, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    6.6f, false, net.minecraft.world.level.Level.ExplosionInteraction.MOB);
        }
    }

    // ==================== HABILIDADES DE COMBATE ====================

    public static void ironFist(ServerPlayer p) {
        buff(p, new MobEffectInstance(MobEffects.f_19600_, 180, 0)); // Fuerza I
        buff(p, new MobEffectInstance(MobEffects.f_19606_, 180, 2)); // Resistencia III
        // Both buffs and the active timer share the same 180 ticks.
        markActive(p, "golem_puno", 180);
    }

    public static void axeRage(ServerPlayer p) {
        buff(p, new MobEffectInstance(MobEffects.f_19600_, 200, 1)); // Fuerza II
        buff(p, new MobEffectInstance(MobEffects.f_19596_, 200, 0)); // Velocidad I
        markActive(p, "vindicator_furia", 200);
        // Marca el fin de la furia.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(c ->
                c.setTimer("vindicator_rage_end", p.m_9236_().m_46467_() + 200));
    }

    public static void summonAllyZombies(ServerPlayer p) {
        markActive(p, "evocador_zombies", 1200);
        // Three zombies are placed at x offsets -1, 0 and +1, one block above the player; when
        // m_20615_ returns null that zombie is skipped without a retry.
        for (int i = 0; i < 3; i++) {
            AllyZombie zombie = ModEntities.ALLY_ZOMBIE.get().m_20615_(p.m_9236_());
            if (zombie != null) {
                zombie.m_6034_(p.m_20185_() + i - 1, p.m_20186_() + 1, p.m_20189_());
                zombie.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42384_));
                zombie.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42476_));
                zombie.setOwnerId(p.m_20148_());
                // 60 segundos (1200 ticks)
                zombie.getPersistentData().m_128356_("DranoToExpires", p.m_9236_().m_46467_() + 1200);
                p.m_9236_().m_7967_(zombie);
            }
        }
        for (int i = 0; i < 3; i++) {
            com.dranoto.mod.entity.AllyVex vex = ModEntities.ALLY_VEX.get().m_20615_(p.m_9236_());
            if (vex != null) {
                // El dueño se asigna antes de añadir el aliado al mundo.
                vex.setOwnerId(p.m_20148_());
                // Vexes sit 1.8 above the player and 1 block further along z, so they don't
                // overlap the zombies.
                vex.m_6034_(p.m_20185_() + i - 1, p.m_20186_() + 1.8, p.m_20189_() + 1);
                vex.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42383_));
                vex.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
                vex.getPersistentData().m_128356_("DranoToExpires", p.m_9236_().m_46467_() + 1200);
                p.m_9236_().m_7967_(vex);
            }
        }
    }

    /**
     * Activa la oleada de colmillos en EvokerFangWaveHandler.
     */
    public static void spikeWave(ServerPlayer p) {
        com.dranoto.mod.event.EvokerFangWaveHandler.activate(p);
    }

    public static void throwHarmfulPotion(ServerPlayer p) {
        p.m_9236_().m_7967_(new com.dranoto.mod.entity.WitchPotionProjectile(p.m_9236_(), p));
    }

    public static void webShot(ServerPlayer p) {
        // Non-spiders get nothing, not even the active timer.
        if (!com.dranoto.mod.event.SpiderWebHooks.isSpider(p)) return;
        markActive(p, "arana_tela", 100);
        p.m_9236_().m_7967_(new com.dranoto.mod.entity.SpiderWebProjectile(p.m_9236_(), p));
        p.m_9236_().m_5594_(null, p.m_20183_(), net.minecraft.sounds.SoundEvents.f_12435_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.4f);
    }

    // ==================== HABILIDADES PASIVAS ACTIVAS ====================

    public static void deadlyAim(ServerPlayer p) {
        // esqueleto_certero_active and the esqueleto_certero active timer both end 200 ticks
        // ahead, as do the three buffs.
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data ->
                data.setTimer("esqueleto_certero_active", p.m_9236_().m_46467_() + 200));
        markActive(p, "esqueleto_certero", 200);
        buff(p, new MobEffectInstance(MobEffects.f_19606_, 200, 0)); // Resistencia I
        buff(p, new MobEffectInstance(MobEffects.f_19597_, 200, 200)); // Lentitud (amplificador 200)
        buff(p, new MobEffectInstance(MobEffects.f_19603_, 200, 128)); // Salto (amplificador 128)
    }

    public static void slimeAbsorb(ServerPlayer p) {
        // The buff and the active timer both last 600 ticks.
        buff(p, new MobEffectInstance(MobEffects.f_19617_, 600, 3)); // Absorbción IV
        markActive(p, "slime_absorcion", 600);
    }

    public static void slimeLaunch(ServerPlayer p) {
        // Writes the same slime_absorcion active key that slimeAbsorb uses, but with 100 ticks.
        markActive(p, "slime_absorcion", 100);
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(c -> {
            // The charge start is zeroed and the ready time set 100 ticks ahead, so it matches the
            // active timer above.
            c.setTimer("slime_charge_start", 0);
            c.setTimer("slime_charge_ready", p.m_9236_().m_46467_() + 100);
        });
        p.m_5661_(Component.m_237115_("dranoto.message.slime_hint"), true);
    }
}
