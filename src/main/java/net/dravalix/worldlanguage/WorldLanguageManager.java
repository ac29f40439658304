/*
 * Keeps a per-player record of every skill acquired and derives a primary attunement from it,
 * along with counts of matching and opposed skills. Those counts become titles, resonance tiers,
 * cost, power and cooldown multipliers, rituals and spoken announcements. Once per second the
 * server tick syncs each online player's learned skills into that record, refreshes titles and
 * metrics, and applies ascension passives. The same pass shows at most one page of the action-bar
 * voice queue, and a configurable scan warns about strong nearby entities. Persistent state lives
 * in four player attachments (string settings, integer metrics, encoded registry lines, brand
 * list), each copied, edited and written back whole, while pending voice pages sit only in two
 * static maps keyed by player UUID.
 */
package net.dravalix.worldlanguage;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.dravalix.DravaLix;
import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.acquisition.CatalogPursuitEvents;
import net.dravalix.acquisition.CharacterResetManager;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.revelation.AlertCategory;
import net.dravalix.revelation.AlertPriority;
import net.dravalix.revelation.CodexAlertManager;
import net.dravalix.skills.CatalogSkillDefinition;
import net.dravalix.skills.ModSkills;

public final class WorldLanguageManager {
    /**
     * Gates the tick handler to one pass every 20 server ticks and converts every seconds value
     * used here into ticks.
     */
    private static final int TICKS_PER_SECOND = 20;
    private static final int SURGE_DURATION = 600;
    private static final int SURGE_COOLDOWN = 6_000;
    /**
     * Upper bound on the brand list; brand() refuses a new brand once the stored list has this
     * many IDs.
     */
    private static final int MAX_BRANDS = 3;
    /**
     * Pending action-bar pages per player, oldest first. They live only in memory, so they are
     * lost on restart, and entries for players who are no longer online are removed every second.
     */
    private static final Map<UUID, Deque<VoicePage>> VOICE_QUEUES = new HashMap<>();
    /**
     * Server tick count (not world game time) at which the next queued page may be shown. A
     * missing entry means the next pass shows a page at once, because tickVoiceQueue defaults to
     * the current tick.
     */
    private static final Map<UUID, Integer> VOICE_NEXT_PAGE_TICK = new HashMap<>();

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private WorldLanguageManager() {}

    /**
     * Does all per-player work only on ticks that are multiples of 20. Every step below, including
     * paging, therefore runs once per second, and page timing cannot be finer than one second.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!DravaLixConfig.ENABLED.get()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // For example, tick 40 continues and ticks 41 through 59 return here.
        if (server.getTickCount() % TICKS_PER_SECOND != 0) {
            return;
        }

        // Registry sync and ascension passives run if either the language feature or the
        // attunement feature is on; the steps below them run regardless.
        boolean expansionEnabled = DravaLixConfig.WORLD_LANGUAGE_ENABLED.get()
                || DravaLixConfig.ATTUNEMENT_ENABLED.get();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Character reset sync runs for every player before the registry sync, whether or not
            // the expansion features are on.
            CharacterResetManager.synchronize(player);
            if (expansionEnabled) {
                // World game time is cast to int because every timestamp is stored in the integer
                // metrics attachment.
                synchronize(player, (int) server.overworld().getGameTime());
                applyAscensionPassives(player);
            }
            CatalogPursuitEvents.onSecond(player);
            tickVoiceQueue(player, server.getTickCount());
        }
        // getPlayer returns null for a UUID that is no longer online, so leftover queues and
        // schedules for players who left are dropped.
        VOICE_QUEUES.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
        VOICE_NEXT_PAGE_TICK.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
        // The scan interval is a multiple of 20. Because the method already returned unless the
        // tick is a multiple of 20, the scan lines up with a running pass; with 30 seconds
        // configured it runs on ticks 600, 1200 and so on.
        int scanTicks = DravaLixConfig.OMEN_SCAN_SECONDS.get() * TICKS_PER_SECOND;
        if (DravaLixConfig.WORLD_LANGUAGE_ENABLED.get()
                && DravaLixConfig.OMEN_WARNINGS_ENABLED.get()
                && server.getTickCount() % scanTicks == 0) {
            // The omen scan runs in a second loop, after every player has been synced and paged
            // for this second.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                scanForOmen(player, (int) server.overworld().getGameTime());
            }
        }
    }

    /**
     * Works on one local copy of the settings, which is written back near the end. Metric writes
     * made along the way through setMetric go to the attachment immediately instead.
     */
    private static void synchronize(ServerPlayer player, int gameTime) {
        Map<String, String> settings = settings(player);
        SpiritualAttunement nativeCore = SpiritualAttunement.fromPlayer(player);
        // native_core stores the attunement derived from the player right now. The first time it
        // is stored silently; later, a different value overwrites it and announces the change.
        if (!settings.containsKey("native_core")) {
            settings.put("native_core", nativeCore.name());
        } else if (!settings.get("native_core").equals(nativeCore.name())) {
            settings.put("native_core", nativeCore.name());
            speak(player, "Your spiritual vessel has changed. Core recalibrated to " + nativeCore.archetype() + ".");
        }
        // Default settings are only filled in when absent, so a player's chosen personality or a
        // disabled voice survives each sync.
        settings.putIfAbsent("personality", WorldLanguagePersonality.ANALYTICAL.name());
        settings.putIfAbsent("language", "on");

        List<String> learned;
        try {
            // Only skills with mastery of at least zero are indexed; IDs are sorted so they are
            // appended to the registry in a stable order.
            learned = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(instance -> instance.getMastery() >= 0.0f)
                    .map(instance -> instance.getSkillId().toString())
                    .sorted()
                    .toList();
        } catch (Throwable throwable) {
            // If reading skills fails, the defaults and native_core changes are still saved and
            // awakening is still attempted, but the registry and titles wait until a later second.
            DravaLix.LOGGER.debug("[Oozy Codex] Skill Registry sync deferred for {}: {}",
                    player.getGameProfile().getName(), throwable.toString());
            player.setData(ModAttachments.CODEX_SETTINGS, settings);
            tryAwakenNativeUnique(player, true);
            return;
        }
        // The set is updated inside the loop, so an ID appearing twice in the learned list is
        // appended only once.
        Set<String> registered = registryIds(player);
        // Until registry_initialized is set, skills found are recorded as "existing" with an
        // unknown prior owner. Once it is set, newly found skills are recorded as "learned" with
        // the player's own name.
        boolean firstSync = !settings.containsKey("registry_initialized");
        int added = 0;
        for (String skillId : learned) {
            if (!registered.contains(skillId)) {
                addRegistryEntry(player, new SkillRegistryEntry(skillId,
                        firstSync ? "existing" : "learned",
                        firstSync ? "Prior owner unknown" : player.getGameProfile().getName(),
                        Instant.now().toEpochMilli(),
                        SpiritualAttunement.forSkillId(skillId),
                        false));
                registered.add(skillId);
                added++;
            }
        }

        // Only the first sync announces the catalog size; for example added = 1 gives "1 known
        // skill indexed."
        if (firstSync) {
            settings.put("registry_initialized", "true");
            if (added > 0) {
                speak(player, "Living Skill Registry synchronized: " + added
                        + " known skill" + (added == 1 ? "" : "s") + " indexed.");
            }
        } else if (added > 0) {
            speak(player, emotionalPrefix(player, "excited") + " "
                    + added + " new skill" + (added == 1 ? "" : "s") + " entered the Registry.");
        }

        // The helper writes title and acknowledgment into this same settings map, which the next
        // line stores together with everything else.
        updateMetricsAndTitles(player, settings, gameTime);
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        // Runs after the settings are stored because tryAwakenNativeUnique reads the ascended form
        // back from the attachment.
        tryAwakenNativeUnique(player, true);
    }

