// Stand-in for Brigadier's RequiredArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    /** Suggestions are never asked for in the stand-in (no tab completion). */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        // The provider is dropped, whereas Brigadier keeps it for completion requests.
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean accept(String token, CommandContext<S> context) throws CommandSyntaxException {
        context.withArgument(name, type.parse(token));
        return true;
    }
}
