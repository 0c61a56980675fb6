// Stand-in for Minecraft's CommandSourceStack: a server, a permission level and a message sink.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> sink;

    /** Host-only: feedback (success and failure) goes to sink, e.g. {@code c -> System.out.println(c.getString())}. */
    public CommandSourceStack(MinecraftServer server, int permissionLevel, Consumer<Component> sink) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.sink = sink;
    }

    /** getServer. */
    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        sink.accept(message.get());
    }

    public void m_81352_(Component message) {
        sink.accept(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
