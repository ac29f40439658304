// Stand-in for Brigadier's StringArgumentType: word() and string() take one unquoted token (string() also "quoted"), greedyString() the rest.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * An empty word, or an empty unquoted value for string(), throws here, whereas Brigadier returns
 * the empty string.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private static final SimpleCommandExceptionType EXPECTED = new SimpleCommandExceptionType(() -> "Expected a string");
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (type == StringType.GREEDY_PHRASE) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        String value = type == StringType.QUOTABLE_PHRASE ? reader.readString() : reader.readUnquotedString();
        if (value.isEmpty() && (type == StringType.SINGLE_WORD || reader.getCursor() == 0 || reader.getString().charAt(reader.getCursor() - 1) != '"'))
            throw EXPECTED.createWithContext(reader);
        return value;
    }
}
