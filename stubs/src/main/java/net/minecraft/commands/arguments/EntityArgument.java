// Stand-in for Minecraft's EntityArgument: a player named by one token, looked up in the player list.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            if (player.m_7755_().getString().equals(wanted)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(String token) {
        return token;
    }
}
