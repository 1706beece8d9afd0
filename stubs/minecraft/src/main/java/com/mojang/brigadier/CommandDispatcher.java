package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the command library: a tree of registered commands that runs parsed input. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the tree word by word: a literal child matches its word, an argument child parses the
     * rest. Input that matches no child, or ends on a node without a command, is an error.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        int pos = 0;
        while (pos < input.length()) {
            String rest = input.substring(pos);
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            CommandNode<S> next = node.getChild(word);
            if (next != null && next.getType() == null) {
                pos += word.length();
            } else {
                next = node.getChildren().stream().filter(child -> child.getType() != null).findFirst().orElse(null);
                if (next == null) {
                    throw new CommandSyntaxException("Incorrect argument for command at position " + pos + ": " + input.substring(0, pos) + "<--[HERE]");
                }
                arguments.put(next.getName(), next.getType().parse(rest));
                pos = input.length();
            }
            node = next;
            if (pos < input.length()) {
                pos++;
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command at position " + pos + ": " + input + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
