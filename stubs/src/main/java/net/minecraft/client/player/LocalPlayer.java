// Stand-in for Minecraft's LocalPlayer: the client's own player; keeps its input and the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input f_108618_ = new Input();
    private final List<Component> messages = new ArrayList<>();
    /** What the server's player held and wore when last sent here, by slot. */
    private final Map<EquipmentSlot, ItemStack> sentEquipment = new EnumMap<>(EquipmentSlot.class);

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    // Host side: follows the server's player (same id and UUID, position, rotation, motion, health, effects);
    // a held or worn item is sent over when it changes on the server, so a client-side change stands till then.
    public void mirror(Player player) {
        m_20234_(player.m_19879_());
        m_20084_(player.m_20148_());
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        m_20256_(player.m_20184_());
        m_21153_(player.m_21223_());
        mirrorEffects(player);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = player.m_6844_(slot), last = sentEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (now.m_41720_() == last.m_41720_() && now.m_41613_() == last.m_41613_() && now.m_41773_() == last.m_41773_()) continue;
            sentEquipment.put(slot, now.m_41777_());
            m_8061_(slot, now.m_41777_());
        }
    }

    // Host side: the messages shown since the last call, which are then forgotten.
    public List<Component> takeMessages() {
        List<Component> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }
}
