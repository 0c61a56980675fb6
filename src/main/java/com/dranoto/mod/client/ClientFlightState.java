/*
 * Holds the entity ids currently flagged as flying; set adds or removes one id and
 * ClientFlightRenderer reads it through isFlying. Repeating a set call for an id has no further
 * effect.
 */
package com.dranoto.mod.client;

import java.util.HashSet;
import java.util.Set;

public class ClientFlightState {
    private static final Set<Integer> flying = new HashSet<>();

    public static void set(int entityId, boolean isFlying) {
        if (isFlying) {
            flying.add(entityId);
        } else {
            flying.remove(entityId);
        }
    }

    public static boolean isFlying(int entityId) {
        return flying.contains(entityId);
    }
}
