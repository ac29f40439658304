/*
 * Handles using the folio. On the server it passes the player and the held stack to
 * ElderRevelationManager.useFolio, shows the returned message in chat, and turns the success flag
 * into a consume or fail result. On the client it only reports success.
 */
package net.dravalix.potion;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.dravalix.acquisition.ElderRevelationManager;

public final class EldersInsightFolioItem extends Item {

    public EldersInsightFolioItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the quest lives on the server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        // Only a server player reaches the manager; anything else fails here.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        // The manager starts, reports or completes the quest, and consumes the folio itself.
        ElderRevelationManager.Result result = ElderRevelationManager.useFolio(serverPlayer, stack);
        // The message is sent on success and on failure alike.
        player.sendSystemMessage(Component.literal(result.message()));
        // Consume reports the use as handled. Any change to the stack is made by the manager, not
        // here.
        return result.success()
                ? InteractionResultHolder.consume(stack)
                : InteractionResultHolder.fail(stack);
    }
}
