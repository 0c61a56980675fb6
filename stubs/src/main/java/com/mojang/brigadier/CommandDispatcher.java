// Stand-in for Brigadier's CommandDispatcher: registers literal trees and runs typed lines along them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Host-only: runs a line such as "/race xp Steve 5" (leading slash optional) for source. Tokens are
     * split on spaces and matched node by node (requirements checked); the last node's command runs.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        String input = line.strip();
        if (input.startsWith("/")) input = input.substring(1);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String token : input.split("\\s+")) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> option : options) {
                if (!option.getRequirement().test(source)) continue;
                try {
                    if (option.accept(token, context)) {
                        match = option;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (match == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + token + "'");
            }
            node = match;
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line.strip());
        }
        return node.getCommand().run(context);
    }
}
