/*
 * Entry point of the addon, built once by NeoForge with the mod event bus. The constructor wires
 * everything in a fixed sequence: config, deferred registries, skill catalogs, then mod-bus
 * listeners (setup, creative tabs, networking), then game-bus listeners for data reloads, skill
 * granting, commands, brewing and the gameplay systems. The registries are attached to the mod bus
 * here so they exist before registration events fire. The creative-tab hook adds the addon's items
 * and every form of the four potion tiers. Common setup only reports whether Tensura is present.
 */
package net.dravalix;

import com.mojang.logging.LogUtils;
import com.obvatia.slimeylegacy.SlimeyAwakening;
import com.obvatia.slimeylegacy.SlimeyGameplayEvents;
import com.obvatia.slimeylegacy.SlimeySkills;
import com.obvatia.slimeylegacy.UltimateSkill;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.dravalix.acquisition.CatalogPursuitEvents;
import net.dravalix.acquisition.CatalogTrainerTrades;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.command.DravaLixCommand;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.network.ModNetworking;
import net.dravalix.potion.ModBrewingRecipes;
import net.dravalix.potion.ModEffects;
import net.dravalix.potion.ModItems;
import net.dravalix.potion.ModPotions;
import net.dravalix.potion.ResistanceProgressionHandler;
import net.dravalix.potion.ResistanceTypeLoader;
import net.dravalix.revelation.MemoryEchoType;
import net.dravalix.revelation.ModBlocks;
import net.dravalix.revelation.RevelationGameplayEvents;
import net.dravalix.revelation.SpiritualEquipmentManager;
import net.dravalix.skills.MobSkillLoader;
import net.dravalix.skills.ModSkills;
import net.dravalix.skills.SkillGrantHandler;
import net.dravalix.worldlanguage.WorldLanguageManager;

import org.slf4j.Logger;

/**
 * Oozy Codex — Tensura: Reincarnated skill-grant addon.
 *
 * This addon:
 * - Provides data-driven mob skill assignments via datapacks
 * - Adds a Resistance Type system loaded from data
 * - Registers the save-compatible Slimey Legacy ultimate skills
 */
