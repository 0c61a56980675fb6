// Stand-in for Minecraft's Raid: keeps its raiders.
package net.minecraft.world.entity.raid;

import java.util.HashSet;
import java.util.Set;

public class Raid {
    private final Set<Raider> raiders = new HashSet<>();

    public void m_37740_(Raider raider, boolean wanderedOff) {
        if (raiders.remove(raider)) raider.m_37851_(null);
    }
}
