package com.dranoto.mod.race;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class SpinSystem {

    private static final Random RANDOM = new Random();

    /**
     * Ruleta normal: elige una raza al azar, ponderada por el peso de su rango.
     */
    public static Race spinNormal() {
        int total = 0;
        for (Race r : Race.values()) total += r.getTier().weight;

        // Roll is in [0, total). The first race whose running weight sum exceeds it wins. With
        // weights 100 and 55, rolls 0–99 pick the first and 100–154 the second.
        int roll = RANDOM.nextInt(total), cursor = 0;
        for (Race r : Race.values()) { cursor += r.getTier().weight; if (roll < cursor) return r; }
        // Reachable only if the loop ends without a match, which cannot happen while total is
        // positive.
        return Race.HUMANO;
    }

    /** Ruleta legendaria dedicada. */
    public static Race spinLegendary() {
        // .collect() convierte el stream filtrado en un List<Race> usando Collectors.toList().
        List<Race> legendaries = List.of(Race.values()).stream()
                .filter(r -> r.getTier() == RaceTier.LEGENDARIA)
                .collect(Collectors.toList());
        // Throws if no race has the LEGENDARIA tier, because nextInt(0) is rejected.
        return legendaries.get(RANDOM.nextInt(legendaries.size()));
    }

    /**
     * Elige una raza épica al azar, todas con la misma probabilidad.
     */
    public static Race spinEpic() {
        List<Race> epics = List.of(Race.values()).stream()
                .filter(r -> r.getTier() == RaceTier.EPICA).toList();
        return epics.get(RANDOM.nextInt(epics.size()));
    }

    public static double chancePercent(Race race) {
        int total = 0;
        for (Race r : Race.values()) total += r.getTier().weight;
        // If the weight total is 200, a COMUN race gives 100 * 100.0 / 200 = 50.0.
        return (race.getTier().weight * 100.0) / total;
    }
}
