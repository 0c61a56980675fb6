/*
 * Slows golem-race players in normal movement by scaling their air speed and trimming the
 * sprint-jump push. movementFactor finds which of Race.GOLEM's movement-speed modifiers is applied
 * on the player and passes a value from the attribute and the modifier's amount to
 * GolemPhysics.airFactor. airSpeed multiplies a given speed by that factor, and the jump handler
 * uses it to take back part of the sprint-jump boost.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.race.GolemPhysics;
import com.dranoto.mod.race.Race;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class GolemMovementHandler {
	private GolemMovementHandler() {
	}

	private static boolean active(Player player) {
		// Spectators and each excluded movement state get no slowdown, and the race data must name
		// GOLEM.
		return !player.m_5833_()
				&& !player.m_150110_().f_35935_
				&& !player.m_21255_()
				&& !player.m_20069_()
				&& !player.m_20077_()
				&& !player.m_20159_()
				&& player.getCapability(RaceDataProvider.RACE_DATA)
						.map(data -> Race.GOLEM.name().equals(data.getRace()))
						.orElse(false);
	}

	public static float movementFactor(Player player) {
		// 1 means no change; it is also returned when the attribute is absent or none of the
		// golem's entries for it is currently applied.
		if (!active(player)) {
			return 1F;
		}
		AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
		if (attribute == null) {
			return 1F;
		}
		for (Race.AttributeModifierEntry entry : Race.GOLEM.getAttributeModifiers()) {
			if (entry.attribute() != Attributes.f_22279_) {
				continue;
			}
			AttributeModifier modifier = attribute.m_22111_(entry.id());
			if (modifier != null) {
				return GolemPhysics.airFactor(attribute.m_22115_(), modifier.m_22218_());
			}
		}
		return 1F;
	}

	public static float airSpeed(float vanilla, Player player) {
		return vanilla * movementFactor(player);
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void jump(LivingEvent.LivingJumpEvent event) {
		if (!(event.getEntity() instanceof Player player) || !player.m_20142_()) {
			return;
		}
		float factor = movementFactor(player);
		// A factor of 1 or more leaves nothing to take back.
		if (factor >= 1F) {
			return;
		}
		// Take back part of the vanilla sprint-jump boost
		double yaw = Math.toRadians(player.m_146908_());
		// The removed speed is 0.2 times (1 - factor); for example, factor 0.75 removes 0.05.
		double excess = 0.2D * (1F - factor);
		Vec3 motion = player.m_20184_();
		// Adding sin(yaw) to x and subtracting cos(yaw) from z points opposite to the player's
		// facing, cancelling that share of the forward push.
		player.m_20334_(motion.f_82479_ + Math.sin(yaw) * excess, motion.f_82480_,
				motion.f_82481_ - Math.cos(yaw) * excess);
	}
}
