/*
 * Item that stores one skill id in its custom data and, when used on the server, passes that id to
 * FragmentManager. A plain use calls consume and a sneaking use calls transcribe. The static
 * skillId reader is shared by use and by the tooltip, so a stack with a missing or unparsable id
 * counts as blank in both places. One fragment is removed only when the manager reports success
 * and the player is not in instant-build mode.
 */
package net.dravalix.revelation;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class CodexFragmentItem extends Item {
    public CodexFragmentItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns success without doing anything so the hand animation plays; all
        // effects happen in the server-side call.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        // FragmentManager needs a ServerPlayer, so any other server-side Player instance is
        // refused.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }
        ResourceLocation skillId = skillId(stack);
        if (skillId == null) {
            player.sendSystemMessage(Component.literal("This Codex Fragment contains no valid skill."));
            return InteractionResultHolder.fail(stack);
        }

        FragmentManager.Result result = player.isShiftKeyDown()
                ? FragmentManager.transcribe(serverPlayer, skillId)
                : FragmentManager.consume(serverPlayer, skillId);
        player.sendSystemMessage(Component.literal(result.message()));
        if (result.success()) {
            // Instant-build (creative) players keep the fragment even after a successful use.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        ResourceLocation id = skillId(stack);
        if (id == null) {
            tooltip.add(Component.literal("Uninscribed fragment").withStyle(net.minecraft.ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.literal("Skill: " + FragmentManager.displayName(id)).withStyle(net.minecraft.ChatFormatting.AQUA));
        tooltip.add(Component.literal("Use: begin its Pursuit at the configured progress bonus.").withStyle(net.minecraft.ChatFormatting.GRAY));
        tooltip.add(Component.literal("Sneak-use: preserve it in Transcribed Skills.").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
    }

    /**
     * Returns null when the key is missing, since it then reads as empty, or when tryParse rejects
     * the text; for example, uppercase letters such as "Fire:Bolt" fail parsing and give null.
     */
    public static ResourceLocation skillId(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        String skill = data.copyTag().getString("dravalix_fragment_skill");
        return skill.isEmpty() ? null : ResourceLocation.tryParse(skill);
    }
}
