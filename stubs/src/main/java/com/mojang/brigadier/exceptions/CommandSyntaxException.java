// Stand-in for Brigadier's CommandSyntaxException: a message for the one who typed the command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
