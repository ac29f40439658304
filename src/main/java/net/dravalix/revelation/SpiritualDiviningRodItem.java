/*
 * Handles using the rod. On the server it runs SpiritualExcavationManager.pulse, and when the
 * pulse succeeds it costs the rod one point of durability outside creative mode. A failed pulse
 * leaves the rod unharmed. The client only reports success.
 */
package net.dravalix.revelation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SpiritualDiviningRodItem extends Item {

    public SpiritualDiviningRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        // A failed pulse returns fail before any durability is spent.
        if (!(player instanceof ServerPlayer serverPlayer) ||
                !SpiritualExcavationManager.pulse(serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        // Same rule as /dravalix excavate: one point of durability per pulse outside creative.
        if (!player.getAbilities().instabuild) {
            // The damage goes to the slot of the hand that was used, so hurtAndBreak breaks that
            // stack when its durability runs out.
            stack.hurtAndBreak(1, serverPlayer, hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return InteractionResultHolder.consume(stack);
    }
}
