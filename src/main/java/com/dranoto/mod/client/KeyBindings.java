/*
 * Registers five key mappings and turns their state each client tick into packets sent over
 * NetworkHandler.CHANNEL. The nested handler reads the race from ClientRaceCache on every tick and
 * branches on it. A Vindicator riding a Ravager streams movement input, and a Blaze reports the
 * capture key as a flight flag. A Creeper uses the first ability key as a held fuse, and other
 * races map the ability keys to ability slots. Fuse and flight state sit in static fields, so a
 * change can be detected between ticks.
 */
package com.dranoto.mod.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dranoto.mod.client.gui.RaceMenuScreen;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.BlazeFlightInputPacket;
import com.dranoto.mod.network.packet.RequestActivateAbilityPacket;
import com.dranoto.mod.network.packet.RequestCreeperFusePacket;
import com.dranoto.mod.network.packet.RequestRavagerMovePacket;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.RaceAbility;
import com.dranoto.mod.race.WitchStaffRules;
import com.dranoto.mod.race.WitherHeads;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the MOD bus because RegisterKeyMappingsEvent is fired there; the nested Handler
 * uses the default Forge bus instead.
 */
@Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeyBindings {

	/**
	 * Each mapping stays null until register runs, which is why the tick handler null-checks every
	 * one before reading it.
	 */
	public static KeyMapping CAPTURE;
    public static KeyMapping OPEN_MENU;
    public static KeyMapping ABILITY_1;
    public static KeyMapping ABILITY_2;
    public static KeyMapping ABILITY_3;

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // default keys: G, Z, X, C and V
        OPEN_MENU = new KeyMapping("key.dranoto.open_menu", InputConstants.Type.KEYSYM,
                71, "key.categories.dranoto");
        ABILITY_1 = new KeyMapping("key.dranoto.ability_1", InputConstants.Type.KEYSYM,
                90, "key.categories.dranoto");
        ABILITY_2 = new KeyMapping("key.dranoto.ability_2", InputConstants.Type.KEYSYM,
                88, "key.categories.dranoto");
        ABILITY_3 = new KeyMapping("key.dranoto.ability_3", InputConstants.Type.KEYSYM,
                67, "key.categories.dranoto");
        CAPTURE = new KeyMapping("key.dranoto.capture", InputConstants.Type.KEYSYM, 86, "key.categories.dranoto");
        event.register(CAPTURE);

        event.register(OPEN_MENU);
        event.register(ABILITY_1);
        event.register(ABILITY_2);
        event.register(ABILITY_3);
    }

    /**
     * No bus is given here, so this listens on the default Forge bus, where client tick events
     * arrive.
     */
    @Mod.EventBusSubscriber(modid = "dranoto", value = Dist.CLIENT)
    public static class Handler {
        /**
         * Last fuse state sent to the server; a packet goes out only when the freshly read state
         * differs from it.
         */
        private static boolean fuseHeld;
        private static boolean blazeHeld;
        /**
         * Counts ticks since the last flight packet so a steady state is re-sent every fifth tick.
         */
        private static int blazeSendTick;
        /**
         * Value of the level's m_46467_ when the fuse went down, read by fuseChargeTicks.
         */
        private static long fuseStart;

        /**
         * Returns how long the fuse has been held, capped at 60, or -1 when it is not held or no
         * level is loaded; e.g. fuseStart 1000 at time 1025 gives 25, and at time 1100 gives 60.
         */
        public static int fuseChargeTicks() {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            return fuseHeld && level != null ? (int) Math.min(60L, level.m_46467_() - fuseStart) : -1;
        }

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in both START and END phases; acting only on END handles the input
            // once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft mc = Minecraft.m_91087_();
            boolean riding = safeRace(ClientRaceCache.get().getRace()) == Race.VINDICATOR
                    && mc.f_91074_.m_20202_() instanceof Ravager;
            if (riding) {
                // While f_91080_ holds any value both axes are sent as zero and the last flag as
                // false.
                boolean lockedView = mc.f_91080_ == null;
                // Each axis is +1, 0 or -1, and holding both opposite keys cancels to 0.
                float forward = lockedView ? (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0)
                        - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0) : 0.0F;
                float strafe = lockedView ? (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0)
                        - (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0) : 0.0F;
                // Sent on every riding tick, not only on change, together with the yaw from
                // m_146908_.
                NetworkHandler.CHANNEL.sendToServer(new RequestRavagerMovePacket(
                        forward, strafe, mc.f_91074_.m_146908_(),
                        lockedView && mc.f_91066_.f_92089_.m_90857_()));
            }
            if (safeRace(ClientRaceCache.get().getRace()) == Race.BLAZE) {
                boolean held = mc.f_91080_ == null && CAPTURE != null && CAPTURE.m_90857_();
                // Sends on any change, or once blazeSendTick reaches 5; a steady hold therefore
                // sends on the change tick and then every fifth tick.
                if (held != blazeHeld || ++blazeSendTick >= 5) {
                    NetworkHandler.CHANNEL.sendToServer(new BlazeFlightInputPacket(held));
                    blazeHeld = held;
                    blazeSendTick = 0;
                }
            } else if (blazeHeld) {
                NetworkHandler.CHANNEL.sendToServer(new BlazeFlightInputPacket(false));
                blazeHeld = false;
            }
            if (OPEN_MENU != null && OPEN_MENU.m_90859_()) {
                Minecraft.m_91087_().m_91152_(new RaceMenuScreen());
            }
            boolean creeper = safeRace(ClientRaceCache.get().getRace()) == Race.CREEPER;
            if (creeper && ABILITY_1 != null) {
                boolean held = ABILITY_1.m_90857_() && Minecraft.m_91087_().f_91080_ == null;
                if (held != fuseHeld) {
                    NetworkHandler.CHANNEL.sendToServer(new RequestCreeperFusePacket(held));
                    fuseHeld = held;
                    // Records the start time that fuseChargeTicks subtracts from.
                    if (held) fuseStart = Minecraft.m_91087_().f_91073_.m_46467_();
                }
                // The empty loop calls m_90859_ until it returns false, so slot 0 is never
                // activated for a Creeper and presses made while fusing don't carry over.
                while (ABILITY_1.m_90859_()) {
                }
            } else {
                // Race changed while fusing: release the fuse on the server before slot 0 goes
                // back to normal use.
                if (fuseHeld) {
                    NetworkHandler.CHANNEL.sendToServer(new RequestCreeperFusePacket(false));
                    fuseHeld = false;
                }
                if (ABILITY_1 != null && ABILITY_1.m_90859_()) activateSlot(0);
            }
            if (ABILITY_2 != null && ABILITY_2.m_90859_()) activateSlot(1);
            if (ABILITY_3 != null && ABILITY_3.m_90859_()) activateSlot(2);
            // For a Dragon the capture key acts as a fourth slot (index 3), only while f_91080_ is
            // null.
            if (safeRace(ClientRaceCache.get().getRace()) == Race.DRAGON
                    && mc.f_91080_ == null && CAPTURE != null && CAPTURE.m_90859_()) activateSlot(3);
        }

        /**
         * Resolves a slot to an ability of the current race and sends its id. ClientShulker.closed
         * blocks every slot except 0, and ClientBerserker.blocked blocks all of them. A slot past
         * the list is ignored, e.g. slot 3 when WitherHeads.abilities returns three entries. The
         * id wither_dash is never sent from here, and staff spells only show the
         * dranoto.staff.controls message instead of a packet.
         */
        private static void activateSlot(int slot) {
            if (Minecraft.m_91087_().f_91074_ != null
                    && ClientShulker.closed(Minecraft.m_91087_().f_91074_) && slot != 0) return;
            if (Minecraft.m_91087_().f_91074_ != null
                    && ClientBerserker.blocked(Minecraft.m_91087_().f_91074_)) return;
            Race race = safeRace(ClientRaceCache.get().getRace());
            List<RaceAbility> abilities = WitherHeads.abilities(race, ClientRaceCache.get());
            if (slot >= abilities.size()) return;
            RaceAbility ability = abilities.get(slot);
            if (ability.getId().equals("wither_dash")) return;
            if (WitchStaffRules.isSpell(ability.getId())) {
                LocalPlayer p = Minecraft.m_91087_().f_91074_;
                if (p != null) p.m_5661_(
                        Component.m_237115_("dranoto.staff.controls"), true);
                return;
            }
            NetworkHandler.CHANNEL.sendToServer(new RequestActivateAbilityPacket(ability.getId()));
        }

        /**
         * Falls back to HUMANO when the cached name matches no Race constant, so every branch
         * above compares against a real value.
         */
        private static Race safeRace(String name) {
            try {
                return Race.valueOf(name);
            } catch (IllegalArgumentException e) {
                return Race.HUMANO;
            }
        }
    }
}
