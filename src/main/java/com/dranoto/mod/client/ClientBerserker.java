/*
 * Keeps client-side state for the berserker form and draws it. Server packets feed update and
 * wave, which store per-player View records and short-lived Wave entries timed against the level
 * clock m_46467_. input and tick turn local key state into BerserkerInputPacket codes 0, 1 and 2.
 * The render, arm and size handlers replace the player model, the first-person arm and the hitbox
 * while a view is active, and renderWave animates the stored blocks. Both caches are emptied
 * whenever the level object changes, so no state carries over between worlds.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.BerserkerInputPacket;
import com.dranoto.mod.network.packet.BerserkerStatePacket;
import com.dranoto.mod.network.packet.BerserkerWavePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
public final class ClientBerserker
{
    /**
     * Snapshot of one player's berserker state. poseEnd, captureReady and slamReady are absolute
     * values on the m_46467_ clock, computed in update, so they compare directly with that clock;
     * victim is -1 when no one is held.
     */
    public record View(boolean active, int pose, long poseEnd, int victim, long captureReady, long slamReady, int hits) {
        /**
         * Ticks left in the current pose, minus the fraction of a tick already rendered, clamped
         * at 0; e.g. poseEnd 1000, clock 990 and partial 0.5 give 9.5. Returns 0 when there is no
         * level.
         */
        public float remaining(final float partial) {
            final ClientLevel level = Minecraft.m_91087_().f_91073_;
            return level == null ? 0f : Math.max(0f, poseEnd - level.m_46467_() - partial);
        }
    }
    /**
     * One block to animate: its position, the numeric state passed to Block.stateById, and the
     * clock value at which its animation begins.
     */
    private record Wave(BlockPos pos, int state, long start) {}
    /**
     * Latest view per player UUID, replaced whole by each state packet.
     */
    private static final Map<java.util.UUID, View> VIEWS = new HashMap<>();
    private static final List<Wave> WAVES = new ArrayList<>();
    /**
     * Last key state reported to the server by input, so that only changes are sent.
     */
    private static boolean held;
    /**
     * Level the caches belong to, compared by identity in update and tick to detect a world
     * switch.
     */
    private static Object world;
    private static final MutantZombieModel MODEL = new MutantZombieModel();
    private static final ResourceLocation TEXTURE = new ResourceLocation("dranoto",
            "textures/entity/appearance/zombie_mutante.png");
    private static final ResourceLocation DETAIL = new ResourceLocation("dranoto",
            "textures/entity/appearance/zombie_mutante_detallado.png");

    /**
     * Players with no stored view get an inactive default with victim -1, so callers never receive
     * null.
     */
    public static View view(final java.util.UUID id) {
        return VIEWS.getOrDefault(id, new View(false, 0, 0, -1, 0, 0, 0));
    }
    public static boolean active(final Player p) { return view(p.m_20148_()).active(); }
    /**
     * True when the player may not move or act: stunned by the witch staff, still inside a
     * knockout pose, or held as the victim of any active view.
     */
    public static boolean blocked(final Player p) {
        if (ClientWitchStaff.stunned(p)) return true;
        // Pose 5: knocked down
        if (view(p.m_20148_()).pose() == BerserkerHandler.KO
                && view(p.m_20148_()).remaining(0) > 0f) return true;
        // victim stores the held player's m_19879_ value, so every view is scanned for one that
        // points at p.
        return VIEWS.values().stream().anyMatch(v -> v.active() && v.victim() == p.m_19879_());
    }
    /**
     * Turns the packet's relative tick counts into absolute clock values by adding the current
     * m_46467_; e.g. ticks 40 at clock 1000 gives poseEnd 1040. Ignored when no level is loaded.
     */
    public static void update(final BerserkerStatePacket m) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A different level object means the stored views, waves and key state belong to another
        // world, so they are dropped before this view is stored.
        if (world != mc.f_91073_) { world = mc.f_91073_; VIEWS.clear(); WAVES.clear(); held = false; }
        VIEWS.put(m.id(), new View(m.active(), m.pose(), mc.f_91073_.m_46467_() + m.ticks(), m.victim(),
                mc.f_91073_.m_46467_() + m.captureTicks(), mc.f_91073_.m_46467_() + m.slamTicks(),
                m.hits()));
        // After the view is stored, m_6210_ is called on the matching player when it is loaded
        // here.
        final Player target = mc.f_91073_.m_46003_(m.id());
        if (target != null) target.m_6210_();
    }
    /**
     * Queues one Wave per position, pairing positions and states by index. Start times are
     * staggered by i % 5: entries 0 to 4 begin 0 to 4 ticks from now, and entry 7 begins 2 ticks
     * late.
     */
    public static void wave(final BerserkerWavePacket m) {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (int i = 0; i < m.positions().size(); i++) {
            WAVES.add(new Wave(m.positions().get(i), m.states().get(i),
                    mc.f_91073_.m_46467_() + i % 5));
        }
    }
    /**
     * Runs for the local player only and reports changes of key f_92089_ while the form is active:
     * 1 on press, 0 on release.
     */
    @SubscribeEvent public static void input(final net.minecraftforge.client.event.MovementInputUpdateEvent e) {
        final Minecraft mc = Minecraft.m_91087_();
        final Player p = e.getEntity();
        if (mc.f_91074_ != p) return;
        // The key counts as down only while f_91080_ is null.
        final boolean down = mc.f_91080_ == null && mc.f_91066_.f_92089_.m_90857_();
        final boolean wasHeld = held;
        if (active(p)) {
            if (down != held) {
                // A press is withheld while blocked, but a release is always sent, so the server
                // is not left with a held key. held is updated either way, so a press swallowed
                // while blocked is not resent until the key is released and pressed again.
                if (!down || !blocked(p))
                    NetworkHandler.CHANNEL.sendToServer(new BerserkerInputPacket(down ? 1 : 0));
                held = down;
            }
            // f_108572_ is cleared from the second tick of a hold onward, never on the tick the
            // press is first seen.
            if (down && wasHeld) e.getInput().f_108572_ = false;
        } else {
            // Leaving the form resets held, so the next active press is sent as a fresh change.
            held = false;
        }
        // Blocked players get all four input values zeroed after the key handling, whatever else
        // set them this tick.
        if (blocked(p)) {
            e.getInput().f_108567_ = 0f; e.getInput().f_108566_ = 0f; e.getInput().f_108572_ = false; e.getInput().f_108573_ = false;
        }
    }
    /**
     * Acts in the END phase only. Clears every cache when there is no level and repeats the
     * world-switch reset used by update. It then sends code 2 on each tick that CAPTURE's m_90859_
     * returns true while the local player is active, unblocked and f_91080_ is null.
     */
    @SubscribeEvent public static void tick(final TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { VIEWS.clear(); WAVES.clear(); world = null; held = false; return; }
        if (world != mc.f_91073_) { world = mc.f_91073_; VIEWS.clear(); WAVES.clear(); held = false; }
        if (mc.f_91074_ == null) return;
        if (active(mc.f_91074_) && !blocked(mc.f_91074_) && mc.f_91080_ == null && KeyBindings.CAPTURE != null
                && KeyBindings.CAPTURE.m_90859_())
            NetworkHandler.CHANNEL.sendToServer(new BerserkerInputPacket(2));
    }
    /**
     * Highest priority, so the replacement happens before other listeners. The normal render is
     * cancelled for every active player, even one invisible to the local player, in which case
     * nothing is drawn at all.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void render(final RenderPlayerEvent.Pre e) {
        if (!(e.getEntity() instanceof final AbstractClientPlayer p) || !active(p)) return;
        e.setCanceled(true);
        if (p.isInvisibleTo(Minecraft.m_91087_().f_91074_)) return;
        final PoseStack s = e.getPoseStack();
        s.m_85836_();
        // Body yaw is interpolated with the partial tick. The model is turned by 180 minus that
        // yaw, then X and Y are flipped by the (-1, -1, 1) scale, and the 1.501 shift is applied
        // after the flip.
        final float bodyYaw = Mth.rotLerp(e.getPartialTick(), p.yBodyRotO, p.f_20883_);
        s.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
        s.m_85841_(-1, -1, 1);
        s.m_85837_(0, -1.501, 0);
        // Drawn twice with the same pose: first the base texture, then the detail texture with the
        // final flag true.
        MODEL.render(s, e.getMultiBufferSource().m_6299_(RenderType.m_110458_(TEXTURE)),
                e.getPackedLight(), p, e.getPartialTick(), view(p.m_20148_()), false);
        MODEL.render(s, e.getMultiBufferSource().m_6299_(RenderType.m_110458_(DETAIL)),
                e.getPackedLight(), p, e.getPartialTick(), view(p.m_20148_()), true);
        // The pop matches the push, so later renders see the stack unchanged.
        s.m_85849_();
    }
    /**
     * Replaces the first-person arm while the form is active, using the same two textures in the
     * same order; the boolean selects the left arm.
     */
    @SubscribeEvent public static void arm(final RenderArmEvent e) {
        if (!active(e.getPlayer())) return;
        e.setCanceled(true);
        MODEL.renderArm(e.getPoseStack(), e.getMultiBufferSource().m_6299_(RenderType.m_110458_(TEXTURE)),
                e.getPackedLight(), e.getArm() == HumanoidArm.LEFT);
        MODEL.renderArm(e.getPoseStack(), e.getMultiBufferSource().m_6299_(RenderType.m_110458_(DETAIL)),
                e.getPackedLight(), e.getArm() == HumanoidArm.LEFT);
    }
    /**
     * Lowest priority runs after the other listeners, so this size overrides theirs. It applies
     * only to active players in levels whose f_46443_ flag is set: 1.35 wide, 3.05 tall, eye
     * height 2.65.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void size(final EntityEvent.Size e) {
        if (e.getEntity() instanceof final Player p && p.m_9236_().f_46443_ && active(p)) {
            e.setNewSize(EntityDimensions.m_20395_(1.35f, 3.05f)); e.setNewEyeHeight(2.65f);
        }
    }
    /**
     * Draws the queued waves each frame at the AFTER_PARTICLES stage. Each wave lives 24 ticks: t
     * runs from 0 to 1 over that span and the block rises by sin(t·π)·0.65, peaking at 0.65 after
     * 12 ticks and settling back to 0.
     */
    @SubscribeEvent public static void renderWave(final RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        final long now = mc.f_91073_.m_46467_();
        // Expired entries are pruned here, during rendering, rather than in tick.
        WAVES.removeIf(w -> now - w.start() > 24);
        final PoseStack s = e.getPoseStack();
        final Vec3 cam = e.getCamera().getPosition();
        final MultiBufferSource.BufferSource b = mc.renderBuffers().bufferSource();
        for (final Wave w : WAVES) {
            final double t = (now - w.start() + e.getPartialTick()) / 24.0;
            // Staggered entries whose start is still ahead give a negative t and are skipped until
            // their turn.
            if (t < 0 || t > 1) continue;
            final double lift = Math.sin(t * Math.PI) * .65;
            s.m_85836_();
            // Coordinates are relative to the camera. The 0.05 offset with the 0.9 scale covers
            // 0.05 to 0.95 of the cell, leaving an even gap on each horizontal side.
            s.m_85837_(w.pos().getX() - cam.f_82479_ + .05, w.pos().getY() - cam.f_82480_ + lift,
                    w.pos().getZ() - cam.f_82481_ + .05);
            s.m_85841_(.90f, .90f, .90f);
            mc.m_91289_().m_110912_(Block.stateById(w.state()), s, b,
                    LevelRenderer.getLightColor(mc.f_91073_, w.pos()), OverlayTexture.f_118083_);
            s.m_85849_();
        }
        // Flushes the shared buffer source so the blocks are drawn within this stage.
        b.endBatch();
    }
}
