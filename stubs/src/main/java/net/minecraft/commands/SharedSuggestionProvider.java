// Stand-in for Minecraft's SharedSuggestionProvider: only the helpers the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /**
     * Both ignore builder, keeping every word; Minecraft keeps only typed-prefix matches.
     */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> words, SuggestionsBuilder builder) {
        List<String> list = new ArrayList<>();
        words.forEach(list::add);
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    static CompletableFuture<Suggestions> m_82981_(Stream<String> words, SuggestionsBuilder builder) {
        return CompletableFuture.completedFuture(new Suggestions(words.toList()));
    }
}
