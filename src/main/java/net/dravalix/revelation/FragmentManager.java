/*
 * Turns a player's mastered Common or Intrinsic dravalix skill into a named Codex Fragment item.
 * Another player can import such a Fragment as a started Pursuit with boosted objective progress,
 * plus a mastery credit held in CODEX_REVELATION until applyReservedMasteryBonus spends it.
 * create, consume and transcribe all feed the same Transcribed Registry through addTranscription,
 * whose size sets titles, the free Netherite Ingot at 50 entries and the aura drawn by tickAura.
 * Only eligible, create and consume check the config switches in enabled. Player data is always
 * edited on a copy and written back with setData.
 */
package net.dravalix.revelation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.dravalix.acquisition.AcquisitionObjective;
import net.dravalix.acquisition.CatalogAcquisitionRule;
import net.dravalix.acquisition.CatalogAcquisitionRules;
import net.dravalix.acquisition.CatalogPursuitManager;
import net.dravalix.acquisition.CatalogPursuitProgress;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.potion.ModItems;
import net.dravalix.skills.CatalogSkillCatalog;
import net.dravalix.skills.CatalogSkillDefinition;
import net.dravalix.skills.CatalogSkillTier;

/** Codex Fragment transcription: sharing starts the recipient's Pursuit, not its completion. */
public final class FragmentManager {
    /**
     * Outcome of a public action; message is the player-facing text for both success and failure.
     */
    public record Result(boolean success, String message) {
        public static Result success(final String message) { return new Result(true,message); }
        public static Result failure(final String message) { return new Result(false,message); }
    }

    /** Returns only mastered Common and Intrinsic Skills. Vanilla and external masteries are excluded. */
    public static List<CatalogSkillDefinition> eligible(final ServerPlayer player) {
        // With Fragments disabled the result is an empty list rather than null, so it can be
        // iterated directly.
        if (!enabled()) return List.of();
        // Walks the whole catalog, so every result is a catalog definition; mastered() is asked
        // only for Common or Intrinsic entries.
        return CatalogSkillCatalog.all().stream()
                .filter(definition -> definition.tier()==CatalogSkillTier.COMMON || definition.tier()==CatalogSkillTier.INTRINSIC)
                .filter(definition -> mastered(player,definition.resourceId()))
                .toList();
    }

    /** Performs the transcription into a tradeable Fragment item. */
    public static Result create(final ServerPlayer player, final ResourceLocation skillId) {
        if (!enabled()) return Result.failure("Codex Fragments are disabled by the server.");
        final CatalogSkillDefinition definition = definition(skillId);
        // The && binds tighter than ||, so this fails for an unknown skill or any tier other than
        // COMMON or INTRINSIC. Ids outside the dravalix namespace resolve to null here.
        if (definition==null || definition.tier()!=CatalogSkillTier.COMMON && definition.tier()!=CatalogSkillTier.INTRINSIC)
            return Result.failure("Only mastered Common and Intrinsic skills can be fragmented.");
        // Mastery is checked against the live skill instance on the server, so a request for an
        // unmastered skill fails here even after the tier check passed.
        if (!mastered(player,skillId))
            return Result.failure("Server validation failed: "+definition.name()+" is not fully mastered.");
        // The Netherite Ingot is neither required nor taken once the registry already holds 50
        // skills; at 49 it still is, because the entry added by this call only counts toward the
        // next one.
        final boolean freeNetherite=transcribedCount(player)>=50;
        // Every material is checked before any is removed, so a failure here leaves the inventory
        // untouched.
        if (!has(player,ModItems.CODEX_INK.get(),1) || !has(player,Items.BOOK,1) || !has(player,Items.ECHO_SHARD,1)
                || !freeNetherite && !has(player,Items.NETHERITE_INGOT,1))
            return Result.failure("Fragment transcription requires Codex Ink, a Book, an Echo Shard"+(freeNetherite?".":", and a Netherite Ingot."));
        // Creative players must still hold the materials, since the check above runs for everyone,
        // but they keep them.
        if (!player.getAbilities().instabuild) {
            consumeItem(player,ModItems.CODEX_INK.get(),1); consumeItem(player,Items.BOOK,1); consumeItem(player,Items.ECHO_SHARD,1);
            if (!freeNetherite) consumeItem(player,Items.NETHERITE_INGOT,1);
        }
        // The skill id lives only under dravalix_fragment_skill in custom data, next to the
        // creator UUID and creation time in milliseconds; the custom name is display text.
        final ItemStack fragment = new ItemStack(ModItems.CODEX_FRAGMENT.get());
        final CompoundTag data = new CompoundTag();
        data.putString("dravalix_fragment_skill",skillId.toString());
        data.putString("dravalix_fragment_creator",player.getUUID().toString());
        data.putLong("dravalix_fragment_created",System.currentTimeMillis());
        fragment.set(DataComponents.CUSTOM_DATA,CustomData.of(data));
        fragment.set(DataComponents.CUSTOM_NAME,Component.literal("Codex Fragment: "+definition.name()).withStyle(ChatFormatting.AQUA));
        // A full inventory drops the Fragment at the player instead of losing it.
        if (!player.getInventory().add(fragment)) player.drop(fragment,false);
        // The creator's own registry gains the skill too; a repeat returns false and is ignored,
        // so many Fragments of one skill count it once.
        addTranscription(player,skillId);
        CodexAlertManager.send(player,AlertCategory.SYSTEM,AlertPriority.CELEBRATION,
                "Codex Fragment created: "+definition.name()+".");
        return Result.success("Created a tradeable Codex Fragment of "+definition.name()+".");
    }

