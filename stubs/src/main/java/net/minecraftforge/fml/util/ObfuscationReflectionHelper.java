// Stand-in for Forge's ObfuscationReflectionHelper: reflection by the given (SRG) name, no remapping.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lookup failures throw IllegalArgumentException in this stub, while Forge throws its own
 * UnableToFindFieldException or UnableToFindMethodException.
 */
public class ObfuscationReflectionHelper {
    public static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + owner.getName(), e);
        }
    }

    public static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            Method method = owner.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No method " + name + " in " + owner.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> owner, E instance, String name) {
        try {
            return (T) findField(owner, name).get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
