// Stand-in for Minecraft's BlockState: a block with concrete property values; it forwards the block's behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    @SuppressWarnings("unchecked")
    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.owner = owner; this.values = values; this.definition = (StateDefinition<Block, BlockState>) definition;
    }
    public Block getBlock() { return owner; }
    public Holder<Block> getBlockHolder() { return owner.builtInRegistryHolder(); }
    public boolean is(Block block) { return owner == block; }
    public boolean is(Holder<Block> block) { return owner == block.value(); }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean isAir() { return owner.isAir(); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + owner);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return definition.find(m);
    }
    public float getDestroySpeed(Level level, BlockPos pos) { return owner.properties().destroyTime; }
    public SoundType getSoundType() { return owner.properties().soundType; }
    /**
     * Gives one level for the whole block; in Minecraft the light level is computed from the
     * state, so a lit and an unlit furnace differ.
     */
    public int getLightEmission() { return owner.properties().lightLevel; }
    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }
    /** NeoForge's IBlockStateExtension.isFlammable: whether fire can catch on this block. */
    public boolean isFlammable(Level level, BlockPos pos, Direction face) { return owner.properties().flammable; }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return ((BlockBehaviour) owner).useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return ((BlockBehaviour) owner).useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("Block{" + owner + "}");
        if (!values.isEmpty()) { sb.append('['); values.forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k.getName()).append('=').append(v)); sb.append(']'); }
        return sb.toString();
    }
}
