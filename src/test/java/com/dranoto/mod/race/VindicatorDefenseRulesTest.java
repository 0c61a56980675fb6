/*
 * Checks VindicatorDefenseRules.multiplier. Only one case gives 0.8: the first flag true, a count
 * of 60 (59 fails), one of four melee damage ids, the fourth flag true and the last three flags
 * false. Each other line breaks exactly one of these conditions and gets 1.
 */
package com.dranoto.mod.race;

import static com.dranoto.mod.race.VindicatorDefenseRules.multiplier;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VindicatorDefenseRulesTest {

    @Test
    void onlyADirectMeleeBlowOnAVindicatorWithSixtyEmeraldsIsCut() {
        for (String melee : new String[] {"player_attack", "mob_attack", "mob_attack_no_aggro", "sting"})
            assertEquals(0.8f, multiplier(true, 60, melee, true, false, false, false));
        assertEquals(1f, multiplier(false, 60, "mob_attack", true, false, false, false));
        assertEquals(1f, multiplier(true, 59, "mob_attack", true, false, false, false));
        assertEquals(1f, multiplier(true, 60, "other", true, false, false, false));
        assertEquals(1f, multiplier(true, 60, "mob_attack", false, false, false, false));
        assertEquals(1f, multiplier(true, 60, "mob_attack", true, true, false, false));
        assertEquals(1f, multiplier(true, 60, "mob_attack", true, false, true, false));
        assertEquals(1f, multiplier(true, 60, "mob_attack", true, false, false, true));
    }
}
