// Stand-in for Minecraft's Minecraft client singleton: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Creates one shared client lazily on first call, unlike the game, which sets it at startup;
 * setting a non-null screen initialises it from the window.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new ForgeGui(this);
    public final GameRenderer f_91063_ = new GameRenderer();
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
