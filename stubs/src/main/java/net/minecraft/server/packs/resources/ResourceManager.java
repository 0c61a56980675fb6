// Stand-in for Minecraft's ResourceManager: opens resources from the classpath under /assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads classpath assets only, unlike Minecraft, which searches the loaded resource packs.
 */
public class ResourceManager {
    public InputStream m_215595_(ResourceLocation location) throws IOException {
        String id = location.toString();
        String namespace = id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':'));
        InputStream in = ResourceManager.class.getResourceAsStream("/assets/" + namespace + "/" + location.m_135815_());
        if (in == null) throw new FileNotFoundException(id);
        return in;
    }
}
