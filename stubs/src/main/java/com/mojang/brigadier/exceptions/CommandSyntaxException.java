// Stand-in for Brigadier for this project: a command parse or run error with a readable message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String raw;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.raw = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return raw;
        int at = Math.min(cursor, input.length());
        String seen = input.substring(Math.max(0, at - 10), at);
        // The position printed is the cursor clamped to the input length, whereas Brigadier prints
        // the unclamped cursor.
        return raw + " at position " + at + ": " + (at > 10 ? "..." : "") + seen + "<--[HERE]";
    }
}
