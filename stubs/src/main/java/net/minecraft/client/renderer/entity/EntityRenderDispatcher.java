// Stand-in for Minecraft's EntityRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** The camera's rotation; the host may set it through the returned quaternion. */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
