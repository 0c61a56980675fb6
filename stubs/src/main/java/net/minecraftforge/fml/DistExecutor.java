// Stand-in for Forge's DistExecutor: runs code only when the given dist is loaded.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (ModLoader.DISTS.contains(dist)) toRun.get().run();
    }
}
