/*
 * Five rarity tiers, each pairing a chat color with a roll weight; SpinSystem sums these per race,
 * so a COMUN race rolls about 33 times as often as a LEGENDARIA one.
 */
package com.dranoto.mod.race;

import net.minecraft.ChatFormatting;

public enum RaceTier {

    COMUN      (ChatFormatting.GRAY,         100),
    POCO_COMUN (ChatFormatting.GREEN,         55),
    RARA       (ChatFormatting.BLUE,           30),
    EPICA      (ChatFormatting.LIGHT_PURPLE,   12),
    LEGENDARIA (ChatFormatting.GOLD,            3);

    public final ChatFormatting color;
    public final int weight;

    RaceTier(ChatFormatting color, int weight) {
        this.color  = color;
        this.weight = weight;
    }
}
