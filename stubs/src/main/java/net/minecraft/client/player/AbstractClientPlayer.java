// Stand-in for Minecraft's AbstractClientPlayer: a player on the client with the default skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private static final ResourceLocation SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public ResourceLocation m_108560_() {
        return SKIN;
    }

    public String m_108564_() {
        return "default";
    }
}
