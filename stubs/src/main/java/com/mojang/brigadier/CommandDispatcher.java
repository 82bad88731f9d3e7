// Stand-in for Brigadier for this project: holds the command tree, parses a line against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs {@code input} (no leading '/'); nodes whose requirement fails count as absent. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        CommandNode<S> target = walk(root, reader, source, arguments, error);
        if (target == null) {
            throw error[0] != null ? error[0] : new CommandSyntaxException("Unknown or incomplete command", input, 0);
        }
        // The command is run directly; this stub has no redirects or forks, which Brigadier
        // follows.
        return target.getCommand().run(new CommandContext<>(source, arguments, input));
    }

    /** Finds the executable node matching the rest of the input below {@code node}, or null (error kept). */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                                CommandSyntaxException[] error) {
        int start = reader.getCursor();
        if (node.getChildren().stream().noneMatch(c -> c.canUse(source))) {
            keep(error, reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command"));
            return null;
        }
        // This stub tries children in list order and takes the first path that reaches a command.
        // Brigadier parses every relevant child, prefers a literal match, and ranks the results.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                child.parse(reader, parsed);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                if (reader.canRead()) {
                    reader.skip();
                    if (!reader.canRead()) throw reader.error("Unknown or incomplete command");
                }
            } catch (CommandSyntaxException e) {
                keep(error, e);
                continue;
            }
            CommandNode<S> found;
            if (reader.canRead()) {
                found = walk(child, reader, source, parsed, error);
            } else {
                found = child.getCommand() != null ? child : null;
                if (found == null) keep(error, reader.error("Unknown or incomplete command"));
            }
            if (found != null) {
                arguments.putAll(parsed);
                return found;
            }
        }
        return null;
    }

    private static void keep(CommandSyntaxException[] error, CommandSyntaxException e) {
        if (error[0] == null || e.getCursor() > error[0].getCursor()) error[0] = e;
    }
}
