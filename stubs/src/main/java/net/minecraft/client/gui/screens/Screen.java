// Stand-in for Minecraft's Screen: keeps its widgets; the host can render it to text and press a button.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // Host side (called by setScreen): binds the screen to the client and size, then builds its widgets.
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
    }

    public void m_86600_() {
    }

    public boolean m_6375_(double x, double y, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.m_6375_(x, y, button)) return true;
        }
        return false;
    }

    public boolean m_6050_(double x, double y, double amount) {
        return false;
    }

    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return false;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // Host side: the text one render pass draws (widget labels included).
    public List<String> renderText() {
        GuiGraphics g = new GuiGraphics(f_96541_, null);
        m_88315_(g, -1, -1, 0F);
        return g.recordedText();
    }

    // Host side: presses the active, visible button whose label is the given text; false if none.
    public boolean clickButton(String label) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget instanceof Button button && button.f_93623_ && button.f_93624_
                    && button.message().getString().equals(label)) {
                button.press();
                return true;
            }
        }
        return false;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }
}
