/*
 * Item that starts blank, is inscribed with a signed payload by its creator, and is then redeemed
 * by another player. On the server, use routes by isInscribed: a blank tome goes to
 * CompanionTomeManager.inscribe and an inscribed one goes to receive. The manager's Result decides
 * the outcome. A stack is shrunk only when the result is both successful and marked consumed, so
 * inscribing leaves the written tome in hand while a successful import removes it. The tooltip
 * reads the creator name and count keys that inscribe stores next to the payload, not the payload
 * itself.
 */
package net.dravalix.revelation;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class CompanionTomeItem extends Item {
    public CompanionTomeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }

        // isInscribed only checks that the payload key exists; receive checks whether its contents
        // are valid.
        CompanionTomeManager.Result result = isInscribed(stack)
                ? CompanionTomeManager.receive(serverPlayer, stack)
                : CompanionTomeManager.inscribe(serverPlayer, stack);
        player.sendSystemMessage(Component.literal(result.message()));
        if (!result.success()) {
            return InteractionResultHolder.fail(stack);
        }
        // inscribe returns a success that is not consumed, so only a successful receive can shrink
        // the stack, and creative players never lose it.
        if (result.consumed() && !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The 200 in this text is a literal, not read from the manager's constant, so both must be
        // changed together; missing count keys below read as 0.
        if (!tag.contains("dravalix_tome_payload")) {
            tooltip.add(Component.literal("Blank — requires 200 indexed skills to inscribe.").withStyle(net.minecraft.ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.literal(
                "Created by " + tag.getString("dravalix_tome_creator_name")
        ).withStyle(net.minecraft.ChatFormatting.AQUA));
        tooltip.add(Component.literal(
                tag.getInt("dravalix_tome_bestiary") + " Bestiary entries • "
                        + tag.getInt("dravalix_tome_skills") + " skill records"
        ).withStyle(net.minecraft.ChatFormatting.GRAY));
        tooltip.add(Component.literal(
                tag.getInt("dravalix_tome_lore") + " lore entries • "
                        + tag.getInt("dravalix_tome_echoes") + " temporary Echoes"
        ).withStyle(net.minecraft.ChatFormatting.GOLD));
        tooltip.add(Component.literal("Server signature required when opened.").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
    }

    /**
     * Checks only that the key is present, so a tome whose payload string is empty still counts as
     * inscribed here.
     */
    public static boolean isInscribed(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .contains("dravalix_tome_payload");
    }
}
