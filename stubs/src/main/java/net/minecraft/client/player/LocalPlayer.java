// Stand-in for Minecraft's LocalPlayer: the client's own player; keeps its input and the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input f_108618_ = new Input();
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    // Host side: follows the server's player (same id and UUID, position, rotation, motion, health).
    public void mirror(Player player) {
        m_20234_(player.m_19879_());
        m_20084_(player.m_20148_());
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        m_20256_(player.m_20184_());
        m_21153_(player.m_21223_());
    }

    // Host side: the messages shown since the last call, which are then forgotten.
    public List<Component> takeMessages() {
        List<Component> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }
}
