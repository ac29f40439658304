/*
 * Keeps a per-player record of studied mob species, stored as encoded strings keyed by entity
 * registry id in a player attachment. The recording methods analyze, witnessCombatSkill and
 * recordDefeat each copy that map, decode the species entry, advance it, recount how many of the
 * species' defined skills the player has mastered, re-encode it and write the map back. They then
 * pass the old and new entries to afterChange for level-up and milestone alerts. Read-side methods
 * decode the same map to build display snapshots or a damage multiplier, revealing more detail as
 * research level rises.
 */
package net.dravalix.revelation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.skills.MobSkillDefinition;
import net.dravalix.skills.MobSkillEntry;
import net.dravalix.skills.MobSkillLoader;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class BestiaryManager {
    /**
     * Species-count thresholds; each one fires a celebration alert once, remembered by a
     * "bestiary_milestone_N" flag in the revelation attachment.
     */
    private static final int[] MILESTONES = {10,25,50,75,100};
    /**
     * Returns null when the feature is off. A missing entry is created from the target's current
     * stats, otherwise the existing one is advanced with them; movement speed is 0 if the target
     * lacks that attribute. The stored map is copied before editing and then written back whole,
     * and method is inserted into the level-up alert text.
     */
    public static BestiaryEntry analyze(ServerPlayer player,LivingEntity target,String method){if(!enabled())return null;String id=entityId(target);Map<String,String>stored=new HashMap<>(player.getData(ModAttachments.CODEX_BESTIARY));BestiaryEntry old=BestiaryEntry.decode(stored.get(id));long now=System.currentTimeMillis();BestiaryEntry updated=old==null?BestiaryEntry.first(id,target.getUUID().toString(),target.getMaxHealth(),target.getArmorValue(),attribute(target,Attributes.MOVEMENT_SPEED),WorldLanguageManager.threatScoreFor(target),now):old.analyze(target.getUUID().toString(),target.getMaxHealth(),target.getArmorValue(),attribute(target,Attributes.MOVEMENT_SPEED),WorldLanguageManager.threatScoreFor(target),now);updated=refreshMasteredSkills(player,updated);stored.put(id,updated.encode());player.setData(ModAttachments.CODEX_BESTIARY,stored);afterChange(player,old,updated,method);return updated;}
    /**
     * Only acts on species already recorded. Candidates are the target's learned skills, sorted,
     * followed by the species' defined skills, sorted; the LinkedHashSet keeps that order and
     * drops duplicates. Any error from the skill lookup is swallowed, leaving only defined skills.
     * At most one new skill is recorded per call: the first candidate not yet witnessed.
     */
    public static void witnessCombatSkill(ServerPlayer player,LivingEntity target){if(!enabled())return;String id=entityId(target);Map<String,String>stored=new HashMap<>(player.getData(ModAttachments.CODEX_BESTIARY));BestiaryEntry old=BestiaryEntry.decode(stored.get(id));if(old==null)return;Set<String>candidates=new LinkedHashSet<>();try{SkillAPI.getSkillsFrom(target).getLearnedSkills().stream().map(skill->skill.getSkillId().toString()).sorted().forEach(candidates::add);}catch(Throwable ignored){}MobSkillDefinition definition=MobSkillLoader.get(ResourceLocation.tryParse(id));if(definition!=null)definition.skills().stream().map(MobSkillEntry::skillId).map(ResourceLocation::toString).sorted().forEach(candidates::add);String witnessed=candidates.stream().filter(candidate->!old.witnessedSkills().contains(candidate)).findFirst().orElse(null);if(witnessed==null)return;BestiaryEntry updated=refreshMasteredSkills(player,old.witness(witnessed,System.currentTimeMillis()));stored.put(id,updated.encode());player.setData(ModAttachments.CODEX_BESTIARY,stored);afterChange(player,old,updated,"combat observation");}
    /**
     * If the species was never recorded, old is replaced by a fresh entry, so the level-up check
     * in afterChange compares against that entry's level rather than treating the species as new.
     */
    public static void recordDefeat(ServerPlayer player,LivingEntity defeated){if(!enabled())return;String id=entityId(defeated);Map<String,String>stored=new HashMap<>(player.getData(ModAttachments.CODEX_BESTIARY));BestiaryEntry old=BestiaryEntry.decode(stored.get(id));if(old==null)old=BestiaryEntry.first(id,defeated.getUUID().toString(),defeated.getMaxHealth(),defeated.getArmorValue(),attribute(defeated,Attributes.MOVEMENT_SPEED),WorldLanguageManager.threatScoreFor(defeated),System.currentTimeMillis());BestiaryEntry updated=refreshMasteredSkills(player,old.defeat(System.currentTimeMillis()));stored.put(id,updated.encode());player.setData(ModAttachments.CODEX_BESTIARY,stored);afterChange(player,old,updated,"defeat");}
    /**
     * Bonus applies only from research level 5. It is the per-species config value floored at 0
     * and capped by the global cap, e.g. 0.15 with cap 0.10 gives 1.10, and -0.2 gives 1.0.
     */
    public static double damageMultiplier(ServerPlayer player,LivingEntity target){if(!enabled())return 1D;BestiaryEntry entry=entry(player,entityId(target));if(entry==null||entry.researchLevel()<5)return 1D;double perSpecies=DravaLixConfig.BESTIARY_SPECIES_DAMAGE_BONUS.get();double globalCap=DravaLixConfig.BESTIARY_GLOBAL_DAMAGE_CAP.get();return 1D+Math.min(globalCap,Math.max(0D,perSpecies));}
    /**
     * Reads without copying since nothing is written; undecodable values are dropped, and the
     * mastered-skill recount is used for display only, not saved.
     */
    public static List<BestiarySnapshot> snapshots(ServerPlayer player){Map<String,String>stored=player.getData(ModAttachments.CODEX_BESTIARY);return stored.values().stream().map(BestiaryEntry::decode).filter(Objects::nonNull).map(entry->snapshot(player,refreshMasteredSkills(player,entry))).sorted(Comparator.comparing(BestiarySnapshot::name)).toList();}
    /**
     * Callers treat a null result as the species not being recorded.
     */
    public static BestiaryEntry entry(ServerPlayer player,String id){return BestiaryEntry.decode(player.getData(ModAttachments.CODEX_BESTIARY).get(id));}
    /**
     * Each section unlocks by research level: 1 statistics, 2 weaknesses, 3 skill loadout, 4
     * threat, 5 ecology; locked sections show a hint instead. At level 3 or more with no witnessed
     * skills, the species' defined skills are listed instead. The threat number is clamped to 100,
     * but the band uses the raw value. Locale.ROOT keeps '.' as the decimal separator.
     */
    private static BestiarySnapshot snapshot(ServerPlayer player,BestiaryEntry entry){ResourceLocation id=ResourceLocation.tryParse(entry.entityId());MobSkillDefinition definition=id==null?null:MobSkillLoader.get(id);List<String>authored=definition==null?List.of():definition.skills().stream().map(value->displaySkill(value.skillId().toString())).toList();List<String>revealed=entry.researchLevel()>=3?entry.witnessedSkills().stream().map(BestiaryManager::displaySkill).toList():List.of("Witness three abilities to reveal the loadout.");if(revealed.isEmpty()&&entry.researchLevel()>=3)revealed=authored;String loadout=String.join(", ",revealed);String namespace=id==null?"unknown":id.getNamespace();String category=category(id);return new BestiarySnapshot(entry.entityId(),entry.displayName(),entry.researchLevel(),entry.progressLines(),"A "+category+" species recorded from "+namespace+". First indexed "+relativeTime(entry.firstSeen())+".",entry.researchLevel()>=1?String.format(Locale.ROOT,"%.1f health, %.1f armor, %.3f movement speed",entry.maximumHealth(),entry.armor(),entry.movementSpeed()):"Reach research level 1 to reveal biological statistics.",loadout,entry.researchLevel()>=2?weaknessFor(id,category):"Reach research level 2 to identify exploitable weaknesses.",entry.researchLevel()>=4?String.format(Locale.ROOT,"Threat %.0f/100. %s",Math.min(100D,entry.threat()),threatBand(entry.threat())):"Reach research level 4 to complete the threat assessment.",entry.researchLevel()>=5?ecologyFor(id,category):"Reach research level 5 to complete the ecology record.");}
    /**
     * Counts defined skills the player holds and has mastered; a lookup error on one skill counts
     * it as not mastered. Species without a definition are returned unchanged.
     */
    private static BestiaryEntry refreshMasteredSkills(ServerPlayer player,BestiaryEntry entry){ResourceLocation id=ResourceLocation.tryParse(entry.entityId());MobSkillDefinition definition=id==null?null:MobSkillLoader.get(id);if(definition==null)return entry;int mastered=0;for(MobSkillEntry skill:definition.skills()){try{ManasSkillInstance learned=SkillAPI.getSkillsFrom(player).getSkill(skill.skillId()).orElse(null);if(learned!=null&&learned.isMastered(player))mastered++;}catch(Throwable ignored){}}return entry.mastered(mastered,System.currentTimeMillis());}
    /**
     * A new species counts as level -1, so its first entry announces at any level of 0 or more.
     * Milestones are checked on every change, even without a level-up.
     */
    private static void afterChange(ServerPlayer player,BestiaryEntry old,BestiaryEntry updated,String method){int oldLevel=old==null?-1:old.researchLevel();int newLevel=updated.researchLevel();if(newLevel>oldLevel)CodexAlertManager.send(player,AlertCategory.DISCOVERY,AlertPriority.CELEBRATION,"Bestiary research advanced: "+updated.displayName()+" reached level "+newLevel+" through "+method+".","Dossier expanded. "+updated.displayName()+" is now research level "+newLevel+".","Splendid. The "+updated.displayName()+" entry has matured to research level "+newLevel+".");checkMilestones(player);}
    /**
     * Count is the number of stored keys. A milestone flag is set even if send drops the alert
     * because of cooldown or settings, so it is never retried. The "all" milestone compares
     * against every registered entity type outside MobCategory.MISC.
     */
    private static void checkMilestones(ServerPlayer player){int count=player.getData(ModAttachments.CODEX_BESTIARY).size();Map<String,String>state=new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));for(int milestone:MILESTONES){String key="bestiary_milestone_"+milestone;if(count>=milestone&&!"true".equals(state.get(key))){state.put(key,"true");CodexAlertManager.send(player,AlertCategory.DISCOVERY,AlertPriority.CELEBRATION,"Bestiary milestone achieved: "+milestone+" species catalogued.",milestone+" species indexed. Research breadth confirmed.","A magnificent library grows: "+milestone+" living species now answer to your scholarship.");}}int total=(int)BuiltInRegistries.ENTITY_TYPE.stream().filter(type->type.getCategory()!=MobCategory.MISC).count();if(count>=total&&!"true".equals(state.get("bestiary_milestone_all"))){state.put("bestiary_milestone_all","true");CodexAlertManager.send(player,AlertCategory.DISCOVERY,AlertPriority.CELEBRATION,"Universal Bestiary completed.","All registered species are indexed.","The living world has no unnamed page left to offer you.");}player.setData(ModAttachments.CODEX_REVELATION,state);}
    private static double attribute(LivingEntity entity,Holder<Attribute>attribute){AttributeInstance instance=entity.getAttribute(attribute);return instance==null?0D:instance.getValue();}
    /**
     * Unregistered types all share the fallback key "minecraft:unknown".
     */
    private static String entityId(LivingEntity entity){return entity.getType().builtInRegistryHolder().unwrapKey().map(key->key.location().toString()).orElse("minecraft:unknown");}
    /**
     * Ids absent from the entity registry, or categories not listed below, read as "unclassified".
     */
    private static String category(ResourceLocation id){if(id==null)return "unclassified";EntityType<?> type=BuiltInRegistries.ENTITY_TYPE.get(id);if(type==null)return "unclassified";MobCategory category=type.getCategory();return switch(category){case MONSTER->"hostile";case CREATURE,AMBIENT,AXOLOTLS->"living";case WATER_CREATURE,WATER_AMBIENT,UNDERGROUND_WATER_CREATURE->"aquatic";default->"unclassified";};}
    /**
     * Specific species ids are checked before the category fallbacks, so a blaze gets the cold
     * weakness even though its category is hostile.
     */
    private static String weaknessFor(ResourceLocation id,String category){if(id!=null&&("minecraft:blaze".equals(id.toString())||"minecraft:magma_cube".equals(id.toString())))return "Cold and water-aligned attacks disrupt its heat-based body.";if(id!=null&&("minecraft:skeleton".equals(id.toString())||"minecraft:wither_skeleton".equals(id.toString())))return "Blunt force and holy-aligned pressure are especially effective.";if("aquatic".equals(category))return "Displacement from water suppresses its natural mobility.";if("hostile".equals(category))return "Controlled spacing and attunement-matched resistance reduce its pressure.";return "No universal vulnerability confirmed; exploit its observed skill loadout.";}
    /**
     * Path substring match: any "ender" gives End, then "blaze" or "piglin" gives Nether (e.g.
     * zombified_piglin), and everything else gives Overworld.
     */
    private static String ecologyFor(ResourceLocation id,String category){String dimension=id!=null&&id.getPath().contains("ender")?"End":id!=null&&(id.getPath().contains("blaze")||id.getPath().contains("piglin"))?"Nether":"Overworld";return "A "+category+" organism associated primarily with the "+dimension+". Its behavior is shaped by local residue, nearby threats, and its skill loadout.";}
    /**
     * Bands: 80 and above, 55 up to 80, 30 up to 55, and below 30.
     */
    private static String threatBand(double threat){return threat>=80D?"Catastrophic confrontation risk.":threat>=55D?"Severe threat; preparation advised.":threat>=30D?"Moderate combat threat.":"Low direct threat under normal conditions.";}
    /**
     * Integer division floors to whole days, e.g. 36 hours gives "1 day ago". Future timestamps
     * clamp to 0 and read "today"; zero or negative input means no time was recorded.
     */
    private static String relativeTime(long millis){if(millis<=0)return "an unknown time ago";long days=Math.max(0,(System.currentTimeMillis()-millis)/86_400_000L);return days==0?"today":days+" day"+(days==1?"":"s")+" ago";}
    /**
     * Drops everything up to the first colon, then capitalizes each underscore-separated word,
     * e.g. "dravalix:fire_breath" becomes "Fire Breath".
     */
    private static String displaySkill(String id){String path=id.contains(":")?id.substring(id.indexOf(':')+1):id;StringBuilder result=new StringBuilder();for(String word:path.split("_")){if(!result.isEmpty())result.append(' ');if(!word.isEmpty())result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));}return result.toString();}
    /**
     * All three config switches must be on.
     */
    private static boolean enabled(){return DravaLixConfig.ENABLED.get()&&DravaLixConfig.REVELATION_ENABLED.get()&&DravaLixConfig.BESTIARY_ENABLED.get();}
    private BestiaryManager(){}
}
