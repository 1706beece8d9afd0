package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for the command library: parses an argument from the rest of the input. */
public interface ArgumentType<T> {
    T parse(String remaining) throws CommandSyntaxException;
}
