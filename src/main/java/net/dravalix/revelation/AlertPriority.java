/*
 * Alert priorities, each carrying a chat color that color() returns.
 */
package net.dravalix.revelation;

import net.minecraft.ChatFormatting;

public enum AlertPriority {
    INFORMATIONAL(ChatFormatting.WHITE), IMPORTANT(ChatFormatting.YELLOW), CRITICAL(ChatFormatting.RED), CELEBRATION(ChatFormatting.GOLD);

    private final ChatFormatting color;

    AlertPriority(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }
}
