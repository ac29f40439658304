/*
 * Declares the deferred block register for the dravalix namespace and its two entries, the
 * Spiritual Anvil and the Spiritual Forge, both using anvil sounds and no occlusion.
 */
package net.dravalix.revelation;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the Revelation's physical facilities. */
public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("dravalix");

    /**
     * A destroy time of -1 makes the anvil unbreakable by mining, and a resistance of 3,600,000
     * lets it withstand explosions.
     */
    public static final DeferredBlock<SpiritualAnvilBlock> SPIRITUAL_ANVIL = BLOCKS.registerBlock(
            "spiritual_anvil", SpiritualAnvilBlock::new,
            BlockBehaviour.Properties.of().strength(-1.0F, 3_600_000.0F)
                    .sound(SoundType.ANVIL).noOcclusion());

    /**
     * Unlike the anvil, the forge can be mined, with hardness 12 and explosion resistance 1,200.
     */
    public static final DeferredBlock<SpiritualForgeBlock> SPIRITUAL_FORGE = BLOCKS.registerBlock(
            "spiritual_forge", SpiritualForgeBlock::new,
            BlockBehaviour.Properties.of().strength(12.0F, 1_200.0F)
                    .sound(SoundType.ANVIL).noOcclusion());

    private ModBlocks() { }
}
