/*
 * Handles using the block. On the server it soulbinds the player's main-hand item through
 * SpiritualEquipmentManager, with false as the third argument, and shows the manager's message in
 * chat. The client returns SUCCESS without doing anything.
 */
package net.dravalix.revelation;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Using the anvil soulbinds the main-hand item; the secondary attunement stays with /dravalix soulbind secondary. */
public final class SpiritualAnvilBlock extends Block {

    public SpiritualAnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client, and any player that is not a server player, get SUCCESS and nothing else
        // happens.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        // The same action as /dravalix soulbind.
        SpiritualEquipmentManager.Result result = SpiritualEquipmentManager.soulbind(
                serverPlayer, serverPlayer.getMainHandItem(), false);
        serverPlayer.sendSystemMessage(Component.literal(result.message()));
        // CONSUME is returned whatever the outcome, so a refused soulbind still counts as a
        // handled use and its message is still shown.
        return InteractionResult.CONSUME;
    }
}
