/*
 * Carries a client's movement input for a ridden Ravager and applies it on the server. The handler
 * runs on the server work queue and checks several things before moving anything: that the
 * sender's m_20202_ is a Ravager, that its persistent data names the sender as DranoToRider with
 * DranoToMountActive set, and that every float is finite. The sender must also be the Vindicator
 * race with beastTamer mastery. Only then is one step of movement applied, and each step is
 * stamped into the ravager's persistent data as DranoToMountMoveTick.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record RequestRavagerMovePacket(float forward, float strafe, float yaw, boolean jump) {
    public static void encode(RequestRavagerMovePacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
        buf.writeFloat(msg.yaw);
        buf.writeBoolean(msg.jump);
    }

    public static RequestRavagerMovePacket decode(FriendlyByteBuf buf) {
        return new RequestRavagerMovePacket(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(RequestRavagerMovePacket msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer rider = context.get().getSender();
            // Any failed check drops the packet silently. The finite test keeps NaN or infinite
            // input out of the clamps and trigonometry below, since Math.min and Math.max would
            // pass NaN straight through.
            if (rider == null || !(rider.m_20202_() instanceof Ravager ravager)
                || !ravager.getPersistentData().m_128403_("DranoToRider")
                || !ravager.getPersistentData().m_128342_("DranoToRider").equals(rider.m_20148_())
                || !ravager.getPersistentData().m_128471_("DranoToMountActive")
                || !Float.isFinite(msg.forward) || !Float.isFinite(msg.strafe) || !Float.isFinite(msg.yaw)) return;

            boolean tamedBeast = rider.getCapability(RaceDataProvider.RACE_DATA)
                .map(data -> Race.VINDICATOR.name().equals(data.getRace()) && MasteryProgress.beastTamer(data)).orElse(false);
            if (!tamedBeast) return;

            // Only one movement step per game tick
            long tick = rider.m_9236_().m_46467_();
            // Comparing against the stored tick and then writing it means a second packet in the
            // same game tick returns early.
            if (ravager.getPersistentData().m_128454_("DranoToMountMoveTick") == tick) return;
            ravager.getPersistentData().m_128356_("DranoToMountMoveTick", tick);

            // Inputs are clamped to [-1, 1], and the vector is divided by its length only when
            // that exceeds 1. With yaw 0, forward 1 and strafe 1, the scale is about 1.414, giving
            // dx -0.191 and dz 0.191 at speed 0.27.
            float forward = Math.max(-1.0f, Math.min(1.0f, msg.forward));
            float strafe = Math.max(-1.0f, Math.min(1.0f, msg.strafe));
            double horizontalScale = Math.max(1.0, Math.sqrt(forward * forward + strafe * strafe));
            double yaw = Math.toRadians(msg.yaw);
            // Any negative forward value uses the slower 0.15 speed, even when strafe is also
            // held.
            double speed = forward < 0 ? 0.15 : 0.27;
            double dx = (-Math.sin(yaw) * forward - Math.cos(yaw) * strafe) * speed / horizontalScale;
            double dz = (Math.cos(yaw) * forward - Math.sin(yaw) * strafe) * speed / horizontalScale;
            ravager.m_21573_().m_26573_();
            ravager.m_6710_(null);
            ravager.m_146922_(msg.yaw);
            ravager.m_5616_(msg.yaw);
            ravager.f_20883_ = msg.yaw;
            double y;
            if (ravager.m_20096_()) {
                // On the ground a jump gives 0.42 and no jump gives -0.08. In the air the current
                // vertical value drops by 0.08 per step and is floored at -1.5.
                y = msg.jump ? 0.42 : -0.08;
            } else {
                y = Math.max(-1.5, ravager.m_20184_().f_82480_ - 0.08);
            }
            ravager.m_6478_(MoverType.SELF, new Vec3(dx, y, dz));
            // Horizontal components are always passed as 0. The vertical one is y times 0.98 only
            // while m_20096_ is false, so y -0.5 becomes -0.49.
            ravager.m_20334_(0, ravager.m_20096_() ? 0 : y * 0.98, 0);
            ravager.f_19812_ = true;
            ravager.f_19864_ = true;
        });
        context.get().setPacketHandled(true);
    }
}
