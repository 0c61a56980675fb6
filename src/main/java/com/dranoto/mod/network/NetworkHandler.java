/*
 * Sets up the mod's single network channel and assigns every packet type its wire id. register()
 * walks 25 registerMessage calls in a fixed order, and each takes the next value of a shared
 * static counter as its discriminator. The id a packet gets therefore depends only on its position
 * in this list, which must be identical on client and server. Some messages are pinned to one
 * direction; the rest are accepted by the channel in either direction. Each packet's encode and
 * decode have to read fields in the order they were written.
 */
package com.dranoto.mod.network;

import com.dranoto.mod.network.packet.BerserkerInputPacket;
import com.dranoto.mod.network.packet.BerserkerStatePacket;
import com.dranoto.mod.network.packet.BerserkerWavePacket;
import com.dranoto.mod.network.packet.BlazeFlightInputPacket;
import com.dranoto.mod.network.packet.RequestActivateAbilityPacket;
import com.dranoto.mod.network.packet.RequestCreeperFusePacket;
import com.dranoto.mod.network.packet.RequestEpicSpinPacket;
import com.dranoto.mod.network.packet.RequestLegendarySpinPacket;
import com.dranoto.mod.network.packet.RequestRavagerMovePacket;
import com.dranoto.mod.network.packet.RequestSpinPacket;
import com.dranoto.mod.network.packet.RequestUnlockAbilityPacket;
import com.dranoto.mod.network.packet.SpinFeedbackPacket;
import com.dranoto.mod.network.packet.SyncBlazeStatePacket;
import com.dranoto.mod.network.packet.SyncCreeperChargePacket;
import com.dranoto.mod.network.packet.SyncDragonWingbeatPacket;
import com.dranoto.mod.network.packet.SyncDrownedBeamPosePacket;
import com.dranoto.mod.network.packet.SyncFlyPosePacket;
import com.dranoto.mod.network.packet.SyncRaceAppearancePacket;
import com.dranoto.mod.network.packet.SyncRaceDataPacket;
import com.dranoto.mod.network.packet.SyncShulkerStatePacket;
import com.dranoto.mod.network.packet.SyncSonicPosePacket;
import com.dranoto.mod.network.packet.WardenEchoPacket;
import com.dranoto.mod.network.packet.WitchStaffActionPacket;
import com.dranoto.mod.network.packet.WitchStaffStatePacket;
import com.dranoto.mod.network.packet.WitherDashInputPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Both acceptance predicates below compare against this exact string, so a client and a server
     * with different values refuse each other. Raising it whenever the list or a packet layout
     * changes keeps mismatched builds from exchanging misread packets.
     */
    private static final String PROTOCOL_VERSION = "26";

    /**
     * Channel "dranoto:main"; the supplier gives this side's version, and the two equals checks
     * accept the remote client's and server's versions only on an exact match.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dranoto", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next discriminator; each registration reads the value and then increments it, so after
     * register() it stands at 25.
     */
    private static int id = 0;

    /**
     * Each call advances id, so the discriminators stay consistent only if register() runs once
     * and in this order on both sides. Inserting or removing an entry shifts the id of every later
     * packet; new packets are appended at the end.
     */
    public static void register() {
        // Discriminator 0, the first value the counter hands out. The trailing Optional limits the
        // channel to accepting this packet client-to-server only.
        CHANNEL.registerMessage(
                id++,
                WitchStaffActionPacket.class,
                WitchStaffActionPacket::encode,
                WitchStaffActionPacket::decode,
                WitchStaffActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                id++,
                WitchStaffStatePacket.class,
                WitchStaffStatePacket::encode,
                WitchStaffStatePacket::decode,
                WitchStaffStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                SyncShulkerStatePacket.class,
                SyncShulkerStatePacket::encode,
                SyncShulkerStatePacket::decode,
                SyncShulkerStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                BlazeFlightInputPacket.class,
                BlazeFlightInputPacket::encode,
                BlazeFlightInputPacket::decode,
                BlazeFlightInputPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                id++,
                SyncBlazeStatePacket.class,
                SyncBlazeStatePacket::encode,
                SyncBlazeStatePacket::decode,
                SyncBlazeStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                SyncDragonWingbeatPacket.class,
                SyncDragonWingbeatPacket::encode,
                SyncDragonWingbeatPacket::decode,
                SyncDragonWingbeatPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                SyncDrownedBeamPosePacket.class,
                SyncDrownedBeamPosePacket::encode,
                SyncDrownedBeamPosePacket::decode,
                SyncDrownedBeamPosePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                SpinFeedbackPacket.class,
                SpinFeedbackPacket::encode,
                SpinFeedbackPacket::decode,
                SpinFeedbackPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                WardenEchoPacket.class,
                WardenEchoPacket::encode,
                WardenEchoPacket::decode,
                WardenEchoPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                id++,
                WitherDashInputPacket.class,
                WitherDashInputPacket::encode,
                WitherDashInputPacket::decode,
                WitherDashInputPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        // Discriminator 10 and the first registration without a direction. The channel accepts it
        // in both directions, so the packet's own handle method has to deal with the side it runs
        // on.
        CHANNEL.registerMessage(
                id++,
                SyncRaceDataPacket.class,
                SyncRaceDataPacket::encode,
                SyncRaceDataPacket::decode,
                SyncRaceDataPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                RequestSpinPacket.class,
                RequestSpinPacket::encode,
                RequestSpinPacket::decode,
                RequestSpinPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                RequestLegendarySpinPacket.class,
                RequestLegendarySpinPacket::encode,
                RequestLegendarySpinPacket::decode,
                RequestLegendarySpinPacket::handle
        );

        // Discriminator 13. Unlike the legendary spin request just before it at 12, this request
        // is pinned to client-to-server.
        CHANNEL.registerMessage(
                id++,
                RequestEpicSpinPacket.class,
                RequestEpicSpinPacket::encode,
                RequestEpicSpinPacket::decode,
                RequestEpicSpinPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        CHANNEL.registerMessage(
                id++,
                RequestUnlockAbilityPacket.class,
                RequestUnlockAbilityPacket::encode,
                RequestUnlockAbilityPacket::decode,
                RequestUnlockAbilityPacket::handle
        );

        // Discriminator 15; no direction is given. Its handler returns when getSender() is null,
        // which is the case for a message that arrives with no server player.
        CHANNEL.registerMessage(
                id++,
                RequestActivateAbilityPacket.class,
                RequestActivateAbilityPacket::encode,
                RequestActivateAbilityPacket::decode,
                RequestActivateAbilityPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                SyncFlyPosePacket.class,
                SyncFlyPosePacket::encode,
                SyncFlyPosePacket::decode,
                SyncFlyPosePacket::handle);
        CHANNEL.registerMessage(
                id++,
                SyncRaceAppearancePacket.class,
                SyncRaceAppearancePacket::encode,
                SyncRaceAppearancePacket::decode,
                SyncRaceAppearancePacket::handle);
        CHANNEL.registerMessage(
                id++,
                SyncSonicPosePacket.class,
                SyncSonicPosePacket::encode,
                SyncSonicPosePacket::decode,
                SyncSonicPosePacket::handle);
        CHANNEL.registerMessage(
                id++,
                RequestCreeperFusePacket.class,
                RequestCreeperFusePacket::encode,
                RequestCreeperFusePacket::decode,
                RequestCreeperFusePacket::handle);
        CHANNEL.registerMessage(
                id++,
                SyncCreeperChargePacket.class,
                SyncCreeperChargePacket::encode,
                SyncCreeperChargePacket::decode,
                SyncCreeperChargePacket::handle);
        // Discriminators 21 to 23 cover the berserker input (to server), state and wave (to
        // client) packets.
        CHANNEL.registerMessage(
                id++,
                BerserkerInputPacket.class,
                BerserkerInputPacket::encode,
                BerserkerInputPacket::decode,
                BerserkerInputPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(
                id++,
                BerserkerStatePacket.class,
                BerserkerStatePacket::encode,
                BerserkerStatePacket::decode,
                BerserkerStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(
                id++,
                BerserkerWavePacket.class,
                BerserkerWavePacket::encode,
                BerserkerWavePacket::decode,
                BerserkerWavePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Discriminator 24, the last one; a new packet appended after it gets 25.
        CHANNEL.registerMessage(
                id++,
                RequestRavagerMovePacket.class,
                RequestRavagerMovePacket::encode,
                RequestRavagerMovePacket::decode,
                RequestRavagerMovePacket::handle);
    }
}