@Mod(DravaLix.MOD_ID)
public final class DravaLix {
    public static final String MOD_ID = "dravalix";
    /**
     * Shared logger that every status message in this class goes through.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge injects the mod event bus and container; the deferred registers must be attached to
     * this bus during construction, because registry events fire after it.
     */
    public DravaLix(IEventBus modEventBus, ModContainer modContainer) {
        // Register config
        modContainer.registerConfig(ModConfig.Type.COMMON, DravaLixConfig.SPEC);

        // Register data attachments
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // Register blocks, items, effects, potions
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModPotions.POTIONS.register(modEventBus);

        // Runs during construction, before any of the listeners registered below can fire.
        ModSkills.init();

        // Slimey Legacy ultimate skill registrations
        SlimeySkills.init();
        SlimeyAwakening.init();

        // Mod lifecycle events
        modEventBus.addListener(this::commonSetup);

        // Creative tab additions — add items to the ingredients tab
        modEventBus.addListener(this::buildCreativeTabs);

        // Network registration
        modEventBus.addListener(ModNetworking::register);

        // Data reload listener for mob skill loading
        NeoForge.EVENT_BUS.addListener(MobSkillLoader::onAddReloadListener);

        // Data reload listener for resistance type loading
        NeoForge.EVENT_BUS.addListener(ResistanceTypeLoader::onAddReloadListener);

        // Skill grant handler
        NeoForge.EVENT_BUS.register(new SkillGrantHandler());

        // Resistance progression handler
        NeoForge.EVENT_BUS.register(new ResistanceProgressionHandler());

        // Commands
        NeoForge.EVENT_BUS.addListener(DravaLixCommand::onRegisterCommands);

        // Brewing recipes
        NeoForge.EVENT_BUS.addListener(ModBrewingRecipes::onRegisterBrewingRecipes);

        // Slimey Legacy gameplay system event handlers
        NeoForge.EVENT_BUS.addListener(SlimeyGameplayEvents::onMarkedAllyDeath);
        // Each addListener call infers its event type from the referenced method's parameter, so
        // every handler only receives the event it declares.
        NeoForge.EVENT_BUS.addListener(SlimeyGameplayEvents::onGuardianOathDamage);
        NeoForge.EVENT_BUS.addListener(SlimeyGameplayEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(SlimeyGameplayEvents::onPlayerClone);
        // A second, independent server-tick listener; its order relative to the Slimey tick
        // handler is not fixed by this code.
        NeoForge.EVENT_BUS.addListener(WorldLanguageManager::onServerTick);

        // Catalog acquisition layer.
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onEntityInteract);
        // Catalog pursuit progress is fed by several separate game events (interaction, kills,
        // damage, crafting, dimension changes), each routed to its own handler.
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onLivingDamage);
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onItemCrafted);
        NeoForge.EVENT_BUS.addListener(CatalogPursuitEvents::onChangedDimension);
        // Hooks villager trade generation so trainer trades can be added.
        NeoForge.EVENT_BUS.addListener(CatalogTrainerTrades::onVillagerTrades);

        // Oozy Revelation gameplay and spiritual equipment events.
        NeoForge.EVENT_BUS.addListener(RevelationGameplayEvents::onEntityJoin);
        // Spiritual equipment reacts to mining speed, item breakage, anvil updates and healing
        // through four separate listeners.
        NeoForge.EVENT_BUS.addListener(SpiritualEquipmentManager::onBreakSpeed);
        NeoForge.EVENT_BUS.addListener(SpiritualEquipmentManager::onDestroyed);
        NeoForge.EVENT_BUS.addListener(SpiritualEquipmentManager::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(SpiritualEquipmentManager::onHeal);

        // The count is the number of UltimateSkill enum constants, read at construction time.
        LOGGER.info("[Oozy Codex] Integrated {} save-compatible Slimey Legacy Ultimate Skills.",
                UltimateSkill.values().length);
    }

    /**
     * Add Codex items to the ingredients creative tab.
     */
    private void buildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Only the ingredients tab receives anything; the order of the accept calls below is the
        // order the entries appear in the tab.
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(ModItems.ADAPTATION_CATALYST);
            event.accept(ModItems.CODEX_INK);
            event.accept(ModItems.ELDERS_INSIGHT_FOLIO);
            event.accept(ModItems.LEGACY_AWAKENING_GRIMOIRE);
            event.accept(ModItems.COMMON_SKILL_ARCHIVE);
            event.accept(ModItems.INTRINSIC_SKILL_ARCHIVE);
            event.accept(ModItems.EXTRA_SKILL_ARCHIVE);
            event.accept(ModItems.UNIQUE_SKILL_ARCHIVE);
            event.accept(ModItems.ULTIMATE_SKILL_ARCHIVE);
            event.accept(ModItems.SPIRITUAL_DIVINING_ROD);
            event.accept(ModItems.CODEX_FRAGMENT);
            event.accept(ModItems.COMPANION_TOME);
            event.accept(ModItems.SPIRITUAL_ANVIL);
            event.accept(ModItems.SPIRITUAL_FORGE);
            // Adds one memory echo item per MemoryEchoType constant, in declaration order, so a
            // new constant shows up here automatically.
            for (MemoryEchoType type : MemoryEchoType.values()) event.accept(ModItems.memoryEcho(type));
            // Each tier adds three stacks, so these four calls add 12 potion entries in total.
            acceptPotionTier(event, ModPotions.ADAPTATION_TRIAL);
            acceptPotionTier(event, ModPotions.ADAPTATION_TRIAL_2);
            acceptPotionTier(event, ModPotions.ADAPTATION_TRIAL_3);
            acceptPotionTier(event, ModPotions.ADAPTATION_TRIAL_4);
        }
    }

    /**
     * Builds drinkable, splash and lingering potion stacks for one potion, each carrying that
     * potion in its contents component.
     */
    private void acceptPotionTier(BuildCreativeModeTabContentsEvent event,
            DeferredHolder<Potion, Potion> potion) {
        event.accept(PotionContents.createItemStack(Items.POTION, potion));
        event.accept(PotionContents.createItemStack(Items.SPLASH_POTION, potion));
        event.accept(PotionContents.createItemStack(Items.LINGERING_POTION, potion));
    }

    /**
     * Scheduled through enqueueWork so the logging runs on the main thread once parallel setup has
     * finished.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // A missing Tensura only produces a warning; nothing registered in the constructor is
            // undone or skipped.
            if (TensuraCompat.isTensuraLoaded()) {
                LOGGER.info(
                        "[Oozy Codex] Tensura: Reincarnated detected - {} Oozy catalog skills and {} save-compatible Legacy Ultimates are registered.",
                        ModSkills.registeredCatalogIds().size(), UltimateSkill.values().length);
            } else {
                LOGGER.warn("[Oozy Codex] Tensura: Reincarnated was not found. Mob-skill data will still load, but no skills will actually be granted until Tensura is installed alongside this addon.");
            }
        });
    }
}
