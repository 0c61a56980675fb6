// Stand-in for Brigadier's SuggestionsBuilder: only a type here (no tab completion).
package com.mojang.brigadier.suggestion;

public class SuggestionsBuilder {
}
