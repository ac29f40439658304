// Stand-in for Minecraft's Block: a block kind with its states, name and item.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import java.util.*;

public class Block extends BlockBehaviour implements ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> STATE_TO_ID = new IdentityHashMap<>();
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Holder.Reference<Block> builtInRegistryHolder = BuiltInRegistries.BLOCK.createIntrusiveHolder(this);
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(b);
        stateDefinition = b.create();
        // State ids are handed out here as each block is constructed, including blocks never
        // registered, while Minecraft numbers the states of registered blocks only.
        synchronized (STATE_IDS) { for (BlockState s : stateDefinition.getPossibleStates()) { STATE_TO_ID.put(s, STATE_IDS.size()); STATE_IDS.add(s); } }
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public Holder.Reference<Block> builtInRegistryHolder() { return builtInRegistryHolder; }
    public boolean isAir() { return properties.isAirBlock(); }

    public static int getId(BlockState state) { synchronized (STATE_IDS) { Integer i = state == null ? null : STATE_TO_ID.get(state); return i == null ? 0 : i; } }
    public static BlockState stateById(int id) {
        synchronized (STATE_IDS) { if (id >= 0 && id < STATE_IDS.size()) return STATE_IDS.get(id); }
        return Blocks.AIR.defaultBlockState();
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = id == null ? "block.unregistered" : id.toLanguageKey("block");
        }
        return descriptionId;
    }
    public MutableComponent getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        StringBuilder sb = new StringBuilder();
        // The translatable gets a title-cased fallback built from the registry path (oak_log gives
        // Oak Log); Minecraft's getName returns the plain translatable with no such fallback.
        if (id != null) for (String w : id.getPath().split("[_/]")) if (!w.isEmpty()) sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.translatable(getDescriptionId()).withFallback(sb.toString());
    }
    @Override public Item asItem() { Item i = BY_BLOCK.get(this); return i != null ? i : Items.AIR; }
    @Override public String toString() { ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this); return id == null ? getClass().getSimpleName() : id.toString(); }
}