    /** Imports a Fragment: starts the Pursuit with a head start and reserves a mastery bonus. */
    public static Result consume(final ServerPlayer player, final ResourceLocation skillId) {
        if (!enabled()) return Result.failure("Codex Fragments are disabled by the server.");
        final CatalogSkillDefinition definition=definition(skillId);
        if (definition==null) return Result.failure("The Fragment names an unknown skill.");
        // The Pursuit must start before anything else changes; if start refuses, no progress,
        // bonus or registry entry is written.
        final CatalogPursuitManager.Result started=CatalogPursuitManager.start(player,skillId,"codex_fragment");
        if (!started.success()) return Result.failure(started.message());
        // Runs after start() so the Pursuit entry that boostPursuit decodes already exists; run
        // earlier, it would find no progress and return without writing.
        boostPursuit(player,skillId,DravaLixConfig.FRAGMENT_PROGRESS_BONUS_PERCENT.get());
        final Map<String,String> state=new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        // The reserved bonus is keyed per skill, so a second Fragment of the same skill overwrites
        // the stored percent rather than stacking it.
        state.put("fragment_mastery_bonus:"+skillId,Integer.toString(DravaLixConfig.FRAGMENT_MASTERY_BONUS_PERCENT.get()));
        player.setData(ModAttachments.CODEX_REVELATION,state);
        // The importer is credited in the Transcribed Registry at import time, before the Pursuit
        // is finished.
        addTranscription(player,skillId);
        CodexAlertManager.send(player,AlertCategory.SYSTEM,AlertPriority.IMPORTANT,
                definition.name()+"'s Pursuit begins with "+DravaLixConfig.FRAGMENT_PROGRESS_BONUS_PERCENT.get()+"% objective progress and a reserved mastery bonus.");
        return Result.success("The Fragment's knowledge has been safely imported.");
    }

    /** Records the skill in the permanent Transcribed Registry. */
    public static Result transcribe(final ServerPlayer player, final ResourceLocation skillId) {
        // Unlike create and consume, this path ignores the config switches and only needs a known
        // dravalix catalog skill.
        if (definition(skillId)==null) return Result.failure("The Fragment names an unknown skill.");
        final boolean added=addTranscription(player,skillId);
        return added ? Result.success(displayName(skillId)+" entered the permanent Transcribed Registry.")
                : Result.failure(displayName(skillId)+" is already transcribed.");
    }

    /** Applies a reserved Fragment mastery credit once, removing it from the stored state. */
    public static void applyReservedMasteryBonus(final ServerPlayer player, final ResourceLocation skillId) {
        // The key is removed and the map saved before the credit is granted, so even if parsing or
        // the skill lookup fails, the reservation is gone and cannot be applied twice.
        final Map<String,String> state=new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        final String raw=state.remove("fragment_mastery_bonus:"+skillId);
        if (raw==null) return;
        player.setData(ModAttachments.CODEX_REVELATION,state);
        try {
            final int percent=Integer.parseInt(raw);
            final ManasSkillInstance instance=SkillAPI.getSkillsFrom(player).getSkill(skillId).orElse(null);
            // Credit is a share of the instance's maximum mastery: percent 20 on a maximum of 500
            // adds 100 points. A player without the skill gets nothing.
            if (instance!=null) instance.getSkill().addMasteryPoint(instance,player,instance.getMaxMastery()*(percent/100.0));
        } catch (final RuntimeException ignored) { }
    }

    /**
     * Draws particles only for players with at least 5 transcribed skills, and only on ticks
     * divisible by 40, which is every two seconds at 20 ticks per second.
     */
    public static void tickAura(final ServerPlayer player) {
        final int count=transcribedCount(player);
        if (count<5 || player.tickCount%40!=0) return;
        // 5 to 24 skills give 3 ENCHANT particles, 25 to 49 give 5, and 50 or more give 8 END_ROD
        // particles, one block above the player's feet.
        final int amount=count>=50?8:count>=25?5:3;
        player.serverLevel().sendParticles(count>=50?ParticleTypes.END_ROD:ParticleTypes.ENCHANT,player.getX(),player.getY()+1.0,player.getZ(),amount,0.35,0.55,0.35,0.01);
    }

