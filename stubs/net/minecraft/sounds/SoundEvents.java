// Stand-in for Minecraft's SoundEvents: the sounds used here, registered by id (playing them prints nothing).
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only the sounds listed below, while Minecraft's SoundEvents registers every sound in
 * the game.
 */
public final class SoundEvents {
    private SoundEvents() {}
    public static final SoundEvent AMETHYST_BLOCK_CHIME = reg("block.amethyst_block.chime");
    public static final SoundEvent BEACON_DEACTIVATE = reg("block.beacon.deactivate");
    public static final SoundEvent BEACON_ACTIVATE = reg("block.beacon.activate");
    public static final SoundEvent BEACON_POWER_SELECT = reg("block.beacon.power_select");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = reg("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = reg("entity.player.levelup");
    public static final SoundEvent ANVIL_USE = reg("block.anvil.use");
    public static final SoundEvent ANVIL_LAND = reg("block.anvil.land");
    public static final SoundEvent ANVIL_PLACE = reg("block.anvil.place");
    public static final SoundEvent ANVIL_BREAK = reg("block.anvil.break");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = reg("block.enchantment_table.use");
    public static final SoundEvent BOOK_PAGE_TURN = reg("item.book.page_turn");
    public static final SoundEvent ITEM_BREAK = reg("entity.item.break");
    public static final SoundEvent TOTEM_USE = reg("item.totem.use");
    public static final SoundEvent ENDERMAN_TELEPORT = reg("entity.enderman.teleport");
    /**
     * A plain SoundEvent here, whereas in Minecraft the note block sounds are held as registry
     * Holder references.
     */
    public static final SoundEvent NOTE_BLOCK_CHIME = reg("block.note_block.chime");
    public static final SoundEvent NOTE_BLOCK_BELL = reg("block.note_block.bell");
    public static final SoundEvent UI_BUTTON_CLICK = reg("ui.button.click");
    public static final SoundEvent FIRECHARGE_USE = reg("item.firecharge.use");
    public static final SoundEvent BLAZE_SHOOT = reg("entity.blaze.shoot");
    public static final SoundEvent GENERIC_EXPLODE = reg("entity.generic.explode");
    public static final SoundEvent WITHER_SPAWN = reg("entity.wither.spawn");
    public static final SoundEvent ENDER_DRAGON_GROWL = reg("entity.ender_dragon.growl");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = reg("entity.illusioner.cast_spell");
    public static final SoundEvent EVOKER_CAST_SPELL = reg("entity.evoker.cast_spell");
    public static final SoundEvent GLASS_BREAK = reg("block.glass.break");
    public static final SoundEvent STONE_BREAK = reg("block.stone.break");
    public static final SoundEvent STONE_PLACE = reg("block.stone.place");
    public static final SoundEvent STONE_STEP = reg("block.stone.step");
    public static final SoundEvent STONE_HIT = reg("block.stone.hit");
    public static final SoundEvent STONE_FALL = reg("block.stone.fall");
    public static final SoundEvent WOOD_BREAK = reg("block.wood.break");
    public static final SoundEvent WOOD_PLACE = reg("block.wood.place");
    public static final SoundEvent WOOD_STEP = reg("block.wood.step");
    public static final SoundEvent WOOD_HIT = reg("block.wood.hit");
    public static final SoundEvent WOOD_FALL = reg("block.wood.fall");
    public static final SoundEvent METAL_BREAK = reg("block.metal.break");
    public static final SoundEvent METAL_PLACE = reg("block.metal.place");
    public static final SoundEvent METAL_STEP = reg("block.metal.step");
    public static final SoundEvent METAL_HIT = reg("block.metal.hit");
    public static final SoundEvent METAL_FALL = reg("block.metal.fall");
    public static final SoundEvent GRASS_BREAK = reg("block.grass.break");
    public static final SoundEvent GRASS_PLACE = reg("block.grass.place");
    public static final SoundEvent GRASS_STEP = reg("block.grass.step");
    public static final SoundEvent GRASS_HIT = reg("block.grass.hit");
    public static final SoundEvent GRASS_FALL = reg("block.grass.fall");
    public static final SoundEvent CROP_BREAK = reg("block.crop.break");
    public static final SoundEvent CROP_PLANTED = reg("item.crop.plant");
    public static final SoundEvent ANVIL_STEP = reg("block.anvil.step");
    public static final SoundEvent ANVIL_HIT = reg("block.anvil.hit");
    public static final SoundEvent ANVIL_FALL = reg("block.anvil.fall");
    public static final SoundEvent SCAFFOLDING_BREAK = reg("block.scaffolding.break");
    public static final SoundEvent SCAFFOLDING_PLACE = reg("block.scaffolding.place");
    public static final SoundEvent SCAFFOLDING_STEP = reg("block.scaffolding.step");
    public static final SoundEvent SCAFFOLDING_HIT = reg("block.scaffolding.hit");
    public static final SoundEvent SCAFFOLDING_FALL = reg("block.scaffolding.fall");

    private static SoundEvent reg(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
