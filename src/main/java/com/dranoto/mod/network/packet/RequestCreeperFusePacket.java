/*
 * Runs a hold-and-release explosion for players whose race is CREEPER and who have unlocked
 * creeper_explosion. A press stores its start time in the shared creeper_fuse_start timer. A
 * release clears that timer and calls detonate, which scales the blast by how long the key was
 * held, then sets the cooldown and clears the charged state. A release detonates only after a
 * press that was accepted.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.race.Race;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record RequestCreeperFusePacket(boolean pressed) {

    public static void encode(RequestCreeperFusePacket msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.pressed); }
    public static RequestCreeperFusePacket decode(FriendlyByteBuf buf) { return new RequestCreeperFusePacket(buf.readBoolean()); }

    public static void handle(RequestCreeperFusePacket msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null) return;
            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                if (!Race.CREEPER.name().equals(data.getRace()) || !data.isAbilityUnlocked("creeper_explosion")) return;
                long now = player.m_9236_().m_46467_();
                if (msg.pressed) {
                    // A press is ignored while on cooldown or while a fuse is already running, so
                    // repeated presses do not move the start time.
                    if (now < data.getAbilityCooldown("creeper_explosion") || data.getTimer("creeper_fuse_start") != 0L) return;
                    data.setTimer("creeper_fuse_start", now);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11837_, SoundSource.PLAYERS, 1.0f, 1.0f);
                } else {
                    long start = data.getTimer("creeper_fuse_start");
                    // The start is cleared before the checks, so a release always ends the fuse
                    // even when it does not detonate.
                    data.setTimer("creeper_fuse_start", 0L);
                    if (start == 0L || now < data.getAbilityCooldown("creeper_explosion")) return;
                    data.setTimer("creeper_auto_fuse", 0L);
                    detonate(player, data, now, start);
                }
            });
        });
        context.get().setPacketHandled(true);
    }

    public static void detonate(ServerPlayer player, IRaceData data, long now, long start) {
        // Charge is the held span divided by 60, clamped to 0.1 to 1. A span of 30 gives 0.5 and a
        // radius of 2.2 + 1.4 = 3.6, or 7.2 when charged. A span of 3 clamps to 0.1, for a radius
        // of 2.48.
        float charge = Math.min(1.0f, Math.max(0.1f, (now - start) / 60.0f));
        boolean charged = data.getTimer("creeper_charged_until") > now;
        float radius = (2.2f + 2.8f * charge) * (charged ? 2 : 1);
        // Only when charged, each Monster in the bounding box grown by radius + 2 that passes
        // m_6084_ gets DranoToChargedHeadUntil set to now + 3.
        if (charged) for (Monster mob : player.m_9236_().m_6443_(Monster.class, player.m_20191_().m_82400_(radius + 2), Monster::m_6084_)) mob.getPersistentData().m_128356_("DranoToChargedHeadUntil", now + 3);
        // The flag is set true only for the explosion call and restored in finally, so an
        // exception cannot leave it changed.
        boolean wasInvulnerable = player.m_20147_();
        player.m_20331_(true);
        try {
            player.m_9236_().m_255391_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), radius, false, Level.ExplosionInteraction.MOB);
        } finally {
            player.m_20331_(wasInvulnerable);
        }
        // Makes eight random tries near the block below the player. A spot and the block above it
        // are replaced only if the spot is one of the five listed blocks and the block above
        // passes m_60795_.
        if (charged) for (int i = 0; i < 8; i++) {
            int dx = player.m_217043_().m_188503_(7) - 3, dz = player.m_217043_().m_188503_(7) - 3;
            BlockPos base = player.m_20183_().m_7918_(dx, -1, dz);
            BlockState ground = player.m_9236_().m_8055_(base);
            if ((ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50069_) || ground.m_60713_(Blocks.f_50134_) || ground.m_60713_(Blocks.f_50135_)) && player.m_9236_().m_8055_(base.m_7494_()).m_60795_()) {
                player.m_9236_().m_46597_(base, Blocks.f_50136_.m_49966_());
                player.m_9236_().m_46597_(base.m_7494_(), Blocks.f_50084_.m_49966_());
            }
        }
        // Halves the value read from m_21223_, with a floor of 1.0, so 7.0 becomes 3.5 and 1.5
        // becomes 1.0.
        player.m_21153_(Math.max(1.0f, player.m_21223_() * 0.5f));
        data.setAbilityCooldown("creeper_explosion", now + 200);
        data.setTimer("creeper_charged_until", 0L);
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new SyncCreeperChargePacket(player.m_20148_(), 0L));
        // The shown percentage is the rounded charge, so 0.5 shows 50 and the 0.1 floor shows 10.
        player.m_5661_(Component.m_237110_("dranoto.message.detonation", Math.round(charge * 100)), true);
        DranoToMod.syncToClient(player);
    }
}
