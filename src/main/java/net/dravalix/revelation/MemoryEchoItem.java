/*
 * Item that builds its whole tooltip from the MemoryEchoType it was constructed with, showing the
 * lore title, the bonus text and a fixed footer line.
 */
package net.dravalix.revelation;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Item form of a Memory Echo; its tooltip shows the lore title and bonus. */
public final class MemoryEchoItem extends Item {
    private final MemoryEchoType type;

    public MemoryEchoItem(final MemoryEchoType type, final Properties properties) { super(properties); this.type=type; }

    public MemoryEchoType type() { return type; }

    /**
     * Neither the stack nor the context is read, so every stack of this item shows the same lines
     * whatever data it carries.
     */
    @Override public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltip, final TooltipFlag flag) {
        tooltip.add(Component.literal(type.loreTitle()).withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.literal(type.bonus()).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.literal("Its memory is permanently recorded in the Codex.").withStyle(ChatFormatting.DARK_GRAY));
    }
}
