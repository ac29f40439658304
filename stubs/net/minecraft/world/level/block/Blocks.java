// Stand-in for Minecraft's Blocks: vanilla blocks used here (and common ones for tests), registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    private Blocks() {}
    public static final Block AIR = reg("air", new Block(Properties.of().air().replaceable().noCollission()));
    public static final Block STONE = reg("stone", plain(1.5F, 6F, SoundType.STONE));
    public static final Block COBBLESTONE = reg("cobblestone", plain(2F, 6F, SoundType.STONE));
    public static final Block DIRT = reg("dirt", plain(0.5F, 0.5F, SoundType.GRASS));
    public static final Block GRASS_BLOCK = reg("grass_block", plain(0.6F, 0.6F, SoundType.GRASS));
    /**
     * A full plain block with no moisture property here, unlike Minecraft's farmland block.
     */
    public static final Block FARMLAND = reg("farmland", plain(0.6F, 0.6F, SoundType.GRASS));
    /**
     * Sand and gravel here use grass sounds and never fall, while Minecraft gives them their own
     * sand and gravel sound types and falling-block behaviour.
     */
    public static final Block SAND = reg("sand", plain(0.5F, 0.5F, SoundType.GRASS));
    public static final Block GRAVEL = reg("gravel", plain(0.6F, 0.6F, SoundType.GRASS));
    public static final Block BEDROCK = reg("bedrock", plain(-1F, 3600000F, SoundType.STONE));
    public static final Block OBSIDIAN = reg("obsidian", plain(50F, 1200F, SoundType.STONE));
    public static final Block GLASS = reg("glass", plain(0.3F, 0.3F, SoundType.GLASS));
    /**
     * A plain block with no axis property, unlike Minecraft's log, which is a rotated pillar
     * block.
     */
    public static final Block OAK_LOG = reg("oak_log", flammable(2F, SoundType.WOOD));
    public static final Block OAK_PLANKS = reg("oak_planks", flammable(2F, SoundType.WOOD));
    public static final Block OAK_LEAVES = reg("oak_leaves", flammable(0.2F, SoundType.GRASS));
    public static final Block WHITE_WOOL = reg("white_wool", flammable(0.8F, SoundType.GRASS));
    public static final Block HAY_BLOCK = reg("hay_block", flammable(0.5F, SoundType.GRASS));
    public static final Block BOOKSHELF = reg("bookshelf", flammable(1.5F, SoundType.WOOD));
    public static final Block SHORT_GRASS = reg("short_grass", new Block(Properties.of().instabreak().replaceable().noCollission().ignitedByLava().sound(SoundType.GRASS)));
    public static final Block COAL_ORE = reg("coal_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block IRON_ORE = reg("iron_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block COPPER_ORE = reg("copper_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block GOLD_ORE = reg("gold_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block REDSTONE_ORE = reg("redstone_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block LAPIS_ORE = reg("lapis_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block DIAMOND_ORE = reg("diamond_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block EMERALD_ORE = reg("emerald_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", plain(4.5F, 3F, SoundType.STONE));
    public static final Block DEEPSLATE_DIAMOND_ORE = reg("deepslate_diamond_ore", plain(4.5F, 3F, SoundType.STONE));
    public static final Block NETHER_QUARTZ_ORE = reg("nether_quartz_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block NETHER_GOLD_ORE = reg("nether_gold_ore", plain(3F, 3F, SoundType.STONE));
    public static final Block ANCIENT_DEBRIS = reg("ancient_debris", plain(30F, 1200F, SoundType.METAL));
    public static final Block IRON_BLOCK = reg("iron_block", plain(5F, 6F, SoundType.METAL));
    public static final Block GOLD_BLOCK = reg("gold_block", plain(3F, 6F, SoundType.METAL));
    public static final Block DIAMOND_BLOCK = reg("diamond_block", plain(5F, 6F, SoundType.METAL));
    public static final Block NETHERITE_BLOCK = reg("netherite_block", plain(50F, 1200F, SoundType.METAL));
    public static final Block AMETHYST_BLOCK = reg("amethyst_block", plain(1.5F, 1.5F, SoundType.AMETHYST));
    public static final Block CRAFTING_TABLE = reg("crafting_table", flammable(2.5F, SoundType.WOOD));
    public static final Block CHEST = reg("chest", new ChestBlock(Properties.of().strength(2.5F).ignitedByLava().sound(SoundType.WOOD)));
    public static final Block ANVIL = reg("anvil", plain(5F, 1200F, SoundType.ANVIL));
    public static final Block ENCHANTING_TABLE = reg("enchanting_table", plain(5F, 1200F, SoundType.STONE));
    public static final Block BEACON = reg("beacon", plain(3F, 3F, SoundType.GLASS));
    public static final Block SCAFFOLDING = reg("scaffolding", new Block(Properties.of().noCollission().sound(SoundType.SCAFFOLDING)));
    public static final Block TORCH = reg("torch", new Block(Properties.of().noCollission().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD)));
    /**
     * Plain block here, so it cannot be primed or explode as Minecraft's TNT does.
     */
    public static final Block TNT = reg("tnt", new Block(Properties.of().instabreak().ignitedByLava().sound(SoundType.GRASS)));
    public static final Block FIRE = reg("fire", new Block(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 15).sound(SoundType.GRASS)));
    /**
     * Water and lava are plain blocks here with no fluid or level property, unlike Minecraft's
     * liquid blocks.
     */
    public static final Block WATER = reg("water", new Block(Properties.of().replaceable().noCollission().strength(100F)));
    public static final Block LAVA = reg("lava", new Block(Properties.of().replaceable().noCollission().strength(100F).lightLevel(s -> 15)));
    public static final Block WHEAT = reg("wheat", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final Block CARROTS = reg("carrots", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final Block POTATOES = reg("potatoes", new CropBlock(Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.CROP)));

    private static Block plain(float destroy, float resist, SoundType sound) { return new Block(Properties.of().strength(destroy, resist).sound(sound)); }
    private static Block flammable(float strength, SoundType sound) { return new Block(Properties.of().strength(strength).ignitedByLava().sound(sound)); }
    private static Block reg(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + name, block); }
}
