/*
 * Soulbinds and forge-hybridizes damageable items and applies the resulting bonuses in combat,
 * mining, healing and item-break events. All state lives in each stack's custom-data tag under the
 * keys below. custom() hands back a copy of that tag, so every writer edits the copy and then
 * stores it with stack.set, while readers parse it through shares() and bonusStrength().
 * soulbind() and hybridize() check the config, the held items and the materials before they
 * consume anything. They then report through a Result and a Codex alert, and the event handlers
 * read the stored attunements later.
 */
package net.dravalix.revelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.potion.ModItems;
import net.dravalix.worldlanguage.SpiritualAttunement;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class SpiritualEquipmentManager {
    private static final String SOULBOUND = "dravalix_soulbound";
    private static final String PRIMARY = "dravalix_primary_attunement";
    private static final String SECONDARY = "dravalix_secondary_attunement";
    private static final String HYBRIDIZATIONS = "dravalix_hybridizations";

    private SpiritualEquipmentManager() {}

    /**
     * Each check runs before any item is used up, so a failure such as a missing Resonance Tier
     * III for dual mode costs nothing. Creative players (instabuild) pay no Echo Shard. A dual
     * call writes only the secondary attunement and leaves any stored primary as it was. A normal
     * call overwrites the primary with the player's current one.
     */
    public static Result soulbind(ServerPlayer player, ItemStack stack, boolean dual) {
        if (!enabledAnvil()) return Result.failure("The Spiritual Anvil is disabled.");
        if (!eligible(stack)) return Result.failure("Hold a damageable weapon, tool, or armor piece.");
        if (!has(player, Items.ECHO_SHARD, 1)) return Result.failure("Soulbinding consumes one Echo Shard.");
        SpiritualAttunement primary = WorldLanguageManager.status(player).primary();
        CompoundTag tag = custom(stack);
        if (dual && WorldLanguageManager.status(player).resonanceTier() < 3) {
            return Result.failure("Dual Attunement requires Resonance Tier III.");
        }
        if (!player.getAbilities().instabuild) consume(player, Items.ECHO_SHARD, 1);
        tag.putBoolean(SOULBOUND, true);
        tag.putString("dravalix_soulbound_owner", player.getUUID().toString());
        if (dual) {
            // Each dual rebind moves the secondary to the next enum value after the stored one and
            // skips the player's primary.
            SpiritualAttunement secondary = nextAttunement(tag.getString(SECONDARY), primary);
            tag.putString(SECONDARY, secondary.name());
        } else {
            tag.putString(PRIMARY, primary.name());
        }
        // The strength is worked out again on every bind from the item's current enchantment
        // levels, so rebinding after enchanting can raise it.
        tag.putDouble("dravalix_binding_strength", legendaryMultiplier(stack));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        CodexAlertManager.send(player, AlertCategory.SPIRITUAL, AlertPriority.CELEBRATION,
                "Soulbinding complete: " + primary.archetype() + (dual ? " gained a secondary attunement." : " now suffuses the item."));
        return Result.success("The held item is now Soulbound" + (dual ? " with " + tag.getString(SECONDARY) + "." : "."));
    }

    /**
     * The two stacks must hold the same item, both damageable. The limit is checked against the
     * more-hybridized parent, and the child gets that count plus one. For example, with a limit of
     * 3, parents at 2 and 0 give a child at 3, and that child can't be forged again.
     */
    public static Result hybridize(ServerPlayer player, ItemStack left, ItemStack right) {
        if (!enabledForge()) return Result.failure("The Spiritual Forge is disabled.");
        if (left.isEmpty() || right.isEmpty() || !left.is(right.getItem()) || !eligible(left) || !eligible(right)) {
            return Result.failure("Hold two damageable items of the same type, one in each hand.");
        }
        int parentCount = Math.max(hybridCount(left), hybridCount(right));
        if (parentCount >= DravaLixConfig.FORGE_MAX_HYBRIDIZATIONS.get()) {
            return Result.failure("That item has reached the configured hybridization limit.");
        }
        if (!compatibleEnchantments(left, right)) {
            return Result.failure("The parent items carry incompatible enchantments.");
        }
        boolean hasCodexFragment = has(player, ModItems.CODEX_FRAGMENT.get(), 1);
        // Requires Dragon's Breath plus either an Echo Shard or a Codex Fragment. The && binds
        // before the ||, so a missing Dragon's Breath fails on its own.
        if (!has(player, Items.ECHO_SHARD, 1) && !hasCodexFragment || !has(player, Items.DRAGON_BREATH, 1)) {
            return Result.failure("Hybridization consumes Dragon's Breath and an Echo Shard or Codex Fragment.");
        }
        if (!player.getAbilities().instabuild) {
            consume(player, Items.DRAGON_BREATH, 1);
            // When both are present, the Echo Shard is spent before the Codex Fragment.
            if (has(player, Items.ECHO_SHARD, 1)) consume(player, Items.ECHO_SHARD, 1);
            else consume(player, ModItems.CODEX_FRAGMENT.get(), 1);
        }
        // The copy is taken before the parents shrink, because shrinking can empty the left stack.
        // The output therefore starts with left's whole tag, including any binding strength and
        // owner.
        ItemStack output = left.copyWithCount(1);
        mergeEnchantments(output, left, right);
        // The output gets half the parents' combined remaining durability, rounded up and capped
        // at max. For example, with max 250, remaining 200 and 100 give ceil(150) = 150, so the
        // damage is set to 100.
        int sourceRemaining = Math.min(output.getMaxDamage(), (int) Math.ceil((left.getMaxDamage() - left.getDamageValue()
                + right.getMaxDamage() - right.getDamageValue()) * 0.5));
        output.setDamageValue(Math.max(0, output.getMaxDamage() - sourceRemaining));
        CompoundTag tag = custom(output);
        tag.putInt(HYBRIDIZATIONS, parentCount + 1);
        tag.putBoolean("dravalix_hybrid", true);
        copySpiritualInheritance(tag, custom(left), custom(right));
        output.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        left.shrink(1);
        right.shrink(1);
        // The result always goes to the main hand, replacing whatever stack is there.
        player.setItemInHand(InteractionHand.MAIN_HAND, output);
        recordForgeMilestone(player);
        CodexAlertManager.send(player, AlertCategory.SPIRITUAL, AlertPriority.CELEBRATION,
                "Spiritual hybridization " + (parentCount + 1) + "/" + DravaLixConfig.FORGE_MAX_HYBRIDIZATIONS.get() + " completed.");
        return Result.success("The Forge preserved half of both parents' durability and enchantments.");
    }

    /**
     * Adds a bonus per attunement share, scaled by binding strength and share effectiveness. For
     * example, a DARKNESS primary at strength 1.10 and scale 1.0 gives 1 + 0.05 × 1.10 = 1.055 at
     * night. As a half-weight secondary, it would give 1.0275.
     */
    public static double outgoingMultiplier(ServerPlayer player, LivingEntity target, ItemStack weapon) {
        if (!isSoulbound(weapon)) return 1.0;
        double strength = bonusStrength(weapon);
        double multiplier = 1.0;
        for (AttunementShare share : shares(weapon)) {
            switch (share.attunement()) {
                case DARKNESS -> {
                    if (player.level().isNight()) multiplier += 0.05 * strength * share.effectiveness();
                }
                case LIGHT -> {
                    if (target.getType().is(EntityTypeTags.UNDEAD)) multiplier += 0.05 * strength * share.effectiveness();
                }
                case ELEMENTAL -> multiplier += 0.02 * strength * share.effectiveness();
                default ->
                        {
                        }
            }
        }
        return multiplier;
    }

    /**
     * Adds up the reduction over all soulbound armor and caps it at 0.20, so the multiplier never
     * falls below 0.8. Four pieces with an ELEMENTAL primary at strength 1.15 give 0.092, which is
     * a multiplier of 0.908.
     */
    public static double incomingMultiplier(ServerPlayer player) {
        double reduction = 0;
        for (ItemStack stack : player.getArmorSlots()) {
            if (!isSoulbound(stack)) continue;
            for (AttunementShare share : shares(stack)) {
                if (share.attunement() == SpiritualAttunement.DARKNESS && player.level().isNight()) {
                    reduction += 0.05 * bonusStrength(stack) * share.effectiveness();
                } else if (share.attunement() == SpiritualAttunement.ELEMENTAL) {
                    reduction += 0.02 * bonusStrength(stack) * share.effectiveness();
                }
            }
        }
        return 1.0 - Math.min(0.20, reduction);
    }

    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack tool = player.getMainHandItem();
        // The speed boost needs VERSATILE in either share of the main-hand item, and its size
        // depends only on binding strength. At strength 1.05 the factor is 1.0525.
        if (hasAttunement(tool, SpiritualAttunement.VERSATILE)) {
            event.setNewSpeed(event.getNewSpeed() * (float) (1.0 + 0.05 * bonusStrength(tool)));
        }
    }

    /**
     * A UNIVERSAL attunement gives a chance of 0.05 × strength (5% at strength 1.0) to bring back
     * a copy of the broken item with one point of durability left.
     */
    public static void onDestroyed(PlayerDestroyItemEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack original = event.getOriginal();
        if (!hasAttunement(original, SpiritualAttunement.UNIVERSAL)
                || player.getRandom().nextDouble() >= 0.05 * bonusStrength(original)) return;
        ItemStack restored = original.copyWithCount(1);
        restored.setDamageValue(Math.max(0, restored.getMaxDamage() - 1));
        // The copy goes back into the breaking hand if there is one. Otherwise it goes into the
        // inventory, and it is dropped if the inventory is full.
        if (event.getHand() != null) player.setItemInHand(event.getHand(), restored);
        else if (!player.getInventory().add(restored)) player.drop(restored, false);
        CodexAlertManager.send(player, AlertCategory.SPIRITUAL, AlertPriority.CELEBRATION,
                "Universal Soulbinding preserved an item at the brink of destruction.");
    }

    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // Hybrid items can't go through the vanilla anvil at all, whichever slot they are in.
        if (isHybrid(event.getLeft()) || isHybrid(event.getRight())) event.setCanceled(true);
    }

    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !hasLightArmor(player)) return;
        // Light-attuned armor raises every heal by 2%, so 4.0 becomes 4.08, however many pieces
        // carry it.
        event.setAmount(event.getAmount() * 1.02F);
    }

    public static boolean hasLightArmor(ServerPlayer player) {
        for (ItemStack stack : player.getArmorSlots()) {
            if (hasAttunement(stack, SpiritualAttunement.LIGHT)) return true;
        }
        return false;
    }

    public static boolean hasDarkWeapon(ServerPlayer player) {
        // Only the main-hand item is checked.
        return hasAttunement(player.getMainHandItem(), SpiritualAttunement.DARKNESS);
    }

    private static boolean eligible(ItemStack stack) {
        return !stack.isEmpty() && stack.isDamageableItem();
    }

    /**
     * The same enchantment on both parents is allowed. Each left/right pair must otherwise be
     * compatible, and enchantments on the same parent are not checked against each other.
     */
    private static boolean compatibleEnchantments(ItemStack left, ItemStack right) {
        Set<Holder<Enchantment>> leftKeys = left.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).keySet();
        Set<Holder<Enchantment>> rightKeys = right.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).keySet();
        for (Holder<Enchantment> leftEnchantment : leftKeys) {
            for (Holder<Enchantment> rightEnchantment : rightKeys) {
                if (!leftEnchantment.equals(rightEnchantment) && !Enchantment.areCompatible(leftEnchantment, rightEnchantment)) return false;
            }
        }
        return true;
    }

    /**
     * Each parent's levels are halved and rounded up, and upgrade keeps the higher level for a
     * shared enchantment. For example, Sharpness V and Sharpness III become 3 and 2, so the result
     * is Sharpness III.
     */
    private static void mergeEnchantments(ItemStack output, ItemStack left, ItemStack right) {
        ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (var entry : left.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
            merged.upgrade(entry.getKey(), (int) Math.ceil(entry.getIntValue() * 0.5));
        }
        for (var entry : right.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
            merged.upgrade(entry.getKey(), (int) Math.ceil(entry.getIntValue() * 0.5));
        }
        output.set(DataComponents.ENCHANTMENTS, merged.toImmutable());
    }

    /**
     * When both parents are bound with different primaries, the output takes left's primary and
     * right's primary as its secondary, at scale 0.25. Otherwise it takes the single bound parent,
     * or left if both share a primary, keeps that parent's secondary, and uses scale 0.5.
     */
    private static void copySpiritualInheritance(CompoundTag output, CompoundTag left, CompoundTag right) {
        boolean leftBound = left.getBoolean(SOULBOUND);
        boolean rightBound = right.getBoolean(SOULBOUND);
        if (!leftBound && !rightBound) return;
        output.putBoolean(SOULBOUND, true);
        if (leftBound && rightBound && !left.getString(PRIMARY).equals(right.getString(PRIMARY))) {
            output.putString(PRIMARY, left.getString(PRIMARY));
            output.putString(SECONDARY, right.getString(PRIMARY));
            output.putDouble("dravalix_hybrid_attunement_scale", 0.25);
        } else {
            CompoundTag source = leftBound ? left : right;
            output.putString(PRIMARY, source.getString(PRIMARY));
            if (source.contains(SECONDARY)) output.putString(SECONDARY, source.getString(SECONDARY));
            output.putDouble("dravalix_hybrid_attunement_scale", 0.5);
        }
    }

    /**
     * The primary gets the hybrid scale, or 1.0 when none is stored, and the secondary gets half
     * of that. On a 0.25-scale hybrid, the secondary works at 0.125. Missing or unknown names add
     * no share.
     */
    private static List<AttunementShare> shares(ItemStack stack) {
        CompoundTag tag = custom(stack);
        List<AttunementShare> result = new ArrayList<>();
        SpiritualAttunement primary = parse(tag.getString(PRIMARY));
        double scale = tag.contains("dravalix_hybrid_attunement_scale") ? tag.getDouble("dravalix_hybrid_attunement_scale") : 1.0;
        if (primary != null) result.add(new AttunementShare(primary, scale));
        SpiritualAttunement secondary = parse(tag.getString(SECONDARY));
        if (secondary != null) result.add(new AttunementShare(secondary, scale * 0.5));
        return result;
    }

    private static boolean hasAttunement(ItemStack stack, SpiritualAttunement attunement) {
        return shares(stack).stream().anyMatch(share -> share.attunement() == attunement);
    }

    private static double bonusStrength(ItemStack stack) {
        CompoundTag tag = custom(stack);
        return tag.contains("dravalix_binding_strength") ? tag.getDouble("dravalix_binding_strength") : 1.0;
    }

    /**
     * The item's highest enchantment level picks the tier: 1–3 gives 1.05, 4–5 gives 1.10, 6 and
     * up gives 1.15, and an unenchanted item gives 1.0.
     */
    private static double legendaryMultiplier(ItemStack stack) {
        int maxLevel = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet().stream()
                .mapToInt(Map.Entry::getValue).max().orElse(0);
        if (maxLevel >= 6) return 1.15;
        if (maxLevel >= 4) return 1.10;
        if (maxLevel >= 1) return 1.05;
        return 1.0;
    }

    /**
     * Starts one place after the stored secondary, or at the first value when none is stored, and
     * wraps around the enum. It returns the first value that differs from the primary. VERSATILE
     * comes back only if every value equals the primary.
     */
    private static SpiritualAttunement nextAttunement(String raw, SpiritualAttunement primary) {
        SpiritualAttunement[] values = SpiritualAttunement.values();
        SpiritualAttunement current = parse(raw);
        int start = current == null ? 0 : current.ordinal() + 1;
        for (int i = 0; i < values.length; i++) {
            SpiritualAttunement candidate = values[(start + i) % values.length];
            if (candidate != primary) return candidate;
        }
        return SpiritualAttunement.VERSATILE;
    }

    /**
     * Returns null for a null or blank name, and for an unknown name whose valueOf throws, so
     * callers just skip bad data.
     */
    private static SpiritualAttunement parse(String raw) {
        try {
            return (raw == null || raw.isBlank()) ? null : SpiritualAttunement.valueOf(raw);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * copyTag returns a copy, so changes reach the stack only through a later stack.set of
     * CUSTOM_DATA.
     */
    private static CompoundTag custom(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static boolean isSoulbound(ItemStack stack) {
        return custom(stack).getBoolean(SOULBOUND);
    }

    private static boolean isHybrid(ItemStack stack) {
        return custom(stack).getBoolean("dravalix_hybrid");
    }

    private static int hybridCount(ItemStack stack) {
        return custom(stack).getInt(HYBRIDIZATIONS);
    }

    /**
     * The attachment map is copied and then stored again with setData. A count that can't be
     * parsed starts again at 1. The title comes at five forgings and the cost reduction entry at
     * fifteen.
     */
    private static void recordForgeMilestone(ServerPlayer player) {
        Map<String, String> values = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        int count;
        try {
            count = Integer.parseInt(values.getOrDefault("forge_count", "0")) + 1;
        } catch (NumberFormatException ignored) {
            count = 1;
        }
        values.put("forge_count", Integer.toString(count));
        if (count >= 5) values.put("forge_title", "Forge Master");
        if (count >= 15) values.put("forge_cost_reduction", "10");
        player.setData(ModAttachments.CODEX_REVELATION, values);
    }

    private static boolean has(ServerPlayer player, Item item, int count) {
        return player.getInventory().countItem(item) >= count;
    }

    /**
     * Takes items from the inventory slots in index order until the count is met. It does not
     * check the total itself, which the has() calls before it do.
     */
    private static void consume(ServerPlayer player, Item item, int count) {
        int remaining = count;
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(item)) continue;
            int removed = Math.min(remaining, stack.getCount());
            stack.shrink(removed);
            remaining -= removed;
        }
    }

    private static boolean enabledAnvil() {
        return DravaLixConfig.ENABLED.get() && DravaLixConfig.REVELATION_ENABLED.get()
                && DravaLixConfig.SPIRITUAL_ANVIL_ENABLED.get();
    }

    /**
     * The forge needs every anvil switch on as well as its own.
     */
    private static boolean enabledForge() {
        return enabledAnvil() && DravaLixConfig.SPIRITUAL_FORGE_ENABLED.get();
    }

    /**
     * The effectiveness value scales each attunement's per-share bonus.
     */
    private record AttunementShare(SpiritualAttunement attunement, double effectiveness) {}

    public record Result(boolean success, String message) {
        public static Result success(String message) {
            return new Result(true, message);
        }

        public static Result failure(String message) {
            return new Result(false, message);
        }
    }
}
