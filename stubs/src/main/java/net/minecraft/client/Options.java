// Stand-in for Minecraft's Options: only the key mappings and flags the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Fixed movement key mappings, never loaded from an options file as in the game.
 */
public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92085_ = key("key.forward", 87);
    public final KeyMapping f_92087_ = key("key.back", 83);
    public final KeyMapping f_92088_ = key("key.left", 65);
    public final KeyMapping f_92086_ = key("key.right", 68);
    public final KeyMapping f_92089_ = key("key.jump", 32);
    public final KeyMapping keyShift = key("key.sneak", 340);

    private static KeyMapping key(String name, int code) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, code, "key.categories.movement");
    }
}
