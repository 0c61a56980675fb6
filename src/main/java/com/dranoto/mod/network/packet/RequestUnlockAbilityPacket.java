/*
 * Lets a client ask the server to unlock a race ability by id, paid in XP. On the server the id is
 * resolved against the sender's race with WitherHeads.resolve. The request is then refused, in
 * order, for unmet mastery, for zombie_berserker, for an ability already unlocked, or for too
 * little XP. Success stores the ability, sends a green message and syncs the player's data to the
 * client.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.WitherHeads;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestUnlockAbilityPacket {
    private final String abilityId;

    public RequestUnlockAbilityPacket(String abilityId) {
        this.abilityId = abilityId;
    }

    public static void encode(RequestUnlockAbilityPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.abilityId);
    }

    public static RequestUnlockAbilityPacket decode(FriendlyByteBuf buf) {
        return new RequestUnlockAbilityPacket(buf.m_130277_());
    }

    public static void handle(RequestUnlockAbilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(RaceDataProvider.RACE_DATA).ifPresent(data -> {
                // Race.valueOf throws IllegalArgumentException if the stored race string is not
                // exactly an enum constant name.
                Race race = Race.valueOf(data.getRace());

                RaceAbility ability = WitherHeads.resolve(race, data, msg.abilityId);
                // A null resolution ends the request without any message.
                if (ability == null) return;

                if (!MasteryProgress.canUnlock(data, ability.getId())) {
                    player.m_5661_(Component.m_237115_(MasteryProgress.lockedMessage(ability.getId())), true);
                    return;
                }

                if (ability.getId().equals("zombie_berserker")) {
                    player.m_5661_(Component.m_237115_("dranoto.berserker.locked"), true);
                    return;
                }

                // This check comes before spendXp, so a repeated request for an owned ability
                // costs nothing and shows nothing.
                if (data.isAbilityUnlocked(ability.getId())) return;

                // When spendXp returns false nothing is unlocked, and the red message reports the
                // required cost.
                if (!data.spendXp(ability.getXpCost())) {
                    player.m_5661_(Component.m_237110_("dranoto.message.xp", ability.getXpCost())
                        .m_130940_(ChatFormatting.RED), true);
                    return;
                }

                String stored = ability.getId().equals("wither_sanguinario")
                    ? "wither_absorcion"  // sanguinario se guarda como absorcion
                    : ability.getId();
                data.unlockAbility(stored);
                player.m_5661_(Component.m_237110_("dranoto.message.unlocked",
                    ability.getNameComponent())
                    .m_130940_(ChatFormatting.GREEN), true);

                // The sync runs only on the success path; every earlier return skips it.
                DranoToMod.syncToClient(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
