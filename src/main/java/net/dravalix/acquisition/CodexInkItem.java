/*
 * A consumable item that, when used, advances the knowledge objectives of the player's tracked
 * catalog Pursuits. use does its work only on the server. It refuses unless hasAnnotatableTraining
 * finds a pursuit with an unfinished knowledge objective, then records one unit of progress
 * through CatalogPursuitManager with the id "*" and spends one item.
 */
package net.dravalix.acquisition;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.dravalix.attachment.ModAttachments;

public final class CodexInkItem extends Item {

    public CodexInkItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                  InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client it only reports success, which swings the hand; progress and item use
        // happen on the server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer) ||
                !hasAnnotatableTraining(serverPlayer)) {
            player.sendSystemMessage(Component.literal(
                    "Codex Ink needs an active Common training Pursuit with unfinished knowledge."));
            return InteractionResultHolder.fail(stack);
        }

        CatalogPursuitManager.record(serverPlayer, AcquisitionObjectiveType.KNOWLEDGE, "*", 1);
        // Players with instabuild, as in creative mode, keep the ink.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        player.sendSystemMessage(Component.literal(
                "The Codex Ink annotates the knowledge objective of your active training Pursuits."));
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Scans the stored map of skill id strings to encoded progress. Entries whose key does not
     * parse, whose rule is unknown or whose progress does not decode are skipped. Returns true at
     * the first knowledge objective whose count is below its requirement, for example 2 of 3.
     */
    private static boolean hasAnnotatableTraining(ServerPlayer player) {
        for (Map.Entry<String, String> entry : player.getData(ModAttachments.CODEX_PURSUITS).entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            CatalogAcquisitionRule rule = id == null
                    ? null
                    : CatalogAcquisitionRules.get(id);
            CatalogPursuitProgress progress = CatalogPursuitProgress.decode(entry.getValue());
            if (rule == null || progress == null) {
                continue;
            }
            for (AcquisitionObjective objective : rule.objectives()) {
                if (objective.type() == AcquisitionObjectiveType.KNOWLEDGE &&
                        progress.count(objective.id()) < objective.required()) {
                    return true;
                }
            }
        }
        return false;
    }
}
