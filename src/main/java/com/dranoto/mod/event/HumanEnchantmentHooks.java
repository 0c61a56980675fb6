/*
 * Cuts the top enchanting option's cost from 30 to 20 for players whom HumanMasteryHandler.active
 * reports for "human_enchanting", and restores it when that stops. bind and unbind mark a menu's
 * life, beginRefresh forgets the remembered cost before costs are worked out again, discount
 * applies or reverses the cut, and power reports 30 for the discounted slot.
 */
package com.dranoto.mod.event;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;

public final class HumanEnchantmentHooks {
	// original holds the undiscounted top-row cost while a discount is applied, otherwise 0
	private record Binding(Player owner, int original) {
	}

	/**
	 * Weak keys let a menu's entry vanish once the menu is no longer referenced, even if unbind
	 * never runs.
	 */
	private static final Map<EnchantmentMenu, Binding> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

	public static void bind(EnchantmentMenu menu, Inventory inventory) {
		OWNERS.put(menu, new Binding(inventory.f_35978_, 0));
	}

	public static void beginRefresh(EnchantmentMenu menu) {
		Binding binding = OWNERS.get(menu);
		if (binding != null) OWNERS.put(menu, new Binding(binding.owner, 0));
	}

	public static void discount(EnchantmentMenu menu) {
		Binding binding = OWNERS.get(menu);
		// Menus on the client side are left unchanged.
		if (binding == null || binding.owner.m_9236_().f_46443_) return;
		int cost = menu.f_39446_[2];
		boolean active = HumanMasteryHandler.active(binding.owner, "human_enchanting");
		// Only an exact 30 is lowered; 30 becomes 20 and original records 30.
		if (cost == 30 && active) {
			OWNERS.put(menu, new Binding(binding.owner, 30));
			menu.f_39446_[2] = 20;
			menu.m_38946_();
		} else if (cost == 20 && binding.original == 30 && !active) {
			menu.f_39446_[2] = 30;
			OWNERS.put(menu, new Binding(binding.owner, 0));
			menu.m_38946_();
		} else if (cost != 20 && cost != 30 && binding.original != 0) {
			OWNERS.put(menu, new Binding(binding.owner, 0));
		}
	}

	public static int power(EnchantmentMenu menu, int row, int displayed) {
		Binding binding = OWNERS.get(menu);
		// A discounted 20 in row 2 reads as 30 while the mastery is still active; every other
		// value passes through.
		return row == 2 && displayed == 20 && binding != null && binding.original == 30
				&& HumanMasteryHandler.active(binding.owner, "human_enchanting") ? 30 : displayed;
	}

	public static void unbind(EnchantmentMenu menu) {
		OWNERS.remove(menu);
	}

	private HumanEnchantmentHooks() {
	}
}