    /**
     * Prefers the catalog name; otherwise it capitalises each underscore-separated word of the
     * path, so other:fire_bolt becomes Fire Bolt. Any namespace but dravalix takes this fallback.
     */
    public static String displayName(final ResourceLocation skillId) {
        final CatalogSkillDefinition definition=definition(skillId);
        if (definition!=null) return definition.name();
        final StringBuilder builder=new StringBuilder();
        for (final String word : skillId.getPath().split("_")) {
            if (!builder.isEmpty()) builder.append(' ');
            if (!word.isEmpty()) builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }

    /**
     * Raises each objective to at least percent of its requirement, rounded up and never below 1:
     * with percent 25, an objective needing 10 gets a target of ceil(2.5) = 3.
     */
    private static void boostPursuit(final ServerPlayer player, final ResourceLocation skillId, final int percent) {
        final CatalogAcquisitionRule rule=CatalogAcquisitionRules.get(skillId);
        final Map<String,String> pursuits=new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        CatalogPursuitProgress progress=CatalogPursuitProgress.decode(pursuits.get(skillId.toString()));
        // With no rule or no stored Pursuit for the skill, nothing is written.
        if (rule==null || progress==null) return;
        for (final AcquisitionObjective objective : rule.objectives()) {
            final int target=Math.max(1,(int)Math.ceil(objective.required()*percent/100.0));
            final int current=progress.count(objective.id());
            // Only the gap is added, so a count of 1 toward a target of 3 gets +2; counts at or
            // past the target are left alone, so progress never goes down.
            if (target>current) progress=progress.increment(objective.id(),target-current,objective.required());
        }
        pursuits.put(skillId.toString(),progress.encode());
        player.setData(ModAttachments.CODEX_PURSUITS,pursuits);
    }

    /**
     * Returns false and writes nothing for a skill already listed, so titles and alerts react only
     * to new entries.
     */
    private static boolean addTranscription(final ServerPlayer player, final ResourceLocation skillId) {
        final List<String> transcribed=new ArrayList<>(player.getData(ModAttachments.CODEX_TRANSCRIBED_SKILLS));
        if (transcribed.contains(skillId.toString())) return false;
        transcribed.add(skillId.toString()); player.setData(ModAttachments.CODEX_TRANSCRIBED_SKILLS,transcribed);
        final int count=transcribed.size();
        // Title and count are rewritten on each new entry: 1 to 24 gives Transcriber, 25 to 49
        // Master Archivist, and 50 and up Living Codex.
        final String title=count>=50?"Living Codex":count>=25?"Master Archivist":"Transcriber";
        final Map<String,String> state=new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        state.put("transcription_title",title); state.put("transcription_count",Integer.toString(count));
        // The cost reduction marker is set only from 50 entries on and is never cleared here.
        if (count>=50) state.put("transcription_cost_reduction","10");
        player.setData(ModAttachments.CODEX_REVELATION,state);
        // Alerts fire only on the exact counts that reach a new title, so the 26th entry stays
        // silent.
        if (count==1 || count==25 || count==50)
            CodexAlertManager.send(player,AlertCategory.SYSTEM,AlertPriority.CELEBRATION,title+" achieved with "+count+" transcribed skill"+(count==1?"":"s")+".");
        return true;
    }

    private static boolean mastered(final ServerPlayer player, final ResourceLocation skillId) {
        // Any failure while looking up the skill, including an Error, counts as not mastered
        // instead of propagating.
        try { return SkillAPI.getSkillsFrom(player).getSkill(skillId).orElse(null) instanceof ManasSkillInstance instance && instance.isMastered(player); }
        catch (final Throwable ignored) { return false; }
    }

    private static CatalogSkillDefinition definition(final ResourceLocation id) {
        // A null id or a namespace other than dravalix yields null; otherwise the catalog is
        // searched by path alone.
        return id!=null && "dravalix".equals(id.getNamespace()) ? CatalogSkillCatalog.byId(id.getPath()) : null;
    }
    private static int transcribedCount(final ServerPlayer player) { return player.getData(ModAttachments.CODEX_TRANSCRIBED_SKILLS).size(); }
    private static boolean has(final ServerPlayer player, final Item item, final int amount) { return player.getInventory().countItem(item)>=amount; }
    private static void consumeItem(final ServerPlayer player, final Item item, int amount) {
        // Takes from slots in index order until the amount is met; with too few items it removes
        // what it finds and stops without signalling.
        for (int i=0;i<player.getInventory().getContainerSize() && amount>0;i++) { final ItemStack stack=player.getInventory().getItem(i); if (stack.is(item)) { final int removed=Math.min(amount,stack.getCount()); stack.shrink(removed); amount-=removed; } }
    }
    /**
     * All three switches must be on; turning off the global or Revelation flag disables Fragments
     * even when their own flag is on.
     */
    private static boolean enabled() { return DravaLixConfig.ENABLED.get() && DravaLixConfig.REVELATION_ENABLED.get() && DravaLixConfig.CODEX_FRAGMENTS_ENABLED.get(); }

    private FragmentManager() { }
}
