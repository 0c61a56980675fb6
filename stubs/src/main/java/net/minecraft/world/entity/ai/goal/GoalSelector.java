// Stand-in for Minecraft's GoalSelector: stores goals by priority, runs none.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Map.Entry<Integer, Goal>> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { goals.add(Map.entry(priority, goal)); }
    public void m_262460_(Predicate<Goal> filter) { goals.removeIf(e -> filter.test(e.getValue())); }

    /** Host-only: the stored goals with their priorities, in insertion order. */
    public List<Map.Entry<Integer, Goal>> goals() { return goals; }
}
