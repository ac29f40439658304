/*
 * Registers the /dravalix Brigadier command tree when the NeoForge command-registration event
 * fires, and routes each subcommand to a static handler in this class. Handlers read the executing
 * player or parsed arguments from the CommandContext and call the loader, compat and manager
 * classes. They then report back through send for normal output or sendFailure for errors. List
 * output is filtered by a case-insensitive substring search and cut to MAX_CHAT_RESULTS lines,
 * with reportTruncation noting the full count. Most handlers return 0 on failure and 1 on success,
 * and the rest return a count or tier as the Brigadier result.
 */
package net.dravalix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.DravaLix;
import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.network.RegistryScreenPayload;
import net.dravalix.potion.ModItems;
import net.dravalix.potion.ResistanceTypeDefinition;
import net.dravalix.potion.ResistanceTypeLoader;
import net.dravalix.revelation.AdaptiveEnvironmentManager;
import net.dravalix.revelation.BestiaryManager;
import net.dravalix.revelation.CodexAlertManager;
import net.dravalix.revelation.CompanionTomeItem;
import net.dravalix.revelation.CompanionTomeManager;
import net.dravalix.revelation.FragmentManager;
import net.dravalix.revelation.RevelationProgressionManager;
import net.dravalix.revelation.SpiritualEquipmentManager;
import net.dravalix.revelation.SpiritualExcavationManager;
import net.dravalix.skills.CatalogSkillDefinition;
import net.dravalix.skills.MobSkillDefinition;
import net.dravalix.skills.MobSkillLoader;
import net.dravalix.skills.SkillGrantHandler;
import net.dravalix.worldlanguage.WorldLanguageManager;

/**
 * The /dravalix command: diagnostics, player-facing Codex actions and
 * operator skill editing.
 */
public final class DravaLixCommand {

    /**
     * Upper bound on list lines sent to chat by one command. limit cuts a list to this size and
     * reportTruncation adds a note whenever the full size is larger. For example, 73 matches print
     * 50 entries followed by "showing first 50 of 73 results."
     */
    private static final int MAX_CHAT_RESULTS = 50;

