/*
 * Sends codex notifications to a player, gated by global config switches and by per-player
 * settings stored as string pairs in an attachment. send checks those switches and a per-category
 * cooldown kept in server ticks, picks the message variant matching the player's world-language
 * personality, and passes it to deliver. deliver routes the message to the chosen channel and may
 * play a sound. The set methods and status read and write the same settings map, with keys
 * "enabled", "category.<id>", "channel.<id>" and "sound.<id>".
 */
package net.dravalix.revelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.worldlanguage.WorldLanguageManager;
import net.dravalix.worldlanguage.WorldLanguagePersonality;

public final class CodexAlertManager {
    /**
     * Converts category cooldowns from seconds to server ticks.
     */
    private static final int TICKS_PER_SECOND = 20;

    /**
     * The last send tick per category is kept in the metrics attachment; the default -1<<30 lets a
     * first alert through. A 30-second cooldown is 600 ticks, so an alert at tick 1000 blocks that
     * category until tick 1600. The tick is stored before delivery, whatever channel is used.
     */
    public static void send(ServerPlayer player,AlertCategory category,AlertPriority priority,String analytical,String sarcastic,String reverent){if(!DravaLixConfig.ENABLED.get()||!DravaLixConfig.REVELATION_ENABLED.get()||!DravaLixConfig.CODEX_ALERTS_ENABLED.get()||!enabled(player,category))return;int now=player.server.getTickCount();String cooldownKey="revelation_alert_"+category.id();Map<String,Integer>metrics=new HashMap<>(player.getData(ModAttachments.CODEX_METRICS));int last=metrics.getOrDefault(cooldownKey,-1<<30);if(now-last<category.cooldownSeconds()*TICKS_PER_SECOND)return;metrics.put(cooldownKey,now);player.setData(ModAttachments.CODEX_METRICS,metrics);WorldLanguagePersonality personality=WorldLanguageManager.status(player).personality();String message=switch(personality){case ANALYTICAL->analytical;case SARCASTIC->sarcastic;case REVERENT->reverent;};deliver(player,category,priority,message);}
    /**
     * Uses one text for all three personalities.
     */
    public static void send(ServerPlayer player,AlertCategory category,AlertPriority priority,String message){send(player,category,priority,message,message,message);}
    /**
     * The action bar gets the raw message without priority color, chat gets an aqua prefix plus
     * the colored body, and title shows the capitalized category with the body as subtitle. Sound
     * is opt-in: critical alerts play lower in pitch, and informational alerts play quieter.
     */
    private static void deliver(ServerPlayer player,AlertCategory category,AlertPriority priority,String message){String prefix="[Codex / "+title(category.id())+"] ";Component body=Component.literal(message).withStyle(priority.color());switch(channel(player,category)){case ACTION_BAR->WorldLanguageManager.displayPagedActionBar(player,prefix,message);case CHAT->player.sendSystemMessage(Component.literal(prefix).withStyle(ChatFormatting.AQUA).append(body));case TITLE->{player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title(category.id())).withStyle(priority.color())));player.connection.send(new ClientboundSetSubtitleTextPacket(body));}default->{}}if(soundEnabled(player,category))player.playNotifySound(priority==AlertPriority.CRITICAL?SoundEvents.BEACON_DEACTIVATE:priority==AlertPriority.CELEBRATION?SoundEvents.PLAYER_LEVELUP:SoundEvents.EXPERIENCE_ORB_PICKUP,SoundSource.PLAYERS,priority==AlertPriority.INFORMATIONAL?0.45F:0.75F,priority==AlertPriority.CRITICAL?0.75F:1.15F);}
    /**
     * Missing keys default to on; only a case-insensitive "false" disables. Both the master switch
     * and the category switch must be on.
     */
    public static boolean enabled(ServerPlayer player,AlertCategory category){Map<String,String>values=settings(player);return !"false".equalsIgnoreCase(values.getOrDefault("enabled","true"))&&!"false".equalsIgnoreCase(values.getOrDefault("category."+category.id(),"true"));}
    /**
     * An unset or unparsable stored channel falls back to the action bar.
     */
    public static AlertChannel channel(ServerPlayer player,AlertCategory category){AlertChannel parsed=AlertChannel.parse(settings(player).getOrDefault("channel."+category.id(),AlertChannel.ACTION_BAR.id()));return parsed==null?AlertChannel.ACTION_BAR:parsed;}
    /**
     * Sound is off unless explicitly stored as "true".
     */
    public static boolean soundEnabled(ServerPlayer player,AlertCategory category){return "true".equalsIgnoreCase(settings(player).getOrDefault("sound."+category.id(),"false"));}
    public static void setAll(ServerPlayer player,boolean enabled){Map<String,String>values=settings(player);values.put("enabled",Boolean.toString(enabled));player.setData(ModAttachments.CODEX_ALERT_SETTINGS,values);}
    /**
     * Unknown category names return false without writing.
     */
    public static boolean setCategory(ServerPlayer player,String requested,boolean enabled){AlertCategory category=AlertCategory.parse(requested);if(category==null)return false;Map<String,String>values=settings(player);values.put("category."+category.id(),Boolean.toString(enabled));player.setData(ModAttachments.CODEX_ALERT_SETTINGS,values);return true;}
    /**
     * Both names must parse; otherwise nothing is written.
     */
    public static boolean setChannel(ServerPlayer player,String requestedCategory,String requestedChannel){AlertCategory category=AlertCategory.parse(requestedCategory);AlertChannel channel=AlertChannel.parse(requestedChannel);if(category==null||channel==null)return false;Map<String,String>values=settings(player);values.put("channel."+category.id(),channel.id());player.setData(ModAttachments.CODEX_ALERT_SETTINGS,values);return true;}
    public static boolean setSound(ServerPlayer player,String requestedCategory,boolean enabled){AlertCategory category=AlertCategory.parse(requestedCategory);if(category==null)return false;Map<String,String>values=settings(player);values.put("sound."+category.id(),Boolean.toString(enabled));player.setData(ModAttachments.CODEX_ALERT_SETTINGS,values);return true;}
    /**
     * A header line, then one line per category showing switch, channel, sound and cooldown.
     */
    public static List<String> status(ServerPlayer player){List<String>lines=new ArrayList<>();boolean all=!"false".equalsIgnoreCase(settings(player).getOrDefault("enabled","true"));lines.add("Codex Alerts: "+(all?"ON":"OFF"));for(AlertCategory category:AlertCategory.values())lines.add(" - "+category.id()+": "+(enabled(player,category)?"on":"off")+", "+channel(player,category).id()+", sound "+(soundEnabled(player,category)?"on":"off")+", cooldown "+category.cooldownSeconds()+"s");return List.copyOf(lines);}
    /**
     * Returns a mutable copy, so setters can edit it before writing it back with setData.
     */
    private static Map<String,String> settings(ServerPlayer player){return new HashMap<>(player.getData(ModAttachments.CODEX_ALERT_SETTINGS));}
    /**
     * Blank or null ids display as "System".
     */
    private static String title(String value){return value==null||value.isBlank()?"System":value.substring(0,1).toUpperCase(Locale.ROOT)+value.substring(1);}
    private CodexAlertManager(){}
}
