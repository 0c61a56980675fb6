/*
 * Checks SpinSystem's race odds. chancePercent must give each race its tier weight as a share of
 * the summed weights of all races. Over many rolls, spinNormal must match those odds tier by tier,
 * and spinEpic and spinLegendary must split evenly within their tier.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.dranoto.mod.GameTest;

import org.junit.jupiter.api.Test;

class SpinSystemTest extends GameTest {

    /**
     * Counts how often each race comes up over the given number of spins. A race that is never
     * rolled has no entry, which is why the callers use getOrDefault.
     */
    private static Map<Race, Integer> roll(Supplier<Race> spin, int times) {
        Map<Race, Integer> counts = new EnumMap<>(Race.class);
        for (int i = 0; i < times; i++) counts.merge(spin.get(), 1, Integer::sum);
        return counts;
    }

    @Test
    void normalSpinFollowsEachRacesTierWeightOverTheWholeList() {
        int total = Arrays.stream(Race.values()).mapToInt(r -> r.getTier().weight).sum();
        double sum = 0;
        for (Race race : Race.values()) {
            assertEquals(race.getTier().weight * 100.0 / total, SpinSystem.chancePercent(race), 1e-9);
            sum += SpinSystem.chancePercent(race);
        }
        assertEquals(100.0, sum, 1e-9);

        int n = 40_000;
        Map<Race, Integer> counts = roll(SpinSystem::spinNormal, n);
        for (RaceTier tier : RaceTier.values()) {
            List<Race> races = Arrays.stream(Race.values()).filter(r -> r.getTier() == tier).toList();
            double expected = races.stream().mapToDouble(SpinSystem::chancePercent).sum();
            double seen = races.stream().mapToInt(r -> counts.getOrDefault(r, 0)).sum() * 100.0 / n;
            // Tier shares are compared in percentage points, so with 40,000 spins the 1.5-point
            // tolerance allows 600 rolls of drift.
            assertEquals(expected, seen, 1.5, tier.name());
        }
        for (Race race : Race.values()) assertTrue(counts.getOrDefault(race, 0) > 0, race.name());
    }

    @Test
    void epicAndLegendarySpinsStayInTheirTierAndPickEvenly() {
        for (RaceTier tier : List.of(RaceTier.EPICA, RaceTier.LEGENDARIA)) {
            Map<Race, Integer> counts = roll(tier == RaceTier.EPICA ? SpinSystem::spinEpic : SpinSystem::spinLegendary, 6_000);
            List<Race> races = Arrays.stream(Race.values()).filter(r -> r.getTier() == tier).toList();
            // EnumMap keys come out in enum order, so this proves that every race of the tier was
            // rolled and that no race of another tier was.
            assertEquals(races, List.copyOf(counts.keySet()));
            // Each count must lie within 240 (4% of 6,000) of an even share. With four races, for
            // example, that is 1,500 ± 240.
            for (Race race : races) assertEquals(6_000.0 / races.size(), counts.get(race), 6_000 * 0.04, race.name());
        }
    }
}