    /**
     * Appends a registry entry only for an ID not recorded yet; a repeat is an echo that only
     * announces. A null originalOwner is stored as "Unknown" and skips the dossier. The crisis
     * check runs after the entry is added, so the new skill already counts toward opposed skills.
     */
    public static void recordAcquisition(ServerPlayer player,
                                         ResourceLocation skillId,
                                         String method,
                                         LivingEntity originalOwner,
                                         boolean innocent) {
        Set<String> oldIds = registryIds(player);
        boolean echo = oldIds.contains(skillId.toString());
        String owner = originalOwner == null ? "Unknown" : originalOwner.getName().getString();
        if (!echo) {
            addRegistryEntry(player, new SkillRegistryEntry(
                    skillId.toString(), method, owner, Instant.now().toEpochMilli(),
                    SpiritualAttunement.forSkillId(skillId.toString()), false));
        }
        // Each innocent acquisition adds exactly one infamy, echo or not.
        if (innocent) {
            incrementMetric(player, "infamy", 1);
        }
        if (echo) {
            // Only a message; nothing in this method changes for an echo beyond skipping the new
            // entry.
            speak(player, "Echo detected. Perfect Recall supplies a 10% starting-memory bonus.");
        }
        if (originalOwner != null) {
            speak(player, dossier(originalOwner));
        }

        // A Universal primary always reports zero opposed skills, so it can never trigger a
        // crisis. Otherwise, for example, 50 recorded opposed skills plus this new opposed one
        // reaches 51 and triggers it.
        ExpansionStatus state = status(player);
        if (state.opposedSkills() >= 51
                && SpiritualAttunement.forSkillId(skillId.toString()) == state.primary().opposite()) {
            // 1200 ticks is 60 seconds; amplifier 1 is Weakness II, and the poison at amplifier 0
            // is level I.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, TICKS_PER_SECOND * 60, 1));
            player.addEffect(new MobEffectInstance(MobEffects.POISON, TICKS_PER_SECOND * 60, 0));
            speakImportant(player, emotionalPrefix(player, "worried")
                    + " Spiritual Crisis: an opposed skill exceeded your vessel's tolerance.");
            CodexAlertManager.send(player, AlertCategory.SPIRITUAL, AlertPriority.CRITICAL,
                    "Spiritual Crisis detected. Opposed skills exceeded vessel tolerance.",
                    "Spiritual Crisis. Apparently collecting every incompatible power had consequences.",
                    "Take heed: opposed power has driven the vessel into Spiritual Crisis.");
        }
    }

    /**
     * Decodes every stored line, drops those that fail to decode, and keeps the last line seen for
     * each skill ID. It then filters by a case-insensitive substring over ID, method, owner and
     * attunement joined by spaces, and sorts by ID. A null or empty search matches everything.
     * Every call decodes the whole list, and most derived values here call it with "".
     */
    public static List<SkillRegistryEntry> registry(ServerPlayer player, String search) {
        String needle = search == null ? "" : search.toLowerCase(Locale.ROOT);
        Map<String, SkillRegistryEntry> newestById = new LinkedHashMap<>();
        for (String encoded : player.getData(ModAttachments.CODEX_REGISTRY)) {
            SkillRegistryEntry entry = SkillRegistryEntry.decode(encoded);
            if (entry != null) {
                // Later lines replace earlier ones for the same ID, so the result has one entry
                // per skill ID.
                newestById.put(entry.skillId(), entry);
            }
        }
        return newestById.values().stream()
                .filter(entry -> (entry.skillId() + " " + entry.method() + " "
                        + entry.originalOwner() + " " + entry.attunement()).toLowerCase(Locale.ROOT).contains(needle))
                .sorted(Comparator.comparing(SkillRegistryEntry::skillId))
                .toList();
    }

    /**
     * Membership counts any skill ever recorded, including skills the player has since forgotten.
     */
    public static boolean hasRegistrySkill(ServerPlayer player, ResourceLocation skillId) {
        return registryIds(player).contains(skillId.toString());
    }

    /**
     * Gives three extra copy slots at 500 or more distinct recorded skills, and none below that;
     * 499 yields 0.
     */
    public static int copySlotBonus(ServerPlayer player) {
        return registry(player, "").size() >= 500 ? 3 : 0;
    }

    /**
     * True from 1000 distinct recorded skills.
     */
    public static boolean hasOmniCopy(ServerPlayer player) {
        return registry(player, "").size() >= 1000;
    }

    /**
     * Builds a fresh snapshot each call from the registry, metrics and settings. Missing settings
     * fall back to "Apprentice", "Unacknowledged" and "None".
     */
    public static ExpansionStatus status(ServerPlayer player) {
        SpiritualAttunement primary = primary(player);
        Map<SpiritualAttunement, Integer> counts = attunementCounts(player);
        int matching = counts.getOrDefault(primary, 0);
        // Universal has no opposing attunement counted, so its opposed total is forced to zero.
        int opposed = primary == SpiritualAttunement.UNIVERSAL
                ? 0 : counts.getOrDefault(primary.opposite(), 0);
        return new ExpansionStatus(primary, matching, opposed, resonanceTier(matching),
                registry(player, "").size(), metric(player, "infamy"), metric(player, "prestige"),
                settings(player).getOrDefault("title", "Apprentice"),
                settings(player).getOrDefault("acknowledgment", "Unacknowledged"),
                settings(player).getOrDefault("ascended", "None"),
                personality(player));
    }