    /**
     * Hook for the NeoForge RegisterCommandsEvent that only passes the event's dispatcher to
     * register. The whole /dravalix tree exists on a server only after this handler has run for
     * that dispatcher.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the whole /dravalix tree. Nodes gated by hasPermission(2) are progress <player>,
     * stats, config, validate, skill and skills, and every other subcommand is open to all. Greedy
     * "search" arguments swallow the rest of the line, so they must stay the last node on their
     * branch.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // One register call adds the whole tree under the "dravalix" literal. On progress, the
        // permission check sits on the player argument, so a bare "progress" stays open while
        // "progress <player>" needs level 2. Suggestion lists only offer values, and Brigadier
        // still accepts any well-formed id or word typed instead, so each handler or manager does
        // its own check. Under bestiary, a first word of exactly "research" matches the literal
        // before the greedy search argument, so that word sends the input to the research branch.
        dispatcher.register(Commands.literal("dravalix")
                .then(Commands.literal("status")
                        .executes(DravaLixCommand::status))
                .then(Commands.literal("query")
                        .then(Commands.argument("entity", ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                        BuiltInRegistries.ENTITY_TYPE.keySet(), builder))
                                .executes(DravaLixCommand::query)))
                .then(Commands.literal("mobs")
                    .executes(ctx -> listMobs(ctx, ""))
                    .then(Commands.argument("search", StringArgumentType.greedyString())
                        .executes(ctx -> listMobs(ctx, StringArgumentType.getString(ctx, "search")))))
                .then(Commands.literal("resistances")
                    .executes(ctx -> listResistances(ctx, ""))
                    .then(Commands.argument("search", StringArgumentType.greedyString())
                        .executes(ctx -> listResistances(ctx, StringArgumentType.getString(ctx, "search")))))
                .then(Commands.literal("progress")
                    .executes(DravaLixCommand::progressSelf)
                    .then(Commands.argument("player", EntityArgument.player())
                        .requires(source -> source.hasPermission(2))
                        .executes(DravaLixCommand::progressTarget)))
                .then(Commands.literal("stats")
                    .requires(source -> source.hasPermission(2))
                    .executes(DravaLixCommand::stats))
                .then(Commands.literal("config")
                    .requires(source -> source.hasPermission(2))
                    .executes(DravaLixCommand::config))
                .then(Commands.literal("validate")
                    .requires(source -> source.hasPermission(2))
                    .executes(DravaLixCommand::validate))
            .then(Commands.literal("language")
                .executes(DravaLixCommand::languageStatus)
                .then(Commands.literal("on").executes(ctx -> languageToggle(ctx, true)))
                .then(Commands.literal("off").executes(ctx -> languageToggle(ctx, false)))
                .then(Commands.literal("analytical").executes(ctx -> languagePersonality(ctx, "analytical")))
                .then(Commands.literal("sarcastic").executes(ctx -> languagePersonality(ctx, "sarcastic")))
                .then(Commands.literal("reverent").executes(ctx -> languagePersonality(ctx, "reverent")))
                .then(Commands.literal("preview").executes(DravaLixCommand::languagePreview)))
            .then(Commands.literal("alerts")
                .executes(DravaLixCommand::alertsStatus)
                .then(Commands.literal("on").executes(ctx -> alertsAll(ctx, true)))
                .then(Commands.literal("off").executes(ctx -> alertsAll(ctx, false)))
                .then(Commands.literal("filter")
                    .then(Commands.argument("category", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                            List.of("pursuit", "resonance", "adaptation", "discovery", "combat", "spiritual", "system"), builder))
                        .then(Commands.literal("on").executes(ctx -> alertsCategory(ctx, true)))
                        .then(Commands.literal("off").executes(ctx -> alertsCategory(ctx, false)))))
                .then(Commands.literal("channel")
                    .then(Commands.argument("category", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                            List.of("pursuit", "resonance", "adaptation", "discovery", "combat", "spiritual", "system"), builder))
                        .then(Commands.argument("channel", StringArgumentType.word())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                List.of("action_bar", "chat", "title"), builder))
                            .executes(DravaLixCommand::alertsChannel))))
                .then(Commands.literal("sound")
                    .then(Commands.argument("category", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                            List.of("pursuit", "resonance", "adaptation", "discovery", "combat", "spiritual", "system"), builder))
                        .then(Commands.literal("on").executes(ctx -> alertsSound(ctx, true)))
                        .then(Commands.literal("off").executes(ctx -> alertsSound(ctx, false))))))
            .then(Commands.literal("registry")
                .executes(ctx -> registry(ctx, ""))
                .then(Commands.argument("search", StringArgumentType.greedyString())
                    .executes(ctx -> registry(ctx, StringArgumentType.getString(ctx, "search")))))
            .then(Commands.literal("bestiary")
                    .executes(ctx -> openRegistryTab(ctx, "", "BESTIARY"))
                    .then(Commands.literal("research")
                        .then(Commands.argument("entity", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                BuiltInRegistries.ENTITY_TYPE.keySet(), builder))
                            .executes(DravaLixCommand::bestiaryResearch)))
                    .then(Commands.argument("search", StringArgumentType.greedyString())
                        .executes(ctx -> openRegistryTab(ctx, StringArgumentType.getString(ctx, "search"), "BESTIARY"))))
            .then(Commands.literal("fragment")
                    .then(Commands.literal("list")
                        .executes(DravaLixCommand::fragmentList))
                    .then(Commands.literal("create")
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                            .executes(DravaLixCommand::fragmentCreate))))
            .then(Commands.literal("transcribed")
                .executes(ctx -> openRegistryTab(ctx, "", "TRANSCRIBED")))
            .then(Commands.literal("ultimateecho")
                    .then(Commands.argument("skill", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                        .executes(DravaLixCommand::ultimateEchoStatus)
                        .then(Commands.literal("claim")
                            .executes(DravaLixCommand::ultimateEchoClaim))))
            .then(Commands.literal("mastery")
                    .then(Commands.argument("skill", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                        .executes(DravaLixCommand::masteryStatus)
                        .then(Commands.literal("choose")
                            .then(Commands.argument("specialization", StringArgumentType.word())
                                .executes(DravaLixCommand::masteryChoose)))))
            .then(Commands.literal("soulbind")
                .executes(ctx -> soulbind(ctx, false))
                .then(Commands.literal("secondary")
                    .executes(ctx -> soulbind(ctx, true))))
            .then(Commands.literal("environment")
                .executes(DravaLixCommand::environmentStatus))
            .then(Commands.literal("excavate")
                .executes(DravaLixCommand::excavate))
            .then(Commands.literal("forge")
                .executes(DravaLixCommand::forge))
            .then(Commands.literal("tome")
                    .then(Commands.literal("create")
                        .executes(DravaLixCommand::tomeCreate))
                    .then(Commands.literal("list")
                        .executes(ctx -> openRegistryTab(ctx, "", "COMPANIONS"))))
            .then(Commands.literal("attunement")
                .executes(DravaLixCommand::attunement))
            .then(Commands.literal("surge")
                .executes(ctx -> action(ctx, WorldLanguageManager.surge(ctx.getSource().getPlayerOrException()))))
            .then(Commands.literal("brand")
                .then(Commands.argument("skill", ResourceLocationArgument.id())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                    .executes(ctx -> action(ctx, WorldLanguageManager.brand(
                        ctx.getSource().getPlayerOrException(), ResourceLocationArgument.getId(ctx, "skill").toString())))))
            .then(Commands.literal("hybridize")
                .then(Commands.argument("attunement", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                        List.of("universal", "versatile", "darkness", "light", "elemental"), builder))
                    .executes(ctx -> action(ctx, WorldLanguageManager.hybridize(
                        ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "attunement"))))))
            .then(Commands.literal("realign")
                .then(Commands.argument("attunement", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                        List.of("universal", "versatile", "darkness", "light", "elemental"), builder))
                    .executes(ctx -> action(ctx, WorldLanguageManager.realign(
                        ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "attunement"))))))
            .then(Commands.literal("ascend")
                .executes(ctx -> action(ctx, WorldLanguageManager.ascend(ctx.getSource().getPlayerOrException()))))
            .then(Commands.literal("ascensionpower")
                .executes(ctx -> action(ctx, WorldLanguageManager.activateAscensionPower(
                    ctx.getSource().getPlayerOrException()))))
            .then(Commands.literal("purge")
                .executes(ctx -> action(ctx, WorldLanguageManager.purge(ctx.getSource().getPlayerOrException()))))
            .then(Commands.literal("cleanse")
                .executes(ctx -> action(ctx, WorldLanguageManager.cleanseInfamy(ctx.getSource().getPlayerOrException()))))
            .then(Commands.literal("prestige")
                .executes(ctx -> action(ctx, WorldLanguageManager.prestige(ctx.getSource().getPlayerOrException(), false)))
                .then(Commands.literal("confirm")
                    .executes(ctx -> action(ctx, WorldLanguageManager.prestige(ctx.getSource().getPlayerOrException(), true)))))
            .then(Commands.literal("skill")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("grant")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                            .executes(ctx -> editSkill(ctx, "grant")))))
                .then(Commands.literal("forget")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                            .executes(ctx -> editSkill(ctx, "forget")))))
                .then(Commands.literal("master")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TensuraCompat.listSkillIds(), builder))
                            .executes(ctx -> editSkill(ctx, "master"))))))
            .then(Commands.literal("skills")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> listSkills(ctx, ""))
                .then(Commands.argument("search", StringArgumentType.greedyString())
                    .executes(ctx -> listSkills(ctx, StringArgumentType.getString(ctx, "search"))))));
    }

    /**
     * Builds a one-screen health report from the mob and resistance loader summaries, the
     * grant-queue statistics and two config flags. It returns 1 only when Tensura is loaded and
     * skill granting reports available, so the result value reflects whether the skill bridge is
     * usable.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) {
        boolean loaded = TensuraCompat.isTensuraLoaded();
        // The && short-circuits, so isSkillGrantingAvailable is only asked when Tensura is loaded,
        // and a missing Tensura always gives "unavailable".
        boolean available = loaded && TensuraCompat.isSkillGrantingAvailable();
        MobSkillLoader.Summary mobs = MobSkillLoader.getSummary();
        ResistanceTypeLoader.Summary resistances = ResistanceTypeLoader.getSummary();
        SkillGrantHandler.Statistics stats = SkillGrantHandler.getStatistics();
        // Reads the version from the mod container registered under the id "dravalix". The literal
        // "development" is shown when no container with that id is found.
        String version = ModList.get().getModContainerById("dravalix")
            .map(container -> container.getModInfo().getVersion().toString())
            .orElse("development");

        send(ctx, "Oozy Codex " + version + " status:");
        send(ctx, " - Tensura: " + (loaded ? "loaded" : "missing")
            + "; skill bridge: " + (available ? "active" : "unavailable"));
        send(ctx, " - Mob data: " + mobs.entityCount() + " entities, "
            + mobs.skillEntries() + " unique rolls, " + mobs.rejectedFiles() + " rejected file(s)");
        send(ctx, " - Resistance data: " + resistances.acceptedTracks() + " tracks, "
            + resistances.rejectedFiles() + " rejected file(s)");
        send(ctx, " - Queue: " + stats.pending() + " pending, " + stats.processed()
            + " processed, " + stats.granted() + " skills granted, "
            + stats.guaranteedCopyable() + " copyable fallbacks");
        // Only the mob-skill and adaptation flags come from config. The last two feature names are
        // fixed text and are printed regardless of settings.
        send(ctx, " - Features: mob skills " + enabled(DravaLixConfig.MOB_SKILLS_ENABLED.get())
            + ", adaptation " + enabled(DravaLixConfig.POTION_ENABLED.get())
            + ", Insightful Elder, 13 Legacy Ultimates");
        return available ? 1 : 0;
    }

    /**
     * Shows each authored skill roll for one entity type with its raw chance and its chance after
     * SkillGrantHandler applies the hostile or passive multiplier. The result is the number of
     * rolls, or 0 for an unregistered id.
     */
    private static int query(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation entityId = ResourceLocationArgument.getId(ctx, "entity");
        // The argument already rejects malformed text. A well-formed id with no registered entity
        // type is rejected here.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
            ctx.getSource().sendFailure(Component.literal(
                "Unknown entity type: " + entityId));
            return 0;
        }

