// Stand-in for Brigadier's Message: text of a command error or tooltip.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