    /**
     * Accepts an enum name in any case; an unknown name returns false and leaves settings
     * unchanged. Choosing a personality also turns the voice back on, and the confirmation goes
     * through speak, so its throttle can drop it.
     */
    public static boolean setPersonality(ServerPlayer player, String requested) {
        WorldLanguagePersonality personality;
        try {
            personality = WorldLanguagePersonality.valueOf(requested.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return false;
        }
        Map<String, String> settings = settings(player);
        settings.put("personality", personality.name());
        settings.put("language", "on");
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        speak(player, switch (personality) {
            case ANALYTICAL -> "Analytical voice engaged. Precision takes priority.";
            case SARCASTIC -> "Sarcastic voice engaged. At last, a setting with personality.";
            case REVERENT -> "Reverent voice engaged. The record shall honor your path.";
        });
        return true;
    }

    /**
     * Turning the voice off drops any queued pages right away. Turning it on announces after the
     * setting is stored, so speak sees "on".
     */
    public static void setLanguageEnabled(ServerPlayer player, boolean enabled) {
        Map<String, String> settings = settings(player);
        settings.put("language", enabled ? "on" : "off");
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        if (enabled) {
            speak(player, "World Language restored.");
        } else {
            VOICE_QUEUES.remove(player.getUUID());
            VOICE_NEXT_PAGE_TICK.remove(player.getUUID());
        }
    }

    /**
     * Queued with requiresLanguage false and without speak's throttle, so the preview shows even
     * while the voice is off.
     */
    public static void previewVoice(ServerPlayer player) {
        queueActionBarPages(player, voicePrefix(player), expandedRoutineMessage(player,
                "World Language preview. This page demonstrates the configured name, color, pacing, and detail."), false);
    }

    /**
     * Checks run in this order: parse, ownership, duplicate, free slot, and only then the Echo
     * Shard, so a failing request never consumes the item. A branded skill is matched as BRANDED,
     * which escapes both the opposed penalties and the matching bonuses.
     */
    public static ActionResult brand(ServerPlayer player, String skillId) {
        ResourceLocation id = ResourceLocation.tryParse(skillId);
        if (id == null || SkillAPI.getSkillsFrom(player).getSkill(id).isEmpty()) {
            return ActionResult.failure("You do not possess that registered skill.");
        }
        // The stored list is copied, extended and written back with setData.
        List<String> brands = new ArrayList<>(player.getData(ModAttachments.CODEX_BRANDS));
        if (brands.contains(id.toString())) {
            return ActionResult.failure("That skill already carries your spiritual brand.");
        }
        if (brands.size() >= MAX_BRANDS) {
            return ActionResult.failure("All three spiritual brand slots are occupied.");
        }
        if (!consumeHeld(player, Items.ECHO_SHARD)) {
            return ActionResult.failure("Hold one Echo Shard to perform the branding ritual.");
        }
        brands.add(id.toString());
        player.setData(ModAttachments.CODEX_BRANDS, brands);
        return ActionResult.success("Branded " + id + "; its dissonance penalty is suppressed.");
    }

    /**
     * Times are in game ticks, which are saved with the world and so outlast a restart. The
     * 600-tick surge lasts 30 s and the 6,000-tick cooldown runs 5 minutes from activation. The
     * remaining time is floored to whole seconds with a minimum of 1, so 30 ticks left shows "1
     * seconds".
     */
    public static ActionResult surge(ServerPlayer player) {
        int now = (int) player.server.overworld().getGameTime();
        // A missing surge_ready metric reads 0, so a first surge is never blocked by cooldown.
        int ready = metric(player, "surge_ready");
        if (now < ready) {
            return ActionResult.failure("Resonance Surge is ready in "
                    + Math.max(1, (ready - now) / TICKS_PER_SECOND) + " seconds.");
        }
        ExpansionStatus status = status(player);
        // Tier 0 means fewer than five recorded skills match the primary attunement. The cooldown
        // is checked first, so a player still on cooldown sees the cooldown message even below
        // Tier I.
        if (status.resonanceTier() == 0) {
            return ActionResult.failure("Resonance Tier I requires five matching skills.");
        }
        // While game time is below surge_until, powerMultiplier gives matching skills an extra
        // ×1.25.
        setMetric(player, "surge_until", now + SURGE_DURATION);
        setMetric(player, "surge_ready", now + SURGE_COOLDOWN);
        return ActionResult.success("Resonance Surge awakened for 30 seconds.");
    }

    /**
     * Needs at least 50 recorded skills of a different attunement, an expired cooldown and a held
     * Dragon's Breath, which is consumed only after every other check passes. Duration and
     * cooldown both count from activation. For example, 250 skills at game time 10,000 gives
     * hybrid_until 12,400 (120 s) and hybrid_ready 46,000 (1800 s).
     */
    public static ActionResult hybridize(ServerPlayer player, String requested) {
        SpiritualAttunement target;
        try {
            target = SpiritualAttunement.valueOf(requested.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return ActionResult.failure("Unknown attunement. Use universal, versatile, darkness, light, or elemental.");
        }
        if (target == primary(player)) {
            return ActionResult.failure("That is already your primary attunement.");
        }
        int count = attunementCounts(player).getOrDefault(target, 0);
        if (count < 50) {
            return ActionResult.failure("Hybrid shifting requires 50 " + target.name().toLowerCase(Locale.ROOT)
                    + " skills; Registry count is " + count + ".");
        }
        int now = (int) player.server.overworld().getGameTime();
        if (now < metric(player, "hybrid_ready")) {
            return ActionResult.failure("Hybrid shifting is still recovering.");
        }
        if (!consumeHeld(player, Items.DRAGON_BREATH)) {
            return ActionResult.failure("Hold one Dragon's Breath to perform the hybrid ritual.");
        }
        int duration;
        int cooldown;
        // Brackets by recorded count: 500 or more gives 300 s and 900 s, 200 to 499 gives 120 s
        // and 1800 s, and 50 to 199 gives 30 s and 3600 s.
        if (count >= 500) {
            duration = 300;
            cooldown = 900;
        } else if (count >= 200) {
            duration = 120;
            cooldown = 1_800;
        } else {
            duration = 30;
            cooldown = 3_600;
        }
        Map<String, String> settings = settings(player);
        settings.put("hybrid", target.name());
        // With hybrid_true set, match() treats the hybrid attunement as matching whether or not
        // hybrid_until has passed.
        settings.put("hybrid_true", count >= 500 ? "true" : "false");
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        setMetric(player, "hybrid_until", now + duration * TICKS_PER_SECOND);
        setMetric(player, "hybrid_ready", now + cooldown * TICKS_PER_SECOND);
        return ActionResult.success((count >= 500 ? "True Hybrid" : "Hybrid shift")
                + " formed with " + target.archetype() + " resonance for " + duration + " seconds.");
    }

    /**
     * Needs an ascended form, 200 recorded skills of the target attunement and a held Beacon.
     * Success writes core_override, which primary() prefers over native_core. It also clears the
     * ascended form and forgets every ascension skill the player holds, so the next ascension
     * follows the new primary.
     */
    public static ActionResult realign(ServerPlayer player, String requested) {
        SpiritualAttunement target;
        try {
            target = SpiritualAttunement.valueOf(requested.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return ActionResult.failure("Unknown attunement.");
        }
        if (target == primary(player)) {
            return ActionResult.failure("Your core is already aligned to " + target.archetype() + ".");
        }
        int count = attunementCounts(player).getOrDefault(target, 0);
        if (count < 200 || "None".equals(settings(player).getOrDefault("ascended", "None"))) {
            return ActionResult.failure("Core realignment requires ascension and 200 indexed "
                    + target.name().toLowerCase(Locale.ROOT) + " skills.");
        }
        if (!consumeHeld(player, Items.BEACON)) {
            return ActionResult.failure("Hold one Beacon to conduct the late-game core ritual.");
        }
        Map<String, String> values = settings(player);
        values.put("core_override", target.name());
        values.put("ascended", "None");
        player.setData(ModAttachments.CODEX_SETTINGS, values);
        for (ResourceLocation id : ModSkills.registeredAscensionIds()) {
            // Boolean.TRUE.equals treats a null answer as not owned.
            if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, id))) {
                TensuraCompat.forgetSkill(player, id);
            }
        }
        speakImportant(player, "Core realignment complete. Ascension must be earned again in the new vessel.");
        return ActionResult.success("Primary attunement permanently realigned to " + target.archetype() + ".");
    }

    /**
     * Needs ten recorded skills matching the primary, no current ascended form and a Nether Star
     * in the main hand. The form follows the primary attunement. Settings are stored before
     * awakening is tried because tryAwakenNativeUnique reads the form back from the attachment.
     */
    public static ActionResult ascend(ServerPlayer player) {
        ExpansionStatus status = status(player);
        if (status.matchingSkills() < 10) {
            return ActionResult.failure("Ascension requires ten skills matching your primary attunement.");
        }
        if (!"None".equals(status.ascendedForm())) {
            return ActionResult.failure("You have already ascended as " + status.ascendedForm() + ".");
        }
        if (!player.getMainHandItem().is(Items.NETHER_STAR)) {
            return ActionResult.failure("Hold one Nether Star to complete the ascension ritual.");
        }
        String form = switch (status.primary()) {
            case UNIVERSAL -> "Slime Lord";
            case VERSATILE -> "Mortal King";
            case DARKNESS -> "Overlord";
            case LIGHT -> "Seraph";
            case ELEMENTAL -> "Dragon Sovereign";
        };
        Map<String, String> settings = settings(player);
        settings.put("ascended", form);
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        // The return value is ignored because the star was already confirmed in the main hand
        // above.
        consumeHeld(player, Items.NETHER_STAR);
        incrementMetric(player, "ascensions", 1);
        speakImportant(player, emotionalPrefix(player, "proud") + " The World acknowledges your ascension: "
                + form + ".");
        NativeAwakening awakening = tryAwakenNativeUnique(player, true);
        ResourceLocation nativeSkill = ModSkills.ascensionSkillId(form);
        // Any other outcome ends in the success message that names the Magicule threshold and the
        // player's current amount, both rounded.
        if (awakening == NativeAwakening.GRANTED || awakening == NativeAwakening.ALREADY_OWNED) {
            return ActionResult.success("Ascended as " + form + " and awakened the native Unique Skill "
                    + nativeSkill + ".");
        }
        return ActionResult.success("Ascended as " + form + ". The native Unique Skill " + nativeSkill
                + " will awaken automatically at "
                + Math.round(nativeUniqueMagiculeThreshold()) + " Magicules; current Magicules: "
                + Math.round(currentMagicules(player)) + ".");
    }

    /**
     * Read from config on each call, so a config change applies to the next check.
     */
    public static double nativeUniqueMagiculeThreshold() {
        return DravaLixConfig.NATIVE_UNIQUE_MAGICULE_THRESHOLD.get();
    }

    /**
     * Negative values are clamped to 0, and any read failure also yields 0, which keeps awakening
     * in the waiting state.
     */
    public static double currentMagicules(ServerPlayer player) {
        try {
            return Math.max(0.0, TensuraStorages.getExistenceFrom(player).getMagicule());
        } catch (Throwable throwable) {
            DravaLix.LOGGER.debug("[Oozy Codex] Magicule reading deferred for {}: {}",
                    player.getGameProfile().getName(), throwable.toString());
            return 0.0;
        }
    }

    /**
     * True only when the given form is the stored ascended form and current Magicules reach the
     * configured threshold.
     */
    public static boolean isNativeUniqueAwakeningReady(ServerPlayer player, String form) {
        return form.equals(settings(player).getOrDefault("ascended", "None"))
                && currentMagicules(player) >= nativeUniqueMagiculeThreshold();
    }

