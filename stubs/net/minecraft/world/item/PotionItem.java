// Stand-in for Minecraft's PotionItem: using it drinks it at once (effects applied, a glass bottle returned).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import java.util.List;

public class PotionItem extends Item {
    public PotionItem(Properties properties) { super(properties); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Drinks at once, unlike vanilla, which only starts use and finishes after the 32-tick use
        // duration.
        ItemStack result = finishUsingItem(stack, level, player);
        if (result != stack) player.setItemInHand(hand, result);
        return InteractionResultHolder.consume(result);
    }
    /** Adds each of the potion's effects with addEffect. */
    @Override public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Player player = entity instanceof Player p ? p : null;
        if (!level.isClientSide()) {
            for (MobEffectInstance e : stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getAllEffects()) {
                // Instant effects go through addEffect too, unlike vanilla, which applies them at
                // once with applyInstantenousEffect.
                entity.addEffect(new MobEffectInstance(e), player);
            }
        }
        stack.consume(1, entity);
        if (player == null || !player.getAbilities().instabuild) {
            if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
            if (player != null) player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
        }
        return stack;
    }
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }
    @Override public String getDescriptionId(ItemStack stack) {
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion()
                .flatMap(h -> h.unwrapKey()).map(k -> getDescriptionId() + ".effect." + k.location().getPath()).orElse(getDescriptionId());
    }
    @Override public Component getName(ItemStack stack) {
        PotionContents c = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        String kind = fallbackName();
        String fb = c.potion().flatMap(h -> h.unwrapKey()).map(k -> kind + " of " + k.location().getPath().replace('_', ' ')).orElse(kind);
        return Component.translatable(getDescriptionId(stack)).withFallback(fb);
    }
    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        for (MobEffectInstance e : stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getAllEffects())
            tooltip.add(Component.literal(e.getEffect().value().getDisplayName().getString() + (e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "") + " (" + e.getDuration() / 20 + "s)"));
    }
}
