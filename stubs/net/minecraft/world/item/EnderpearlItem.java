// Stand-in for Minecraft's EnderpearlItem: using it throws a pearl owned by the player, which joins the level.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EnderpearlItem extends Item {
    public EnderpearlItem(Properties properties) { super(properties); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            ThrownEnderpearl pearl = new ThrownEnderpearl(EntityType.ENDER_PEARL, level);
            pearl.setOwner(player);
            pearl.setPos(player.getEyePosition().subtract(0, 0.1, 0));
            // Fixed aim with no random spread and no use cooldown, unlike vanilla, which adds
            // both.
            pearl.setDeltaMovement(player.getLookAngle().scale(1.5)); // vanilla throw speed 1.5
            level.addFreshEntity(pearl);
        }
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
