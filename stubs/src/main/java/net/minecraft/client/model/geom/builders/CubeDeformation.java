// Stand-in for Minecraft's CubeDeformation: only what the mod calls (cubes are not drawn).
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public CubeDeformation(float grow) {
    }
}
