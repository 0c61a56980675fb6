// Stand-in for Brigadier's Suggestions: the suggested words.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    public final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }
}
