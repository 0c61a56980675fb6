// Stand-in for Minecraft's GuiGraphics: draws nothing, records the text it is asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records each string passed to its text calls, in call order, and renders nothing; its other
 * drawing calls have empty bodies, unlike the game's, which draw.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    // Host side: the text drawn so far, one entry per draw call.
    public List<String> recordedText() {
        return text;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280488_(Font font, String s, int x, int y, int color) {
        text.add(s);
        return x + font.m_92895_(s);
    }

    public int m_280648_(Font font, FormattedCharSequence s, int x, int y, int color) {
        return m_280488_(font, s.text(), x, y, color);
    }

    public void m_280137_(Font font, String s, int x, int y, int color) {
        text.add(s);
    }

    public void m_280653_(Font font, Component s, int x, int y, int color) {
        text.add(s.getString());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }
}
