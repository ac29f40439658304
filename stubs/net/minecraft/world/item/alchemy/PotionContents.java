// Stand-in for Minecraft's PotionContents: the potion (and extra effects) a potion stack holds.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion), Optional.empty(), List.of()); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack s = new ItemStack(item);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return s;
    }
    public PotionContents withPotion(Holder<Potion> p) { return new PotionContents(Optional.of(p), customColor, customEffects); }
    public PotionContents withEffectAdded(MobEffectInstance e) { List<MobEffectInstance> l = new ArrayList<>(customEffects); l.add(e); return new PotionContents(potion, customColor, List.copyOf(l)); }
    /**
     * Custom effects are ignored here, so contents that carry extra effects still match their base
     * potion; Minecraft's version is false whenever any custom effect is present.
     */
    public boolean is(Holder<Potion> p) { return potion.isPresent() && (potion.get().equals(p) || potion.get().value() == p.value()); }
    public boolean hasEffects() { return !getAllEffects().isEmpty(); }
    public List<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> out = new ArrayList<>();
        potion.ifPresent(p -> out.addAll(p.value().getEffects()));
        out.addAll(customEffects);
        return out;
    }
}
