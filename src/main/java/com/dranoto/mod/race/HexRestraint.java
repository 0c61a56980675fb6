package com.dranoto.mod.race;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Tracks a hard restraint end and per-caster holds; the effective end is the latest of them. */
public final class HexRestraint {
    private long hardUntil;
    private final Map<UUID, Long> holds = new HashMap<>();

    public HexRestraint(long hardUntil) { this.hardUntil = hardUntil; }
    public long hardUntil() { return hardUntil; }
    public void extend(long until) { hardUntil = Math.max(hardUntil, until); }
    /**
     * Replaces the caster's previous hold even if the new end is earlier, unlike extend, which
     * only lengthens.
     */
    public void hold(UUID caster, long until) { holds.put(caster, until); }
    public void release(UUID caster) { holds.remove(caster); }
    public long until() {
        long end = hardUntil;
        // The hard end is the floor; released casters no longer count.
        for (long held : holds.values()) end = Math.max(end, held);
        return end;
    }
}
