/*
 * Declares the dravalix items through one DeferredRegister.Items. Each field is a DeferredItem
 * whose value exists only after the register fires, so get() must not run during class loading.
 * Archive and Memory Echo items come from two factory helpers that apply the same single-stack,
 * fire-resistant properties with a set rarity. memoryEcho maps each echo type back to its holder,
 * so callers can find the item from a type value.
 */
package net.dravalix.potion;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.dravalix.acquisition.CodexInkItem;
import net.dravalix.legacy.LegacyAwakeningGrimoireItem;
import net.dravalix.revelation.CodexFragmentItem;
import net.dravalix.revelation.CompanionTomeItem;
import net.dravalix.revelation.MemoryEchoItem;
import net.dravalix.revelation.MemoryEchoType;
import net.dravalix.revelation.ModBlocks;
import net.dravalix.revelation.SpiritualDiviningRodItem;
import net.dravalix.skills.CatalogSkillArchiveItem;
import net.dravalix.skills.CatalogSkillTier;

/**
 * Item registry for the dravalix namespace. Each constant is a deferred holder and resolves only
 * after registration.
 */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("dravalix");

    public static final DeferredItem<Item> ADAPTATION_CATALYST =
            ITEMS.registerSimpleItem("adaptation_catalyst", new Item.Properties());

    /**
     * Stacks to 16, unlike most items here, which are limited to one per stack.
     */
    public static final DeferredItem<CodexInkItem> CODEX_INK =
            ITEMS.registerItem("codex_ink", CodexInkItem::new, new Item.Properties()
                    .stacksTo(16)
                    .rarity(Rarity.UNCOMMON));

    /**
     * fireResistant keeps the dropped item entity from being destroyed by fire or lava, which
     * matters for a single-stack epic item.
     */
    public static final DeferredItem<EldersInsightFolioItem> ELDERS_INSIGHT_FOLIO =
            ITEMS.registerItem("elders_insight_folio", EldersInsightFolioItem::new, new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant());

    public static final DeferredItem<LegacyAwakeningGrimoireItem> LEGACY_AWAKENING_GRIMOIRE =
            ITEMS.registerItem("legacy_awakening_grimoire", LegacyAwakeningGrimoireItem::new, new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant());

    /**
     * Rarity rises with the archive tier: COMMON, UNCOMMON, RARE, then EPIC, which UNIQUE and
     * ULTIMATE share.
     */
    public static final DeferredItem<CatalogSkillArchiveItem> COMMON_SKILL_ARCHIVE =
            registerArchive("common_skill_archive", CatalogSkillTier.COMMON, Rarity.COMMON);
    public static final DeferredItem<CatalogSkillArchiveItem> INTRINSIC_SKILL_ARCHIVE =
            registerArchive("intrinsic_skill_archive", CatalogSkillTier.INTRINSIC, Rarity.UNCOMMON);
    public static final DeferredItem<CatalogSkillArchiveItem> EXTRA_SKILL_ARCHIVE =
            registerArchive("extra_skill_archive", CatalogSkillTier.EXTRA, Rarity.RARE);
    public static final DeferredItem<CatalogSkillArchiveItem> UNIQUE_SKILL_ARCHIVE =
            registerArchive("unique_skill_archive", CatalogSkillTier.UNIQUE, Rarity.EPIC);

    public static final DeferredItem<CatalogSkillArchiveItem> ULTIMATE_SKILL_ARCHIVE =
            registerArchive("ultimate_skill_archive", CatalogSkillTier.ULTIMATE, Rarity.EPIC);

    /**
     * A durability of 100 makes the rod damageable, and a damageable item holds one per stack.
     */
    public static final DeferredItem<SpiritualDiviningRodItem> SPIRITUAL_DIVINING_ROD =
            ITEMS.registerItem("spiritual_divining_rod", SpiritualDiviningRodItem::new, new Item.Properties()
                    .durability(100)
                    .rarity(Rarity.RARE));

    public static final DeferredItem<CodexFragmentItem> CODEX_FRAGMENT =
            ITEMS.registerItem("codex_fragment", CodexFragmentItem::new, new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    .fireResistant());

    public static final DeferredItem<CompanionTomeItem> COMPANION_TOME =
            ITEMS.registerItem("companion_tome", CompanionTomeItem::new, new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant());

    /**
     * Bound to block holders in ModBlocks, so these resolve only after those blocks are
     * registered.
     */
    public static final DeferredItem<BlockItem> SPIRITUAL_ANVIL =
            ITEMS.registerSimpleBlockItem(ModBlocks.SPIRITUAL_ANVIL, new Item.Properties().rarity(Rarity.EPIC).fireResistant());

    public static final DeferredItem<BlockItem> SPIRITUAL_FORGE =
            ITEMS.registerSimpleBlockItem(ModBlocks.SPIRITUAL_FORGE, new Item.Properties().rarity(Rarity.EPIC).fireResistant());

    // One non-stacking Memory Echo item per Memory Echo type.
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_DEEP_DARK = registerEcho(MemoryEchoType.DEEP_DARK);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_END = registerEcho(MemoryEchoType.END);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_DRAGON = registerEcho(MemoryEchoType.DRAGON);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_NETHER = registerEcho(MemoryEchoType.NETHER);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_FOREST = registerEcho(MemoryEchoType.FOREST);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_DEPTHS = registerEcho(MemoryEchoType.DEPTHS);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_ANCIENTS = registerEcho(MemoryEchoType.ANCIENTS);
    public static final DeferredItem<MemoryEchoItem> MEMORY_ECHO_SANDS = registerEcho(MemoryEchoType.SANDS);

    /**
     * The lambda captures the tier, so the item receives both its tier and the properties the
     * registry passes in.
     */
    private static DeferredItem<CatalogSkillArchiveItem> registerArchive(String id, CatalogSkillTier tier, Rarity rarity) {
        return ITEMS.registerItem(id, properties -> new CatalogSkillArchiveItem(tier, properties),
                new Item.Properties().stacksTo(1).rarity(rarity).fireResistant());
    }

    /**
     * Builds the registry id from type.id(); an id() of "x" registers "memory_echo_x".
     */
    private static DeferredItem<MemoryEchoItem> registerEcho(MemoryEchoType type) {
        return ITEMS.registerItem("memory_echo_" + type.id(),
                properties -> new MemoryEchoItem(type, properties),
                new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant());
    }

    /**
     * The switch expression has no default, so a new MemoryEchoType constant without a case here
     * fails to compile, and a null type throws NullPointerException.
     */
    public static DeferredItem<MemoryEchoItem> memoryEcho(MemoryEchoType type) {
        return switch (type) {
            case DEEP_DARK -> MEMORY_ECHO_DEEP_DARK;
            case END -> MEMORY_ECHO_END;
            case DRAGON -> MEMORY_ECHO_DRAGON;
            case NETHER -> MEMORY_ECHO_NETHER;
            case FOREST -> MEMORY_ECHO_FOREST;
            case DEPTHS -> MEMORY_ECHO_DEPTHS;
            case ANCIENTS -> MEMORY_ECHO_ANCIENTS;
            case SANDS -> MEMORY_ECHO_SANDS;
        };
    }

    private ModItems() {}
}
