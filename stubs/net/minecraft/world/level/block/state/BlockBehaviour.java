// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable interaction hooks (1.21).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import java.util.function.ToIntFunction;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public Properties properties() { return properties; }

    /** Right-click with an empty hand, or after useItemOn passed to the default interaction. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    /** Right-click holding an item. */
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {}

    public static class Properties {
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        int lightLevel;
        boolean flammable, replaceable, isAir, noOcclusion, noCollision, randomTicks, requiresCorrectTool;

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) { Properties p = new Properties(), o = b.properties;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.soundType = o.soundType; p.lightLevel = o.lightLevel; p.flammable = o.flammable;
            p.replaceable = o.replaceable; p.isAir = o.isAir; p.noOcclusion = o.noOcclusion; p.noCollision = o.noCollision; p.randomTicks = o.randomTicks; p.requiresCorrectTool = o.requiresCorrectTool;
            return p; }
        public static Properties ofLegacyCopy(BlockBehaviour b) { return ofFullCopy(b); }
        public Properties strength(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0, resist); return this; }
        public Properties strength(float s) { return strength(s, s); }
        public Properties instabreak() { return strength(0); }
        public Properties sound(SoundType s) { soundType = s; return this; }
        /**
         * Calls the function once with a null state and keeps that single number for every state,
         * so a function that reads the state throws here; Minecraft keeps the function and asks it
         * per state.
         */
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightLevel = f.applyAsInt(null); return this; }
        public Properties noOcclusion() { noOcclusion = true; return this; }
        public Properties noCollission() { noCollision = true; noOcclusion = true; return this; }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectTool = true; return this; }
        public Properties ignitedByLava() { flammable = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        /**
         * Ignored in this stub; in Minecraft the block then drops nothing when broken.
         */
        public Properties noLootTable() { return this; }
        public Properties mapColor(Object color) { return this; }
        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }
        public boolean isAirBlock() { return isAir; }
    }
}
