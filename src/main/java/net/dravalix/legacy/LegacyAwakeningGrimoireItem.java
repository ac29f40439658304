/*
 * Handles using the grimoire. On the server it asks LegacyGrimoireManager to open a choice for the
 * player and reports success or failure depending on whether that worked. On the client it only
 * reports success. The held stack is not changed here.
 */
package net.dravalix.legacy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class LegacyAwakeningGrimoireItem extends Item {

    public LegacyAwakeningGrimoireItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client does no work; the outcome is decided on the server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        // Only a server player can be handed to the manager, so anything else fails.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        // The grimoire is kept here; the manager consumes it once a choice is confirmed, and
        // explains itself when nothing qualifies.
        return LegacyGrimoireManager.open(serverPlayer)
                ? InteractionResultHolder.success(stack)
                : InteractionResultHolder.fail(stack);
    }
}
