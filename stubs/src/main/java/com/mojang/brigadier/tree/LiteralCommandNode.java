// Stand-in for Brigadier's literal node: a word, its command (may be null) and its children by word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public Command<S> getCommand() { return command; }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }
    /**
     * A repeated word replaces the earlier child here; Brigadier merges them.
     */
    public void addChild(LiteralCommandNode<S> node) { children.put(node.literal, node); }
}
