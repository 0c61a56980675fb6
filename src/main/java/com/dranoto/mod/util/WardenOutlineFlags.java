/*
 * Sets an indexed boolean flag on an entity by calling an Entity method through reflection.
 */
package com.dranoto.mod.util;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class WardenOutlineFlags {
    /**
     * The method is looked up once, when the class loads, so each set call reuses it.
     */
    private static final Method SET_FLAG = ObfuscationReflectionHelper.findMethod(
            Entity.class,
            "m_20115_",
            int.class,
            boolean.class
    );

    private WardenOutlineFlags() {}

    public static void set(Entity entity, boolean value) {
        try {
            SET_FLAG.invoke(entity, 6, value);
        } catch (ReflectiveOperationException exception) {
            // Checked reflection failures are rethrown as unchecked, so callers need no try block.
            throw new IllegalStateException("Cannot update Warden client outline", exception);
        }
    }
}