    /**
     * Returns one outcome per early exit: not ascended, no skill ID for the form, already owned,
     * below threshold, or grant refused. A granted skill is recorded through recordAcquisition
     * with a null owner, so no dossier is shown and no infamy is added. Every caller shown passes
     * announce as true.
     */
    private static NativeAwakening tryAwakenNativeUnique(ServerPlayer player, boolean announce) {
        String form = settings(player).getOrDefault("ascended", "None");
        if ("None".equals(form)) {
            return NativeAwakening.NOT_ASCENDED;
        }
        ResourceLocation nativeSkill = ModSkills.ascensionSkillId(form);
        if (nativeSkill == null) {
            return NativeAwakening.FAILED;
        }
        if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, nativeSkill))) {
            return NativeAwakening.ALREADY_OWNED;
        }
        // Read once here for the registry method text; the readiness check below reads it again.
        double magicules = currentMagicules(player);
        if (!isNativeUniqueAwakeningReady(player, form)) {
            return NativeAwakening.WAITING;
        }
        if (!CatalogAcquisitionPermit.grant(player, nativeSkill, false)) {
            return NativeAwakening.FAILED;
        }
        recordAcquisition(player, nativeSkill,
                form + " native awakening at " + Math.round(magicules) + " Magicules", null, false);
        if (announce) {
            speakImportant(player, emotionalPrefix(player, "proud") + " Magicule threshold reached. "
                    + form + "'s native Unique Skill has awakened: " + nativeSkill + ".");
        }
        return NativeAwakening.GRANTED;
    }

    /**
     * Always returns a failure result, even for an ascended player, and points to the skill
     * interface where the matching native skill is activated.
     */
    public static ActionResult activateAscensionPower(ServerPlayer player) {
        String form = settings(player).getOrDefault("ascended", "None");
        if ("None".equals(form)) {
            return ActionResult.failure("Ascend before invoking an ascension power.");
        }
        ResourceLocation skillId = ModSkills.ascensionSkillId(form);
        return ActionResult.failure("Select and activate the native Tensura skill " + skillId
                + " from your skill interface.");
    }

    /**
     * Runs only when the given form equals the stored ascended form. Durations of 600 ticks are 30
     * seconds, and amplifier 1 or 2 means level II or III.
     */
    public static ActionResult performAscensionPower(ServerPlayer player, String form) {
        String current = settings(player).getOrDefault("ascended", "None");
        if (!form.equals(current)) {
            return ActionResult.failure("This ascension skill does not match your current spiritual form.");
        }
        switch (form) {
            case "Slime Lord" -> {
                player.setHealth(player.getMaxHealth());
                player.removeAllEffects();
            }
            case "Mortal King" -> {
                player.removeAllEffects();
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 1));
            }
            case "Overlord" -> {
                // Each living Monster whose box meets the area 12 blocks around the player takes
                // 12 magic damage and heals the player 2, so three monsters return 6 health.
                for (Monster monster : player.level().getEntitiesOfClass(Monster.class,
                        player.getBoundingBox().inflate(12.0), LivingEntity::isAlive)) {
                    monster.hurt(player.damageSources().magic(), 12.0F);
                    player.heal(2.0F);
                }
            }
            case "Seraph" -> {
                // The caster's own box is inside the search area and the caster is not a Monster,
                // so the caster and nearby non-monsters are each healed 10.
                for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(12.0), LivingEntity::isAlive)) {
                    if (entity instanceof Monster) {
                        entity.hurt(player.damageSources().magic(), 16.0F);
                    } else {
                        entity.heal(10.0F);
                    }
                }
            }
            case "Dragon Sovereign" -> {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 600, 2));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 2));
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0));
            }
            // Reached only if the stored ascended value is not one of the five names above.
            default -> {
                return ActionResult.failure("Unknown ascension form.");
            }
        }
        return ActionResult.success(form + "'s native Unique Skill answered your call.");
    }

    /**
     * Costs the larger of 1000 Magicules and a quarter of the current amount: 10,000 costs 2,500,
     * while 800 needs 1,000 and fails. The opposed list comes from currently learned skills, not
     * the registry, and Magicules are deducted only when at least one is found. Registry entries
     * stay, so the opposed count used elsewhere does not drop.
     */
    public static ActionResult purge(ServerPlayer player) {
        SpiritualAttunement primary = primary(player);
        if (primary == SpiritualAttunement.UNIVERSAL) {
            return ActionResult.failure("Universal attunement has no opposed spiritual signature to purge.");
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        double price = Math.max(1_000.0, existence.getMagicule() * 0.25);
        if (existence.getMagicule() < price) {
            return ActionResult.failure("The purge requires " + Math.round(price) + " Magicules.");
        }
        List<ResourceLocation> opposed = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .map(ManasSkillInstance::getSkillId)
                .filter(id -> SpiritualAttunement.forSkillId(id.toString()) == primary.opposite())
                .toList();
        if (opposed.isEmpty()) {
            return ActionResult.failure("No opposed skills are present.");
        }
        existence.setMagicule(existence.getMagicule() - price);
        for (ResourceLocation id : opposed) {
            SkillAPI.getSkillsFrom(player).forgetSkill(id, Component.literal("World Language: spiritual purge"));
        }
        return ActionResult.success("Purged " + opposed.size() + " opposed skill(s) for "
                + Math.round(price) + " Magicules.");
    }

    /**
     * Releases up to 25 infamy per Ghast Tear, never going below zero; with 10 infamy the result
     * is 0 and the message reports 10.
     */
    public static ActionResult cleanseInfamy(ServerPlayer player) {
        int infamy = metric(player, "infamy");
        if (infamy <= 0) {
            return ActionResult.failure("The World records no infamy to cleanse.");
        }
        if (!consumeHeld(player, Items.GHAST_TEAR)) {
            return ActionResult.failure("Hold one Ghast Tear to perform the acknowledgment-cleansing ritual.");
        }
        setMetric(player, "infamy", Math.max(0, infamy - 25));
        return ActionResult.success("The World released " + Math.min(25, infamy) + " infamy.");
    }

    /**
     * Prestige is capped at 5 and needs ascension plus 100 Registry skills. Without confirmation
     * nothing changes. All dravalix skills except insightful_elder are forgotten. The Registry is
     * kept, and each level adds 5% in powerMultiplier.
     */
    public static ActionResult prestige(ServerPlayer player, boolean confirmed) {
        // Requirements are checked before confirmation, so the confirm prompt appears only to a
        // player who could actually prestige.
        int prestige = metric(player, "prestige");
        if (prestige >= 5) {
            return ActionResult.failure("Maximum Prestige V has already been reached.");
        }
        if ("None".equals(settings(player).getOrDefault("ascended", "None"))
                || registry(player, "").size() < 100) {
            return ActionResult.failure("Prestige requires ascension and at least 100 indexed skills.");
        }
        if (!confirmed) {
            return ActionResult.failure("This forgets all Oozy Codex catalog skills. Run /dravalix prestige confirm.");
        }
        // Selects currently learned skills in the dravalix namespace except the insightful_elder
        // path. The list is built before forgetting so the loop does not read a changing skill
        // set.
        List<ResourceLocation> forgotten = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .map(ManasSkillInstance::getSkillId)
                .filter(id -> "dravalix".equals(id.getNamespace()))
                .filter(id -> !"insightful_elder".equals(id.getPath()))
                .toList();
        for (ResourceLocation id : forgotten) {
            SkillAPI.getSkillsFrom(player).forgetSkill(id, Component.literal("World Language: Prestige reset"));
        }
        setMetric(player, "prestige", prestige + 1);
        Map<String, String> settings = settings(player);
        // Clears the ascended form and hybrid settings. core_override and all metrics other than
        // prestige stay as they are.
        settings.put("ascended", "None");
        settings.remove("hybrid");
        settings.remove("hybrid_true");
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        return ActionResult.success("Prestige " + (prestige + 1)
                + " achieved. Permanent power increased by 5%; " + forgotten.size()
                + " Oozy catalog skill(s) were released.");
    }

    /**
     * Starts from the resonance tier discount and multiplies in an opposed penalty of ×1.3 from 11
     * opposed skills or ×1.5 from 51. For example, Tier II (0.90) with 20 opposed and an opposed
     * skill gives 1.17. Branded skills and any skill under a Universal primary never take the
     * penalty.
     */
    public static double costMultiplier(ServerPlayer player, CatalogSkillDefinition definition) {
        if (!DravaLixConfig.ATTUNEMENT_ENABLED.get()) {
            return 1.0;
        }
        Match match = match(player, SpiritualAttunement.forSkill(definition), definition.resourceId().toString());
        ExpansionStatus status = status(player);
        double multiplier = resonanceCost(status.resonanceTier());
        if (match == Match.OPPOSED) {
            multiplier *= status.opposedSkills() >= 51 ? 1.5 : status.opposedSkills() >= 11 ? 1.3 : 1.0;
        }
        return multiplier;
    }

    /**
     * Multiplies in this order: prestige (+5% each), attunement match, resonance tier (only Tiers
     * III to V add anything), active surge for matching skills, and permanent hybrid affinity. For
     * example, prestige 2 gives 1.10, a matching skill ×1.15 gives 1.265, Tier IV ×1.10 gives
     * 1.3915 and a surge ×1.25 gives about 1.739.
     */
    public static double powerMultiplier(ServerPlayer player, CatalogSkillDefinition definition) {
        if (!DravaLixConfig.ATTUNEMENT_ENABLED.get()) {
            return 1.0;
        }
        Match match = match(player, SpiritualAttunement.forSkill(definition), definition.resourceId().toString());
        ExpansionStatus status = status(player);
        double multiplier = 1.0 + metric(player, "prestige") * 0.05;
        // A Universal primary gets a flat ×1.02 in place of the matching and opposed factors. It
        // is checked before the match, so even branded skills receive it.
        if (status.primary() == SpiritualAttunement.UNIVERSAL) {
            multiplier *= 1.02;
        } else if (match == Match.MATCHING) {
            multiplier *= 1.15;
        } else if (match == Match.OPPOSED) {
            // Opposed skills weaken to ×0.9 from 11 opposed or ×0.7 from 51; below 11 they are
            // unchanged.
            multiplier *= status.opposedSkills() >= 51 ? 0.7 : status.opposedSkills() >= 11 ? 0.9 : 1.0;
        }
        multiplier *= switch (status.resonanceTier()) {
            case 3 -> 1.05;
            case 4 -> 1.10;
            case 5 -> 1.15;
            default -> 1.0;
        };
        if ((int) player.server.overworld().getGameTime() < metric(player, "surge_until") && match == Match.MATCHING) {
            multiplier *= 1.25;
        }
        // Checks only the stored hybrid attunement and a count of at least 200, not hybrid_until,
        // so this ×1.10 stacks with the hybrid's matching bonus and persists after the window.
        if (isPermanentHybridAffinity(player, SpiritualAttunement.forSkill(definition))) {
            multiplier *= 1.10;
        }
        return multiplier;
    }

    /**
     * Uses the same formula as costMultiplier: tier discount times the opposed penalty.
     */
    public static double cooldownMultiplier(ServerPlayer player, CatalogSkillDefinition definition) {
        if (!DravaLixConfig.ATTUNEMENT_ENABLED.get()) {
            return 1.0;
        }
        ExpansionStatus status = status(player);
        Match match = match(player, SpiritualAttunement.forSkill(definition), definition.resourceId().toString());
        double multiplier = resonanceCost(status.resonanceTier());
        if (match == Match.OPPOSED) {
            multiplier *= status.opposedSkills() >= 51 ? 1.5 : status.opposedSkills() >= 11 ? 1.3 : 1.0;
        }
        return multiplier;
    }

    /**
     * Fires only with at least 51 opposed skills, an opposed match and a 15% roll. Damage is 8% of
     * max health with a floor of 1, so 20 max health takes 1.6 and 10 takes 1.0. Weakness II then
     * lasts 60 seconds.
     */
    public static void applyDissonanceRecoil(ServerPlayer player, CatalogSkillDefinition definition) {
        ExpansionStatus status = status(player);
        if (status.opposedSkills() >= 51
                && match(player, SpiritualAttunement.forSkill(definition), definition.resourceId().toString()) == Match.OPPOSED
                && player.getRandom().nextFloat() < 0.15F) {
            player.hurt(player.damageSources().magic(), Math.max(1.0F, player.getMaxHealth() * 0.08F));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 1_200, 1));
            speak(player, emotionalPrefix(player, "worried") + " Severe dissonance caused spiritual recoil.");
        }
    }

    /**
     * Called from synchronize with the settings copy it will store. Title, acknowledgment,
     * resonance alerts and milestones are recomputed from the registry on every pass, and each
     * announcement fires only when its value changes.
     */
    private static void updateMetricsAndTitles(ServerPlayer player,
                                               Map<String, String> settings,
                                               int gameTime) {
        int total = registry(player, "").size();
        // registry_total is stored for reading elsewhere; the rest of this method uses the local
        // count.
        setMetric(player, "registry_total", total);
        String oldTitle = settings.getOrDefault("title", "Unacknowledged");
        int prestige = metric(player, "prestige");
        int ascensions = metric(player, "ascensions");
        String title;
        // Titles are tested from highest to lowest and the first one met wins. For example, 120
        // recorded skills with at least five matching the primary gives Master when the two checks
        // above fail.
        if (total >= 2_000 && prestige >= 5) {
            title = "Transcendent";
        } else if (total >= 500 && ascensions > 0) {
            title = "Legend";
        } else if (total >= 100
                && resonanceTier(attunementCounts(player).getOrDefault(primary(player), 0)) > 0) {
            title = "Master";
        } else {
            title = "Apprentice";
        }
        settings.put("title", title);

        Map<SpiritualAttunement, Integer> affinityCounts = attunementCounts(player);
        int resonance = resonanceTier(affinityCounts.getOrDefault(primary(player), 0));
        int oldResonance = metric(player, "revelation_resonance_tier");
        // The highest tier reached is stored and never lowered, so falling back and climbing again
        // does not repeat the celebration.
        if (resonance > oldResonance) {
            setMetric(player, "revelation_resonance_tier", resonance);
            CodexAlertManager.send(player, AlertCategory.RESONANCE, AlertPriority.CELEBRATION,
                    "Resonance Tier " + resonance + " achieved.",
                    "Resonance Tier " + resonance + ". Your spirit has become measurably louder.",
                    "The World bears witness: Resonance Tier " + resonance + " has awakened.");
        }
        String acknowledgment;
        // Size thresholds come first, then Universal, Darkness and Light counts of 50 or more, in
        // that order.
        if (total >= 1_000) {
            acknowledgment = "Nigh-Omnipotent";
        } else if (total >= 500) {
            acknowledgment = "Great Devourer";
        } else if (affinityCounts.getOrDefault(SpiritualAttunement.UNIVERSAL, 0) >= 50) {
            acknowledgment = "Predator of Predators";
        } else if (affinityCounts.getOrDefault(SpiritualAttunement.DARKNESS, 0) >= 50) {
            acknowledgment = "Hell's Favorite";
        } else if (affinityCounts.getOrDefault(SpiritualAttunement.LIGHT, 0) >= 50) {
            acknowledgment = "Heaven's Hand";
        } else {
            acknowledgment = "Unacknowledged";
        }
        // put returns null on the first pass, so the first acknowledgment is stored without an
        // announcement.
        String oldAcknowledgment = settings.put("acknowledgment", acknowledgment);
        if (oldAcknowledgment != null && !oldAcknowledgment.equals(acknowledgment)) {
            speakImportant(player, "World's Acknowledgment bestowed: " + acknowledgment + ".");
        }
        // An old title of "Unacknowledged" stands for no stored title yet, so the first title is
        // set silently.
        if (!title.equals(oldTitle) && !"Unacknowledged".equals(oldTitle)) {
            speakImportant(player, emotionalPrefix(player, "proud") + " The World acknowledges a new title: "
                    + title + ".");
        }

        int[] milestones = {10, 50, 100, 200, 500, 1_000};
        // Each milestone announces once, because its flag metric becomes 1. A first sync of 120
        // skills announces 10, 50 and 100 at once, and speakImportant has no throttle.
        for (int milestone : milestones) {
            String key = "milestone_" + milestone;
            if (total >= milestone && metric(player, key) == 0) {
                setMetric(player, key, 1);
                speakImportant(player, "Registry milestone reached: " + milestone
                        + " skills. Perfect Recall has strengthened.");
            }
        }
        // Resets an expired hybrid window to 0, the same value an unset metric reads.
        if (metric(player, "hybrid_until") > 0 && gameTime >= metric(player, "hybrid_until")) {
            setMetric(player, "hybrid_until", 0);
        }
    }

    /**
     * Skips players whose voice is off or whose warning cooldown is running. The strongest living
     * entity within a 48-block box is rated and reported only if its score is at least 60. After a
     * warning the next one waits 1200 ticks, and the cooldown is set even when speak's throttle
     * drops the message.
     */
    private static void scanForOmen(ServerPlayer player, int now) {
        if (!languageEnabled(player) || now < metric(player, "omen_ready")) {
            return;
        }
        LivingEntity threat = player.level().getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(48.0),
                        entity -> entity != player && entity.isAlive()).stream()
                .max(Comparator.comparingDouble(WorldLanguageManager::threatScore))
                .orElse(null);
        if (threat == null) {
            return;
        }
        double score = threatScore(threat);
        if (score < 60.0) {
            return;
        }
        // Bands: 1000 and up Cataclysmic, 400 Extreme, 180 Major, otherwise Minor; a score of 250
        // reads Major.
        String level = score >= 1_000.0 ? "Cataclysmic"
                : score >= 400.0 ? "Extreme"
                : score >= 180.0 ? "Major"
                : "Minor";
        speak(player, emotionalPrefix(player, score >= 400.0 ? "worried" : "analytical")
                + " Omen — " + level + " presence: " + threat.getName().getString()
                + ", " + Math.round(player.distanceTo(threat)) + " blocks away. "
                + elementalSignature(threat) + ".");
        setMetric(player, "omen_ready", now + 1_200);
    }

    /**
     * Public access to the same score used for omen warnings and dossiers.
     */
    public static double threatScoreFor(LivingEntity entity) {
        return threatScore(entity);
    }

    /**
     * Base score is twice max health plus five per armor point. For example, 20 health and 2 armor
     * give 50, and a Monster's ×1.25 makes 62.5, just enough for a Minor omen. EP is added before
     * skills, so if the skill read fails the EP part is kept.
     */
    private static double threatScore(LivingEntity entity) {
        double score = entity.getMaxHealth() * 2.0 + entity.getArmorValue() * 5.0;
        try {
            score += TensuraStorages.getExistenceFrom(entity).getEP() / 1_000.0;
            score += SkillAPI.getSkillsFrom(entity).getLearnedSkills().size() * 20.0;
        } catch (Throwable ignored) {
            // Entities without readable Tensura data keep the base score.
        }
        if (entity instanceof Monster) {
            score *= 1.25;
        }
        return score;
    }

    /**
     * Race, EP and skill count are read in that order inside one try, so a failure keeps that
     * field and every later one at its default of unknown race or zero.
     */
    private static String dossier(LivingEntity target) {
        String race = "unknown race";
        double ep = 0.0;
        int skills = 0;
        try {
            race = RaceAPI.getRaceFrom(target).getRace().map(instance -> instance.getDisplayName().getString()).orElse(race);
            ep = TensuraStorages.getExistenceFrom(target).getEP();
            skills = SkillAPI.getSkillsFrom(target).getLearnedSkills().size();
        } catch (Throwable ignored) {
            // Partial compatibility is acceptable.
        }
        return "Dossier: " + target.getName().getString()
                + " | race " + race
                + " | EP " + Math.round(ep)
                + " | skills " + skills
                + " | signature " + elementalSignature(target)
                + " | threat " + Math.round(threatScore(target)) + ".";
    }

    public static String elementalSignatureFor(LivingEntity target) {
        return elementalSignature(target);
    }

    /**
     * Checks run in order and the first hit wins, so a fire-immune Monster standing in water
     * reports a fire signature.
     */
    private static String elementalSignature(LivingEntity target) {
        if (target.fireImmune()) {
            return "fire-aligned signature";
        }
        if (target.isInWaterOrBubble()) {
            return "water-aligned signature";
        }
        if (target instanceof Monster) {
            return "hostile shadow signature";
        }
        return "neutral living signature";
    }

    /**
     * Counts ascended players within 24 blocks, including the player, whose own box is inside the
     * area. The amplifier is one less than that count, capped at 4: alone gives 0, three ascended
     * give 2 (level III). The 45-tick effects are reapplied every 20 ticks, so they never lapse
     * while the form is held. Fire resistance ignores party size.
     */
    private static void applyAscensionPassives(ServerPlayer player) {
        String form = settings(player).getOrDefault("ascended", "None");
        int nearbyAscended = player.level().getEntitiesOfClass(ServerPlayer.class,
                player.getBoundingBox().inflate(24.0),
                other -> !"None".equals(settings(other).getOrDefault("ascended", "None"))).size();
        int partyAmplifier = Math.min(4, Math.max(0, nearbyAscended - 1));
        switch (form) {
            case "Slime Lord" -> player.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_RESISTANCE, 45, Math.max(0, partyAmplifier), false, true));
            case "Mortal King" -> player.addEffect(new MobEffectInstance(
                    MobEffects.LUCK, 45, Math.max(0, partyAmplifier), false, true));
            case "Overlord" -> player.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_BOOST, 45, Math.max(0, partyAmplifier), false, true));
            case "Seraph" -> player.addEffect(new MobEffectInstance(
                    MobEffects.REGENERATION, 45, Math.max(0, partyAmplifier), false, true));
            case "Dragon Sovereign" -> player.addEffect(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE, 45, 0, false, true));
            default -> { }
        }
    }

    /**
     * Decides in order: branded, then a Universal primary or equal attunement as matching, then
     * the opposite as opposed, then the hybrid attunement as matching. Anything else is neutral.
     * The hybrid counts only while hybrid_until is in the future or hybrid_true is set, and a
     * stored hybrid name that does not parse is ignored.
     */
    private static Match match(ServerPlayer player, SpiritualAttunement skillAttunement, String skillId) {
        if (player.getData(ModAttachments.CODEX_BRANDS).contains(skillId)) {
            return Match.BRANDED;
        }
        SpiritualAttunement primary = primary(player);
        if (primary == SpiritualAttunement.UNIVERSAL || skillAttunement == primary) {
            return Match.MATCHING;
        }
        if (skillAttunement == primary.opposite()) {
            return Match.OPPOSED;
        }
        int now = (int) player.server.overworld().getGameTime();
        boolean trueHybrid = "true".equals(settings(player).getOrDefault("hybrid_true", "false"));
        if (trueHybrid || now < metric(player, "hybrid_until")) {
            try {
                if (skillAttunement == SpiritualAttunement.valueOf(settings(player).getOrDefault("hybrid", ""))) {
                    return Match.MATCHING;
                }
            } catch (IllegalArgumentException ignored) {
                // Malformed optional metadata is safely disregarded.
            }
        }
        return Match.NEUTRAL;
    }

    /**
     * A missing or unparsable hybrid setting counts as no affinity.
     */
    private static boolean isPermanentHybridAffinity(ServerPlayer player, SpiritualAttunement skillAttunement) {
        try {
            SpiritualAttunement hybrid = SpiritualAttunement.valueOf(settings(player).getOrDefault("hybrid", ""));
            return skillAttunement == hybrid
                    && attunementCounts(player).getOrDefault(hybrid, 0) >= 200;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Prefers core_override, then native_core, then the attunement derived from the player right
     * now. A stored name that does not parse also falls back to the live value.
     */
    private static SpiritualAttunement primary(ServerPlayer player) {
        Map<String, String> values = settings(player);
        try {
            return SpiritualAttunement.valueOf(values.getOrDefault("core_override",
                    values.getOrDefault("native_core", SpiritualAttunement.fromPlayer(player).name())));
        } catch (IllegalArgumentException ignored) {
            return SpiritualAttunement.fromPlayer(player);
        }
    }

    /**
     * Counts distinct recorded skill IDs per attunement, using the newest entry for each ID.
     * Forgotten skills still count, because nothing here removes registry entries.
     */
    private static Map<SpiritualAttunement, Integer> attunementCounts(ServerPlayer player) {
        Map<SpiritualAttunement, Integer> counts = new HashMap<>();
        Set<String> seen = new HashSet<>();
        for (SkillRegistryEntry entry : registry(player, "")) {
            if (seen.add(entry.skillId())) {
                counts.merge(entry.attunement(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Tiers start at 5, 15, 30, 50 and 100 matching skills; 29 gives Tier 2 and 4 gives Tier 0.
     */
    private static int resonanceTier(int count) {
        if (count >= 100) {
            return 5;
        }
        if (count >= 50) {
            return 4;
        }
        if (count >= 30) {
            return 3;
        }
        if (count >= 15) {
            return 2;
        }
        return count >= 5 ? 1 : 0;
    }

    /**
     * Each tier takes 5% off, down to 0.75 at Tier 5; Tier 0 keeps 1.0.
     */
    private static double resonanceCost(int tier) {
        return switch (tier) {
            case 1 -> 0.95;
            case 2 -> 0.90;
            case 3 -> 0.85;
            case 4 -> 0.80;
            case 5 -> 0.75;
            default -> 1.0;
        };
    }

    /**
     * Entries are only ever appended. A later entry for the same ID wins when registry() decodes
     * the list.
     */
    private static void addRegistryEntry(ServerPlayer player, SkillRegistryEntry entry) {
        List<String> entries = new ArrayList<>(player.getData(ModAttachments.CODEX_REGISTRY));
        entries.add(entry.encode());
        player.setData(ModAttachments.CODEX_REGISTRY, entries);
    }

    private static Set<String> registryIds(ServerPlayer player) {
        Set<String> ids = new HashSet<>();
        for (SkillRegistryEntry entry : registry(player, "")) {
            ids.add(entry.skillId());
        }
        return ids;
    }

    private static WorldLanguagePersonality personality(ServerPlayer player) {
        return WorldLanguagePersonality.parse(settings(player).get("personality"));
    }

    /**
     * Only "off" in any letter case turns the voice off; a missing key counts as on.
     */
    private static boolean languageEnabled(ServerPlayer player) {
        return !"off".equalsIgnoreCase(settings(player).getOrDefault("language", "on"));
    }

    /**
     * Drops a message spoken within 60 ticks of the previous one, or the same text (by hash)
     * within 400 ticks. For example, after a message at tick 1000, anything at 1050 is dropped; at
     * 1100 the same text is dropped but different text passes. lastTick 0 means nothing spoken
     * yet, so the first message always passes.
     */
    private static void speak(ServerPlayer player, String message) {
        if (!languageEnabled(player)) {
            return;
        }
        int now = (int) player.server.overworld().getGameTime();
        int lastTick = metric(player, "voice_last_tick");
        int messageHash = message.hashCode();
        if (lastTick > 0
                && (now - lastTick < 60
                || messageHash == metric(player, "voice_last_hash") && now - lastTick < 400)) {
            return;
        }
        setMetric(player, "voice_last_tick", now);
        setMetric(player, "voice_last_hash", messageHash);
        queueVoicePages(player, expandedRoutineMessage(player, message));
    }

    /**
     * Sends a chat line at once with the styled prefix; it has no throttle and skips the paged
     * action-bar queue.
     */
    private static void speakImportant(ServerPlayer player, String message) {
        if (!languageEnabled(player)) {
            return;
        }
        MutableComponent prefix = Component.literal(voicePrefix(player)).withStyle(prefixColor());
        if (DravaLixConfig.WORLD_LANGUAGE_BOLD_PREFIX.get()) {
            prefix.withStyle(ChatFormatting.BOLD);
        }
        player.sendSystemMessage(prefix.append(Component.literal(expandedImportantMessage(player, message))
                .withStyle(importantColor())));
    }

    /**
     * floorMod keeps the variation between 0 and 2 even for a negative hash, so the same message
     * always gets the same rich continuation.
     */
    private static String expandedRoutineMessage(ServerPlayer player, String message) {
        VoiceDetail detail = voiceDetail();
        if (detail == VoiceDetail.CONCISE) {
            return message;
        }
        int variation = Math.floorMod(message.hashCode(), 3);
        String suffix;
        if (detail == VoiceDetail.RICH) {
            suffix = richRoutineContinuation(player, variation);
        } else {
            suffix = switch (personality(player)) {
                case ANALYTICAL -> " The result is recorded; monitoring continues.";
                case SARCASTIC -> " Filed safely, despite destiny's best efforts.";
                case REVERENT -> " The Living Record preserves this sign.";
            };
        }
        return message + suffix;
    }

    private static String richRoutineContinuation(ServerPlayer player, int variation) {
        return switch (personality(player)) {
            case ANALYTICAL -> switch (variation) {
                case 0 -> " The observation has been cross-referenced against your Living Skill Registry, current spiritual attunement, and recent combat history. Monitoring will continue until the underlying conditions change.";
                case 1 -> " I retained the relevant measurements, compared them with your established baseline, and marked meaningful deviations for the next analysis cycle.";
                default -> " This result remains provisional. The Codex will keep sampling nearby signatures, ability changes, and resonance drift before issuing a revised conclusion.";
            };
            case SARCASTIC -> switch (variation) {
                case 0 -> " I also checked the Registry twice, because apparently one careful supernatural analysis is never enough when destiny becomes creative.";
                case 1 -> " The details are filed, indexed, and protected from whatever reckless decision you are undoubtedly considering next.";
                default -> " I will keep watching nearby signatures and your spiritual stability, which is generous considering how rarely either behaves sensibly.";
            };
            case REVERENT -> switch (variation) {
                case 0 -> " The Living Record preserves this sign beside your prior awakenings, so no step of the path entrusted to you will be lost to silence.";
                case 1 -> " Its meaning has been weighed against your attunement, gathered abilities, and the will within your vessel. The World shall reveal more when the hour is proper.";
                default -> " Let this knowledge remain as guidance and warning, for every new power alters the harmony between its bearer, the surrounding world, and the road ahead.";
            };
        };
    }

    /**
     * Appends the consequence on a new indented line for STANDARD and RICH; CONCISE returns the
     * message unchanged.
     */
    private static String expandedImportantMessage(ServerPlayer player, String message) {
        VoiceDetail detail = voiceDetail();
        if (detail == VoiceDetail.CONCISE) {
            return message;
        }
        String consequence = switch (detail) {
            case CONCISE -> "";
            case STANDARD -> switch (personality(player)) {
                case ANALYTICAL -> "Persistent milestone recorded.";
                case SARCASTIC -> "Important enough to keep. Try to remember it.";
                case REVERENT -> "The Living Record preserves this milestone.";
            };
            case RICH -> switch (personality(player)) {
                case ANALYTICAL -> "This persistent milestone has been recorded in full. Future evaluations will use it as part of your permanent spiritual baseline.";
                case SARCASTIC -> "This one is important enough to stay in chat. Its consequences are preserved, so destiny cannot claim it forgot to warn you.";
                case REVERENT -> "This moment is written deeply into the Living Record. May it guide the strength you gather and the form your spirit chooses hereafter.";
            };
        };
        return message + "\n  ↳ " + consequence;
    }

    /**
     * A missing config value or any unknown word after trimming and lowercasing means STANDARD.
     */
    private static VoiceDetail voiceDetail() {
        String configured = DravaLixConfig.WORLD_LANGUAGE_VOICE_DETAIL.get();
        if (configured == null) {
            return VoiceDetail.STANDARD;
        }
        return switch (configured.strip().toLowerCase(Locale.ROOT)) {
            case "concise" -> VoiceDetail.CONCISE;
            case "rich" -> VoiceDetail.RICH;
            default -> VoiceDetail.STANDARD;
        };
    }

    private static void queueVoicePages(ServerPlayer player, String message) {
        queueActionBarPages(player, voicePrefix(player), message, true);
    }

    public static void displayPagedActionBar(ServerPlayer player, String prefix, String message) {
        queueActionBarPages(player, prefix, message, false);
    }

    /**
     * All sources share one queue per player. Messages longer than the page cap are cut, with an
     * ellipsis on the last kept page, and the oldest queued pages are dropped to make room. For
     * example, with a cap of 6, four queued pages and three new ones, one old page goes. An
     * existing schedule is kept, so new pages never jump ahead of the current page interval.
     */
    private static void queueActionBarPages(ServerPlayer player,
                                           String prefix,
                                           String message,
                                           boolean requiresLanguage) {
        List<String> pages = splitActionBarPages(message);
        Deque<VoicePage> queue = VOICE_QUEUES.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>());
        int pageCap = DravaLixConfig.WORLD_LANGUAGE_MAX_QUEUED_PAGES.get();
        if (pages.size() > pageCap) {
            pages = new ArrayList<>(pages.subList(0, pageCap));
            int last = pages.size() - 1;
            pages.set(last, pages.get(last) + "…");
        }
        while (queue.size() + pages.size() > pageCap && !queue.isEmpty()) {
            queue.removeFirst();
        }
        for (int index = 0; index < pages.size(); index++) {
            queue.addLast(new VoicePage(prefix, pages.get(index), index + 1, pages.size(), requiresLanguage));
        }
        VOICE_NEXT_PAGE_TICK.putIfAbsent(player.getUUID(), player.server.getTickCount());
    }

    /**
     * Leading pages that need the voice are dropped while it is off, stopping at the first page
     * that does not. At most one page is shown per call, on the action bar (the true argument).
     * The next page is due a configured number of seconds later in server ticks.
     */
    private static void tickVoiceQueue(ServerPlayer player, int now) {
        Deque<VoicePage> queue = VOICE_QUEUES.get(player.getUUID());
        while (queue != null && !queue.isEmpty()
                && queue.peekFirst().requiresLanguage() && !languageEnabled(player)) {
            queue.removeFirst();
        }
        if (queue == null || queue.isEmpty()) {
            VOICE_QUEUES.remove(player.getUUID());
            VOICE_NEXT_PAGE_TICK.remove(player.getUUID());
            return;
        }
        // A player without a schedule defaults to now, so the first page shows immediately.
        if (now < VOICE_NEXT_PAGE_TICK.getOrDefault(player.getUUID(), now)) {
            return;
        }

        VoicePage page = queue.removeFirst();
        MutableComponent prefix = Component.literal(page.prefix()).withStyle(prefixColor());
        if (DravaLixConfig.WORLD_LANGUAGE_BOLD_PREFIX.get()) {
            prefix.withStyle(ChatFormatting.BOLD);
        }
        // The page counter appears only for multi-page messages, e.g. "2/3 ".
        if (page.totalPages() > 1) {
            prefix.append(Component.literal(page.pageNumber() + "/" + page.totalPages() + " ")
                    .withStyle(ChatFormatting.GRAY));
        }
        player.displayClientMessage(prefix.append(Component.literal(page.text())
                .withStyle(textColor())), true);

        if (queue.isEmpty()) {
            VOICE_QUEUES.remove(player.getUUID());
            VOICE_NEXT_PAGE_TICK.remove(player.getUUID());
        } else {
            VOICE_NEXT_PAGE_TICK.put(player.getUUID(), now
                    + DravaLixConfig.WORLD_LANGUAGE_VOICE_PAGE_SECONDS.get() * TICKS_PER_SECOND);
        }
    }

    /**
     * Whitespace is collapsed, then the text is split after . ! ? ; or : followed by whitespace.
     * Sentences that fit are packed whole onto pages, and longer ones are broken into words. With
     * 40 characters, "Alpha beta. Gamma." stays one 18-character page. A single word longer than
     * the limit becomes its own oversized page, and an empty message yields one empty page.
     */
    private static List<String> splitActionBarPages(String message) {
        List<String> pages = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        int pageCharacters = DravaLixConfig.WORLD_LANGUAGE_VOICE_PAGE_CHARACTERS.get();
        String cleaned = message == null ? "" : message.strip().replaceAll("\\s+", " ");

        for (String sentence : cleaned.split("(?<=[.!?;:])\\s+")) {
            if (sentence.length() <= pageCharacters) {
                appendPageSegment(pages, page, sentence, pageCharacters);
            } else {
                for (String word : sentence.split("\\s+")) {
                    appendPageSegment(pages, page, word, pageCharacters);
                }
            }
        }
        if (!page.isEmpty()) {
            pages.add(page.toString());
        }
        return pages.isEmpty() ? List.of("") : List.copyOf(pages);
    }

    /**
     * Starts a new page when a space plus the segment would exceed the limit; for example 35 + 1 +
     * 6 = 42 > 40 flushes first. Empty segments are skipped.
     */
    private static void appendPageSegment(List<String> pages,
                                          StringBuilder page,
                                          String segment,
                                          int pageCharacters) {
        if (segment.isEmpty()) {
            return;
        }
        if (!page.isEmpty() && page.length() + 1 + segment.length() > pageCharacters) {
            pages.add(page.toString());
            page.setLength(0);
        }
        if (!page.isEmpty()) {
            page.append(' ');
        }
        page.append(segment);
    }

    /**
     * Control characters and square brackets are removed from the configured name, an empty result
     * falls back to "Codex", and the name is cut to 24 characters. For example, "Codex" with the
     * label on and an analytical voice gives "[Codex / Analysis] " in bracket mode or "Codex /
     * Analysis: " otherwise.
     */
    private static String voicePrefix(ServerPlayer player) {
        String configured = DravaLixConfig.WORLD_LANGUAGE_PREFIX_TEXT.get();
        String base = configured == null ? "Codex"
                : configured.replaceAll("[\\p{Cntrl}\\[\\]]", "").strip();
        if (base.isEmpty()) {
            base = "Codex";
        }
        if (base.length() > 24) {
            base = base.substring(0, 24);
        }
        String personalityLabel = DravaLixConfig.WORLD_LANGUAGE_SHOW_PERSONALITY_LABEL.get()
                ? " / " + switch (personality(player)) {
                    case ANALYTICAL -> "Analysis";
                    case SARCASTIC -> "Aside";
                    case REVERENT -> "Oracle";
                }
                : "";
        String value = base + personalityLabel;
        return (DravaLixConfig.WORLD_LANGUAGE_BRACKET_PREFIX.get()
                ? "[" + value + "]"
                : value + ":") + " ";
    }

    private static ChatFormatting prefixColor() {
        return configuredColor(DravaLixConfig.WORLD_LANGUAGE_PREFIX_COLOR.get(), ChatFormatting.GOLD);
    }

    private static ChatFormatting textColor() {
        return configuredColor(DravaLixConfig.WORLD_LANGUAGE_TEXT_COLOR.get(), ChatFormatting.WHITE);
    }

    private static ChatFormatting importantColor() {
        return configuredColor(DravaLixConfig.WORLD_LANGUAGE_IMPORTANT_COLOR.get(), ChatFormatting.YELLOW);
    }

    /**
     * Looks the name up in lowercase after trimming; formats that are not colors, such as bold,
     * and unknown names use the fallback.
     */
    private static ChatFormatting configuredColor(String configured, ChatFormatting fallback) {
        if (configured == null) {
            return fallback;
        }
        ChatFormatting formatting = ChatFormatting.getByName(configured.strip().toLowerCase(Locale.ROOT));
        return formatting != null && formatting.isColor() ? formatting : fallback;
    }

    /**
     * Any emotion other than worried, proud or excited, such as "analytical", takes the default
     * line.
     */
    private static String emotionalPrefix(ServerPlayer player, String emotion) {
        return switch (personality(player)) {
            case ANALYTICAL -> switch (emotion) {
                case "worried" -> "Warning.";
                case "proud" -> "Milestone confirmed.";
                case "excited" -> "Novel result detected.";
                default -> "Analysis complete.";
            };
            case SARCASTIC -> switch (emotion) {
                case "worried" -> "This is the part where caution becomes fashionable.";
                case "proud" -> "Impressive. Try not to become unbearable.";
                case "excited" -> "Well, that was actually interesting.";
                default -> "Numbers happened.";
            };
            case REVERENT -> switch (emotion) {
                case "worried" -> "Take heed, awakened one.";
                case "proud" -> "The World bears witness.";
                case "excited" -> "A new truth unfolds.";
                default -> "The record speaks.";
            };
        };
    }

    /**
     * Checks only the main hand. Creative players keep the item but the ritual still succeeds.
     */
    private static boolean consumeHeld(ServerPlayer player, Item required) {
        if (!player.getMainHandItem().is(required)) {
            return false;
        }
        if (!player.isCreative()) {
            player.getMainHandItem().shrink(1);
        }
        return true;
    }

    /**
     * Returns a copy; changes persist only after setData.
     */
    private static Map<String, Integer> metrics(ServerPlayer player) {
        return new HashMap<>(player.getData(ModAttachments.CODEX_METRICS));
    }

    /**
     * Returns a fresh copy on every call, so callers edit it and must store it back with setData.
     */
    private static Map<String, String> settings(ServerPlayer player) {
        return new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
    }

    /**
     * A missing key reads 0, which every caller treats as unset for timestamps, flags and
     * counters.
     */
    private static int metric(ServerPlayer player, String key) {
        return player.getData(ModAttachments.CODEX_METRICS).getOrDefault(key, 0);
    }

    /**
     * Each call is a separate copy, put and setData on the metrics attachment.
     */
    private static void setMetric(ServerPlayer player, String key, int value) {
        Map<String, Integer> values = metrics(player);
        values.put(key, value);
        player.setData(ModAttachments.CODEX_METRICS, values);
    }

    private static void incrementMetric(ServerPlayer player, String key, int amount) {
        setMetric(player, key, metric(player, key) + amount);
    }

    /**
     * Read-only snapshot built by status(), also used by the cost, power and recoil checks.
     */
    public record ExpansionStatus(SpiritualAttunement primary,
                                  int matchingSkills,
                                  int opposedSkills,
                                  int resonanceTier,
                                  int registrySize,
                                  int infamy,
                                  int prestige,
                                  String title,
                                  String acknowledgment,
                                  String ascendedForm,
                                  WorldLanguagePersonality personality) {}

    /**
     * Outcome of a player command: a success flag plus the message to show either way.
     */
    public record ActionResult(boolean success, String message) {
        public static ActionResult success(String message) {
            return new ActionResult(true, message);
        }

        public static ActionResult failure(String message) {
            return new ActionResult(false, message);
        }
    }

    /**
     * BRANDED sits outside both MATCHING and OPPOSED, so branded skills get neither the matching
     * bonuses nor the opposed penalties.
     */
    private enum Match { MATCHING, NEUTRAL, OPPOSED, BRANDED }

    private enum VoiceDetail { CONCISE, STANDARD, RICH }

    /**
     * Outcome of an awakening attempt; ascend treats GRANTED and ALREADY_OWNED as awakened and
     * every other value as still pending.
     */
    private enum NativeAwakening {
        NOT_ASCENDED,
        WAITING,
        ALREADY_OWNED,
        GRANTED,
        FAILED
    }

    /**
     * One action-bar page; pageNumber is 1-based within its message, and requiresLanguage marks
     * pages that are dropped while the voice is off.
     */
    private record VoicePage(String prefix,
                             String text,
                             int pageNumber,
                             int totalPages,
                             boolean requiresLanguage) {}
}
