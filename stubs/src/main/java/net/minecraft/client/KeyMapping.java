// Stand-in for Minecraft's KeyMapping: a named key with a held state and a count of presses.
package net.minecraft.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.put(name, this);
    }

    public boolean m_90857_() {
        return down;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public Component m_90863_() {
        String text = key == 32 ? "Space" : key == 340 ? "Left Shift"
                : key > 32 && key < 127 ? String.valueOf((char) key) : "Key " + key;
        return Component.m_237113_(text);
    }

    // Host side: find a mapping by name, press it once, hold or release it.
    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    public String getName() {
        return name;
    }

    public void click() {
        clicks++;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