        // The lookup is keyed by the entity id. A registered entity with no data file gives null,
        // which the next check handles with the same message as an empty roll list.
        MobSkillDefinition definition = MobSkillLoader.get(entityId);
        // Returns 1 rather than 0 here because the entity is valid and having no authored rolls is
        // a normal state, not an error.
        if (definition == null || definition.skills().isEmpty()) {
            send(ctx, entityId + " has no authored random rolls; the universal copyable-skill "
                + "fallback still applies when this entity spawns.");
            return 1;
        }

        // Only MobCategory.MONSTER counts as hostile, and every other category is treated as
        // passive. This flag picks the multiplier used by effectiveChance and the label in the
        // header line.
        boolean hostile = BuiltInRegistries.ENTITY_TYPE.get(entityId).getCategory() == MobCategory.MONSTER;
        send(ctx, entityId + " -> " + definition.skills().size() + " skill roll(s), "
            + (hostile ? "hostile" : "passive") + " multiplier:");
        for (var entry : definition.skills()) {
            // Chances are stored as fractions and shown as whole percents. For example, a chance
            // of 0.125 becomes 12.5 and Math.round makes it 13, so the line reads "13% base". The
            // effective value goes through the same conversion after SkillGrantHandler scales it.
            int base = (int) Math.round(entry.chance() * 100.0);
            int effective = (int) Math.round(SkillGrantHandler.effectiveChance(entry, hostile) * 100.0);
            send(ctx, " - " + entry.skillId() + ": " + base + "% base, "
                + effective + "% effective" + (entry.mastered() ? ", mastered" : ""));
        }
        // The result equals the number of rolls printed above, before any chat limit, since this
        // loop is not passed through limit.
        return definition.skills().size();
    }

    /**
     * Lists configured mob types whose entity id contains the search text, ignoring case under
     * Locale.ROOT. An empty search matches every definition, because every string contains the
     * empty string.
     */
    private static int listMobs(CommandContext<CommandSourceStack> ctx, String search) {
        String needle = search.toLowerCase(Locale.ROOT);
        List<MobSkillDefinition> matches = MobSkillLoader.getAll().stream()
            .filter(definition -> definition.entityId().toString().toLowerCase(Locale.ROOT).contains(needle))
            .toList();
        // The header counts every match even when the body is cut to MAX_CHAT_RESULTS, and it
        // echoes the search as typed rather than in lowercase.
        send(ctx, matches.size() + " configured mob type(s)" + (needle.isEmpty() ? ":" : " matching '" + search + "':"));
        for (MobSkillDefinition definition : limit(matches)) {
            send(ctx, " - " + definition.entityId() + " (" + definition.skills().size() + " skill roll(s))");
        }
        reportTruncation(ctx, matches.size());
        return matches.size();
    }

    /**
     * Searches each resistance track by joining its id, resistance skill and nullification skill
     * with spaces and matching the lowercase needle against that string. A term can therefore hit
     * any of the three fields, and a term that contains a space can span two neighbouring fields.
     */
    private static int listResistances(CommandContext<CommandSourceStack> ctx, String search) {
        String needle = search.toLowerCase(Locale.ROOT);
        List<ResistanceTypeDefinition> matches = ResistanceTypeLoader.getAll().stream()
            .filter(type -> (type.id() + " " + type.resistanceSkill() + " " + type.nullificationSkill())
                .toLowerCase(Locale.ROOT).contains(needle))
            .toList();
        // As with mobs, the header count is the full number of matches. The weight printed per
        // line comes from the definition unchanged.
        send(ctx, matches.size() + " resistance track(s)" + (needle.isEmpty() ? ":" : " matching '" + search + "':"));
        for (ResistanceTypeDefinition type : limit(matches)) {
            send(ctx, " - " + type.id() + ": " + type.resistanceSkill()
                + " -> " + type.nullificationSkill() + " (weight " + type.weight() + ")");
        }
        reportTruncation(ctx, matches.size());
        return matches.size();
    }

    /**
     * Shows the caller's own progress. getPlayerOrException throws a CommandSyntaxException when
     * the source is not a player, such as the server console, and Brigadier reports that as a
     * command error.
     */
    private static int progressSelf(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        return showProgress(ctx, ctx.getSource().getPlayerOrException());
    }

    /**
     * This handler sits behind the permission-level-2 player argument and reports on the chosen
     * player instead of the caller.
     */
    private static int progressTarget(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        return showProgress(ctx, EntityArgument.getPlayer(ctx, "player"));
    }

    /**
     * Counts mastered resistance tracks for one player and lists the partly progressed ones. Dose
     * counts come from the player's RESISTANCE_DOSES attachment, keyed by track id, and the
     * mastery threshold comes from config. The result is the mastered count, which can be 0 even
     * when the command ran normally.
     */
    private static int showProgress(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        Map<String, Integer> doses = player.getData(ModAttachments.RESISTANCE_DOSES);
        int threshold = DravaLixConfig.POTION_DOSES_TO_MASTER.get();
        int mastered = 0;
        List<String> active = new ArrayList<>();

        for (ResistanceTypeDefinition type : ResistanceTypeLoader.getAll()) {
            // Each dose count is capped at the threshold, and a track with no entry counts as 0.
            // With a threshold of 5, a count of 7 becomes 5 and the track is mastered, a count of
            // 3 adds "id 3/5" to the in-progress list, and a count of 0 without the nullification
            // skill adds nothing.
            int count = Math.min(threshold, doses.getOrDefault(type.id(), 0));
            // Boolean.TRUE.equals treats any answer other than TRUE from hasSkill, including null,
            // as not owning the skill. Owning the nullification skill marks the track mastered
            // whatever its dose count.
            boolean ownsNullification = Boolean.TRUE.equals(
                TensuraCompat.hasSkill(player, type.nullificationSkill()));
            if (count >= threshold || ownsNullification) {
                mastered++;
            } else if (count > 0) {
                active.add(type.id() + " " + count + "/" + threshold);
            }
        }

        // The denominator is every loaded resistance track, so tracks with no doses still count
        // toward the total shown.
        send(ctx, player.getGameProfile().getName() + ": " + mastered + "/"
            + ResistanceTypeLoader.getAll().size() + " resistance tracks mastered.");
        if (active.isEmpty()) {
            send(ctx, " - No partially progressed tracks.");
        } else {
            send(ctx, " - In progress: " + String.join(", ", active));
        }
        return mastered;
    }

    /**
     * Reports the caller's World Language personality as a lowercase enum name and lists the
     * accepted subcommands. It always returns 1 for a player source.
     */
    private static int languageStatus(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        var status = WorldLanguageManager.status(ctx.getSource().getPlayerOrException());
        send(ctx, "World Language personality: " + status.personality().name().toLowerCase(Locale.ROOT)
            + ". Use /dravalix language on|off|analytical|sarcastic|reverent|preview.");
        return 1;
    }

    /**
     * Stores the on or off choice through WorldLanguageManager and then confirms it. This reply is
     * sent after the setter returns, and nothing is checked in between.
     */
    private static int languageToggle(CommandContext<CommandSourceStack> ctx, boolean enabled)
            throws CommandSyntaxException {
        WorldLanguageManager.setLanguageEnabled(ctx.getSource().getPlayerOrException(), enabled);
        send(ctx, "World Language " + (enabled ? "enabled." : "silenced."));
        return 1;
    }

    /**
     * Sends no message of its own and only turns the manager's boolean into 1 or 0. The three
     * personality names come from the fixed literals in the command tree.
     */
    private static int languagePersonality(CommandContext<CommandSourceStack> ctx, String personality)
            throws CommandSyntaxException {
        return WorldLanguageManager.setPersonality(ctx.getSource().getPlayerOrException(), personality) ? 1 : 0;
    }

    /**
     * Asks the manager to queue a preview and reports that it was queued. The reply does not
     * depend on anything the preview call returns.
     */
    private static int languagePreview(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        WorldLanguageManager.previewVoice(ctx.getSource().getPlayerOrException());
        send(ctx, "Queued a World Language appearance preview.");
        return 1;
    }

    /**
     * Sends each line that CodexAlertManager.status builds for the caller, in the order returned.
     */
    private static int alertsStatus(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        for (String line : CodexAlertManager.status(ctx.getSource().getPlayerOrException())) {
            send(ctx, line);
        }
        return 1;
    }

    /**
     * Turns every alert category on or off in one call and always reports success.
     */
    private static int alertsAll(CommandContext<CommandSourceStack> ctx, boolean enabled)
            throws CommandSyntaxException {
        CodexAlertManager.setAll(ctx.getSource().getPlayerOrException(), enabled);
        send(ctx, "All Codex Alerts " + (enabled ? "enabled." : "disabled."));
        return 1;
    }

    /**
     * The category word is free text. CodexAlertManager decides whether it is known, and a false
     * result becomes a failure message with result 0.
     */
    private static int alertsCategory(CommandContext<CommandSourceStack> ctx, boolean enabled)
            throws CommandSyntaxException {
        String category = StringArgumentType.getString(ctx, "category");
        if (!CodexAlertManager.setCategory(ctx.getSource().getPlayerOrException(), category, enabled)) {
            ctx.getSource().sendFailure(Component.literal("Unknown Codex Alert category: " + category));
            return 0;
        }
        send(ctx, "Codex Alert category " + category + " " + (enabled ? "enabled." : "disabled."));
        return 1;
    }

    /**
     * setChannel returns one boolean for both an unknown category and an unknown channel, so the
     * failure text covers both and lists the three suggested channel names.
     */
    private static int alertsChannel(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        String category = StringArgumentType.getString(ctx, "category");
        String channel = StringArgumentType.getString(ctx, "channel");
        if (!CodexAlertManager.setChannel(ctx.getSource().getPlayerOrException(), category, channel)) {
            ctx.getSource().sendFailure(Component.literal("Unknown category or channel. Channels: action_bar, chat, title."));
            return 0;
        }
        send(ctx, "Codex Alert category " + category + " now uses " + channel + ".");
        return 1;
    }

    /**
     * Same flow as alertsCategory, but it changes only the sound setting for the category.
     */
    private static int alertsSound(CommandContext<CommandSourceStack> ctx, boolean enabled)
            throws CommandSyntaxException {
        String category = StringArgumentType.getString(ctx, "category");
        if (!CodexAlertManager.setSound(ctx.getSource().getPlayerOrException(), category, enabled)) {
            ctx.getSource().sendFailure(Component.literal("Unknown Codex Alert category: " + category));
            return 0;
        }
        send(ctx, "Codex Alert sound for " + category + " " + (enabled ? "enabled." : "disabled."));
        return 1;
    }

    /**
     * Builds the registry screen data for the caller with the search text and sends it to that
     * player's client as a network payload. The result is one less than the number of records,
     * never below zero. For example, 0 or 1 records give 0, and 4 records give 3.
     */
    private static int registry(CommandContext<CommandSourceStack> ctx, String search)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        var payload = RegistryScreenPayload.forPlayer(player, search);
        PacketDistributor.sendToPlayer(player, payload);
        return Math.max(0, payload.records().size() - 1);
    }

    /**
     * Same as registry but uses the four-argument forPlayer with an empty third value and a named
     * tab. The tab names passed in from the tree are BESTIARY, TRANSCRIBED and COMPANIONS.
     */
    private static int openRegistryTab(CommandContext<CommandSourceStack> ctx, String search, String tab)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        var payload = RegistryScreenPayload.forPlayer(player, search, "", tab);
        PacketDistributor.sendToPlayer(player, payload);
        return Math.max(0, payload.records().size() - 1);
    }

    /**
     * Finds the caller's Bestiary snapshot for one entity by comparing the stringified id with
     * each snapshot's entityId, and keeps the first match. The result is that snapshot's research
     * level, or 0 when there is no snapshot.
     */
    private static int bestiaryResearch(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity");
        var snapshot = BestiaryManager.snapshots(player).stream()
            .filter(value -> value.entityId().equals(id.toString()))
            .findFirst()
            .orElse(null);
        if (snapshot == null) {
            ctx.getSource().sendFailure(Component.literal(
                "No Bestiary dossier exists yet. Sneak-use a Spyglass on that creature."));
            return 0;
        }
        // roman turns levels 1 to 5 into numerals and anything else into "0". The "/V" maximum is
        // fixed text.
        send(ctx, snapshot.name() + " — Research " + roman(snapshot.researchLevel()) + "/V");
        for (String line : snapshot.progress()) send(ctx, " - " + line);
        send(ctx, " - " + snapshot.overview());
        send(ctx, " - Stats: " + snapshot.statistics());
        send(ctx, " - Skills: " + snapshot.skillLoadout());
        send(ctx, " - Weakness: " + snapshot.weaknesses());
        send(ctx, " - " + snapshot.threatAssessment());
        send(ctx, " - Ecology: " + snapshot.ecology());
        return snapshot.researchLevel();
    }

    /**
     * Lists the caller's skills that FragmentManager reports as eligible, each with its lowercase
     * tier name. The result is the full eligible count, not the number of lines shown.
     */
    private static int fragmentList(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        List<CatalogSkillDefinition> eligible = FragmentManager.eligible(ctx.getSource().getPlayerOrException());
        send(ctx, eligible.size() + " mastered skill(s) eligible for Fragment creation:");
        for (CatalogSkillDefinition skill : limit(eligible)) {
            send(ctx, " - " + skill.resourceId() + " (" + skill.tier().name().toLowerCase() + ")");
        }
        reportTruncation(ctx, eligible.size());
        return eligible.size();
    }

    /**
     * parseSkill maps a bare skill name into the dravalix namespace before FragmentManager sees
     * it, and result turns the manager's outcome into chat output and a result of 1 or 0.
     */
    private static int fragmentCreate(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = parseSkill(ResourceLocationArgument.getId(ctx, "skill"));
        FragmentManager.Result result = FragmentManager.create(ctx.getSource().getPlayerOrException(), id);
        return result(ctx, result.success(), result.message());
    }

    /**
     * Prints a header, then every status line from RevelationProgressionManager, then whether the
     * echo has transformed. It returns 1 whatever the state.
     */
    private static int ultimateEchoStatus(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = parseSkill(ResourceLocationArgument.getId(ctx, "skill"));
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        send(ctx, "Ultimate Echo — " + FragmentManager.displayName(id));
        RevelationProgressionManager.echoStatus(player, id).forEach(line -> send(ctx, " - " + line));
        send(ctx, " - Final state: " + (RevelationProgressionManager.hasUltimateEcho(player, id)
                ? "transformed" : "awaiting completion"));
        return 1;
    }

    /**
     * Attempts completion of the echo for the resolved skill id, and the manager's result decides
     * between the success and failure replies.
     */
    private static int ultimateEchoClaim(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = parseSkill(ResourceLocationArgument.getId(ctx, "skill"));
        RevelationProgressionManager.Result result = RevelationProgressionManager.completeEcho(
                ctx.getSource().getPlayerOrException(), id);
        return result(ctx, result.success(), result.message());
    }

    /**
     * Shows mastery progress for one skill, then every specialization option with its id, name and
     * effect. The printed option ids are what the choose subcommand expects.
     */
    private static int masteryStatus(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = parseSkill(ResourceLocationArgument.getId(ctx, "skill"));
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        send(ctx, "Mastery Pursuit — " + FragmentManager.displayName(id));
        RevelationProgressionManager.masteryStatus(player, id).forEach(line -> send(ctx, " - " + line));
        send(ctx, " - Specializations:");
        RevelationProgressionManager.options(id).forEach(option ->
                send(ctx, "   " + option.id() + " — " + option.name() + ": " + option.effect()));
        return 1;
    }

    /**
     * The specialization word goes to the manager unchecked here, so an unknown option is reported
     * through the manager's failure message.
     */
    private static int masteryChoose(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ResourceLocation id = parseSkill(ResourceLocationArgument.getId(ctx, "skill"));
        String option = StringArgumentType.getString(ctx, "specialization");
        RevelationProgressionManager.Result result = RevelationProgressionManager.chooseSpecialization(
                ctx.getSource().getPlayerOrException(), id, option);
        return result(ctx, result.success(), result.message());
    }

    /**
     * Always uses the main-hand item. The secondary flag comes from which branch of the soulbind
     * literal was typed.
     */
    private static int soulbind(CommandContext<CommandSourceStack> ctx, boolean secondary)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SpiritualEquipmentManager.Result result = SpiritualEquipmentManager.soulbind(
                player, player.getMainHandItem(), secondary);
        return result(ctx, result.success(), result.message());
    }

    /**
     * Prints the echo state and remaining seconds, then one line per residue entry with its key as
     * a lowercase enum name. The order of those lines follows the map's own iteration order.
     */
    private static int environmentStatus(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        var status = AdaptiveEnvironmentManager.status(ctx.getSource().getPlayerOrException());
        send(ctx, "Environmental Echo: " + status.state() + " (" + status.secondsRemaining() + "s remaining)");
        for (var entry : status.residue().entrySet()) {
            send(ctx, " - " + entry.getKey().name().toLowerCase(Locale.ROOT) + " residue: " + entry.getValue());
        }
        return 1;
    }

    /**
     * Needs a Spiritual Divining Rod in either hand. Durability is spent only when the pulse
     * succeeds and the player is not in instant-build (creative) mode. It returns 1 when a pulse
     * happened and 0 otherwise.
     */
    private static int excavate(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The nested ternary checks the main hand first, then the off hand, and gives null when
        // neither holds a rod. The main hand wins when both do.
        InteractionHand hand = player.getMainHandItem().is(ModItems.SPIRITUAL_DIVINING_ROD)
                ? InteractionHand.MAIN_HAND
                : player.getOffhandItem().is(ModItems.SPIRITUAL_DIVINING_ROD)
                ? InteractionHand.OFF_HAND : null;
        if (hand == null) {
            ctx.getSource().sendFailure(Component.literal("Hold a Spiritual Divining Rod to use /dravalix excavate."));
            return 0;
        }
        boolean pulsed = SpiritualExcavationManager.pulse(player);
        if (pulsed && !player.getAbilities().instabuild) {
            ItemStack rod = player.getItemInHand(hand);
            // The equipment slot must match the hand the rod was taken from, so the damage and any
            // break effect apply to that slot.
            rod.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        return pulsed ? 1 : 0;
    }

    /**
     * Passes the main-hand and off-hand items to hybridize in that order, and reports through
     * result.
     */
    private static int forge(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        SpiritualEquipmentManager.Result result = SpiritualEquipmentManager.hybridize(
                player, player.getMainHandItem(), player.getOffhandItem());
        return result(ctx, result.success(), result.message());
    }

    /**
     * Takes the main-hand item when it is a Companion's Tome, and otherwise the off-hand item. The
     * main hand wins whenever it holds a tome, even an inscribed one, and that stack then fails
     * the blank-tome check below.
     */
    private static int tomeCreate(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ItemStack tome = player.getMainHandItem().is(ModItems.COMPANION_TOME)
                ? player.getMainHandItem() : player.getOffhandItem();
        if (!tome.is(ModItems.COMPANION_TOME) || CompanionTomeItem.isInscribed(tome)) {
            ctx.getSource().sendFailure(Component.literal("Hold a blank Companion's Tome to inscribe it."));
            return 0;
        }
        // inscribe receives the stack itself, not a copy made here.
        CompanionTomeManager.Result result = CompanionTomeManager.inscribe(player, tome);
        return result(ctx, result.success(), result.message());
    }

    /** Accepts a namespaced id as-is; bare names fall back to the dravalix namespace. */
    private static ResourceLocation parseSkill(ResourceLocation parsed) {
        // The argument gives a bare name the minecraft namespace, which holds no skills, so that
        // namespace is what marks a bare name. Examples: "tensura:water_blade" stays as typed, and
        // "water_blade" becomes dravalix:water_blade.
        return "minecraft".equals(parsed.getNamespace())
                ? ResourceLocation.fromNamespaceAndPath("dravalix", parsed.getPath()) : parsed;
    }

    /**
     * Shared reply helper for the manager results. The message goes to sendSuccess with result 1
     * on success, and to sendFailure with result 0 otherwise.
     */
    private static int result(CommandContext<CommandSourceStack> ctx, boolean success, String message) {
        if (success) {
            send(ctx, message);
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal(message));
        return 0;
    }

    /**
     * Prints the caller's attunement summary from one WorldLanguageManager.status snapshot. The
     * result is the resonance tier, which roman also prints as a numeral.
     */
    private static int attunement(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        var status = WorldLanguageManager.status(ctx.getSource().getPlayerOrException());
        send(ctx, "Spiritual Lifeform Attunement:");
        send(ctx, " - primary=" + status.primary().name().toLowerCase(Locale.ROOT)
            + " (" + status.primary().archetype() + "), resonance tier=" + roman(status.resonanceTier()));
        send(ctx, " - matching skills=" + status.matchingSkills()
            + ", opposed skills=" + status.opposedSkills() + ", Registry=" + status.registrySize());
        send(ctx, " - title=" + status.title() + ", acknowledgment=" + status.acknowledgment()
            + ", ascension=" + status.ascendedForm() + ", prestige=" + status.prestige()
            + "/5, infamy=" + status.infamy());
        // The magicule progress line appears only when ascendedForm is anything other than the
        // exact string "None". Both values are rounded to whole numbers for display.
        if (!"None".equals(status.ascendedForm())) {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            send(ctx, " - native Unique awakening: "
                + Math.round(WorldLanguageManager.currentMagicules(player)) + "/"
                + Math.round(WorldLanguageManager.nativeUniqueMagiculeThreshold()) + " Magicules");
        }
        return status.resonanceTier();
    }

    /**
     * In the command tree, the manager action runs inside the lambda before this method is called,
     * so this method only reports the ActionResult it is given. It mirrors result, giving 1 with a
     * success message or 0 with a failure message.
     */
    private static int action(CommandContext<CommandSourceStack> ctx,
                              WorldLanguageManager.ActionResult result) {
        if (result.success()) {
            send(ctx, result.message());
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal(result.message()));
        return 0;
    }

    /**
     * Operator skill edit on a target player. It checks the skill id against the live Tensura
     * list, applies the named operation, and logs an acquisition only after a successful grant.
     */
    private static int editSkill(CommandContext<CommandSourceStack> ctx, String operation)
            throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation skillId = ResourceLocationArgument.getId(ctx, "skill");
        // This check runs on the raw parse, with no dravalix fallback. A bare "water_blade" is
        // checked as minecraft:water_blade and is rejected unless the live list contains that
        // exact string.
        if (!TensuraCompat.listSkillIds().contains(skillId.toString())) {
            ctx.getSource().sendFailure(Component.literal("Unknown native Tensura skill: " + skillId));
            return 0;
        }

        // The switch yields whether the operation changed anything. The tree only passes "grant",
        // "forget" and "master", so the default branch gives false for any other string.
        boolean changed = switch (operation) {
            // Ids in the dravalix namespace are granted through the catalog permit, and every
            // other namespace goes straight to the Tensura bridge. The final false argument is
            // passed unchanged to both paths.
            case "grant" -> "dravalix".equals(skillId.getNamespace())
                    ? CatalogAcquisitionPermit.grant(player, skillId, false)
                    : TensuraCompat.grantSkillToPlayer(player, skillId, false);
            // Unlike grant, forget and master always go through TensuraCompat, whatever the id's
            // namespace.
            case "forget" -> TensuraCompat.forgetSkill(player, skillId);
            case "master" -> TensuraCompat.masterSkill(player, skillId);
            default -> false;
        };
        // A false result from any path is treated as no change, and the message gives the
        // operation, skill and player name.
        if (!changed) {
            ctx.getSource().sendFailure(Component.literal("Could not " + operation + " " + skillId
                + " for " + player.getGameProfile().getName() + "; verify its current "
                + "ownership and requirements."));
            return 0;
        }
        // Only a successful grant is recorded, with a fixed source label, null and false passed as
        // the remaining arguments. Forget and master leave no acquisition record.
        if ("grant".equals(operation)) {
            WorldLanguageManager.recordAcquisition(player, skillId,
                "Oozy Codex operator command", null, false);
        }
        // Capitalises only the first letter of the operation, so "grant" gives a line such as
        // "Grant: namespace:path -> PlayerName.".
        send(ctx, Character.toUpperCase(operation.charAt(0)) + operation.substring(1)
            + ": " + skillId + " -> " + player.getGameProfile().getName() + ".");
        return 1;
    }

    /**
     * Turns research and resonance tiers 1 to 5 into Roman numerals. Zero, negative values and
     * anything above 5 all show as "0".
     */
    private static String roman(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> "0";
        };
    }

    /**
     * Prints the SkillGrantHandler counters in three lines. The result is the processed count,
     * capped at Integer.MAX_VALUE before the int cast so a count beyond that range cannot wrap to
     * a negative result.
     */
    private static int stats(CommandContext<CommandSourceStack> ctx) {
        SkillGrantHandler.Statistics stats = SkillGrantHandler.getStatistics();
        send(ctx, "Mob skill runtime statistics:");
        send(ctx, " - queued=" + stats.queued() + ", pending=" + stats.pending()
            + ", processed=" + stats.processed() + ", granted=" + stats.granted());
        send(ctx, " - failed rolls=" + stats.rollFailures()
            + ", API failures=" + stats.grantFailures()
            + ", already owned=" + stats.alreadyOwned()
            + ", guaranteed copyable=" + stats.guaranteedCopyable());
        send(ctx, " - filtered=" + stats.filtered() + ", dropped/expired=" + stats.dropped());
        return (int) Math.min(Integer.MAX_VALUE, stats.processed());
    }

    /**
     * Read-only dump of the current config values, grouped by feature. It changes nothing and
     * always returns 1.
     */
    private static int config(CommandContext<CommandSourceStack> ctx) {
        send(ctx, "Oozy Codex gameplay config:");
        send(ctx, " - master=" + enabled(DravaLixConfig.ENABLED.get())
            + ", mobSkills=" + enabled(DravaLixConfig.MOB_SKILLS_ENABLED.get())
            + ", adaptation=" + enabled(DravaLixConfig.POTION_ENABLED.get()));
        send(ctx, " - chance global/hostile/passive="
            + DravaLixConfig.GLOBAL_CHANCE_MULTIPLIER.get() + "/"
            + DravaLixConfig.HOSTILE_CHANCE_MULTIPLIER.get() + "/"
            + DravaLixConfig.PASSIVE_CHANCE_MULTIPLIER.get());
        send(ctx, " - maxSkills=" + DravaLixConfig.MAX_SKILLS_PER_MOB.get()
            + ", perTick=" + DravaLixConfig.MAX_MOBS_PROCESSED_PER_TICK.get()
            + ", pendingCap=" + DravaLixConfig.MAX_PENDING_MOBS.get());
        send(ctx, " - potion damage=" + DravaLixConfig.POTION_DAMAGE_PER_DOSE.get()
            + ", mastery=" + DravaLixConfig.POTION_DOSES_TO_MASTER.get()
            + ", maxRounds=" + DravaLixConfig.POTION_MAX_ROUNDS_PER_APPLICATION.get());
        send(ctx, " - native Unique threshold="
            + Math.round(DravaLixConfig.NATIVE_UNIQUE_MAGICULE_THRESHOLD.get()) + " Magicules");
        send(ctx, " - World Language detail="
            + DravaLixConfig.WORLD_LANGUAGE_VOICE_DETAIL.get()
            + ", page=" + DravaLixConfig.WORLD_LANGUAGE_VOICE_PAGE_CHARACTERS.get() + " chars"
            + "/" + DravaLixConfig.WORLD_LANGUAGE_VOICE_PAGE_SECONDS.get() + " sec"
            + ", prefix='" + DravaLixConfig.WORLD_LANGUAGE_PREFIX_TEXT.get() + "'");
        send(ctx, " - Revelation=" + enabled(DravaLixConfig.REVELATION_ENABLED.get())
            + ", Bestiary=" + enabled(DravaLixConfig.BESTIARY_ENABLED.get())
            + " (cap " + DravaLixConfig.BESTIARY_RESEARCH_CAP.get() + "/V)"
            + ", Fragments=" + enabled(DravaLixConfig.CODEX_FRAGMENTS_ENABLED.get()));
        send(ctx, " - Echo Evolution=" + enabled(DravaLixConfig.ULTIMATE_ECHO_ENABLED.get())
            + " (" + DravaLixConfig.ULTIMATE_ECHO_MASTERY_REQUIRED.get()
            + "% mastery), Spiritual Anvil=" + enabled(DravaLixConfig.SPIRITUAL_ANVIL_ENABLED.get()));
        send(ctx, " - Adaptive Environments=" + enabled(DravaLixConfig.ADAPTIVE_ENVIRONMENTS_ENABLED.get())
            + ", threshold=" + DravaLixConfig.ENVIRONMENT_THRESHOLD.get()
            + ", decay=" + DravaLixConfig.ENVIRONMENT_RESIDUE_DURATION_SECONDS.get() + "s"
            + ", block mutation=" + enabled(DravaLixConfig.ENVIRONMENT_MUTATES_BLOCKS.get()));
        return 1;
    }

    /**
     * Cross-checks every skill id used by mob roll data and resistance tracks against the live
     * Tensura skill list. It stops at once when that list is empty, since every used id would
     * otherwise be reported as unknown.
     */
    private static int validate(CommandContext<CommandSourceStack> ctx) {
        List<String> allIds = TensuraCompat.listSkillIds();
        if (allIds.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(
                "No live Tensura skill registry is available; see /dravalix status."));
            return 0;
        }

        // Both collections are sets, so an id used by several mobs or tracks is counted and
        // checked once. This makes used.size() a count of distinct ids.
        Set<String> registered = new HashSet<>(allIds);
        Set<String> used = new HashSet<>();
        for (MobSkillDefinition definition : MobSkillLoader.getAll()) {
            definition.skills().forEach(entry -> used.add(entry.skillId().toString()));
        }
        for (ResistanceTypeDefinition type : ResistanceTypeLoader.getAll()) {
            used.add(type.resistanceSkill().toString());
            used.add(type.nullificationSkill().toString());
        }

        // Unknown ids are sorted so the chat list and the log line come out in a stable order
        // between runs.
        List<String> invalid = used.stream()
            .filter(id -> !registered.contains(id))
            .sorted()
            .toList();
        // On full success the result is the number of distinct used ids, and any unknown id makes
        // the result 0.
        send(ctx, "Validated " + used.size() + " used skill id(s) against "
            + registered.size() + " live Tensura registry id(s).");
        if (invalid.isEmpty()) {
            send(ctx, " - All used skill IDs are valid.");
            return used.size();
        }

        // Unknown ids go to sendFailure, while the chat list is still cut by limit. The log line
        // below always carries the complete list.
        ctx.getSource().sendFailure(Component.literal(" - " + invalid.size() + " unknown skill id(s):"));
        for (String id : limit(invalid)) {
            ctx.getSource().sendFailure(Component.literal("   " + id));
        }
        DravaLix.LOGGER.error("[Oozy Codex] Live validation found unknown skill ids: {}", invalid);
        reportTruncation(ctx, invalid.size());
        return 0;
    }

    /**
     * Lists live Tensura skill ids that contain the search text, ignoring case. It fails first
     * when the list is empty, so an empty registry is not shown as zero matches.
     */
    private static int listSkills(CommandContext<CommandSourceStack> ctx, String search) {
        List<String> allIds = TensuraCompat.listSkillIds();
        if (allIds.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(
                "Oozy Codex couldn't list skill ids; see /dravalix status."));
            return 0;
        }

        String needle = search.toLowerCase(Locale.ROOT);
        List<String> matches = allIds.stream()
            .filter(id -> id.toLowerCase(Locale.ROOT).contains(needle))
            .toList();
        send(ctx, matches.size() + " matching skill id(s):");
        for (String id : limit(matches)) send(ctx, " - " + id);
        reportTruncation(ctx, matches.size());
        return matches.size();
    }

    /**
     * Gives back the same list when it is within the cap, and otherwise a subList view of the
     * first MAX_CHAT_RESULTS entries. Callers only iterate the result and never change it.
     */
    private static <T> List<T> limit(List<T> values) {
        return values.size() > MAX_CHAT_RESULTS ? values.subList(0, MAX_CHAT_RESULTS) : values;
    }

    /**
     * Adds a note only when the full size is over the cap. Callers pass the full match count, not
     * the size of the limited list.
     */
    private static void reportTruncation(CommandContext<CommandSourceStack> ctx, int size) {
        if (size > MAX_CHAT_RESULTS) {
            send(ctx, " ... showing first " + MAX_CHAT_RESULTS + " of " + size + " results.");
        }
    }

    /**
     * Turns a config flag into the words used in the status and config reports.
     */
    private static String enabled(boolean value) {
        return value ? "enabled" : "disabled";
    }

    /**
     * Sends one line to the command source as a success message. The false argument keeps the line
     * from being broadcast to other operators.
     */
    private static void send(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendSuccess(() -> Component.literal(message), false);
    }

    /**
     * Private constructor, since every member is static and the class is never instantiated.
     */
    private DravaLixCommand() {}
}
