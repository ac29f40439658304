/*
 * Builds and redeems Companion's Tomes. inscribe takes the creator's bestiary ids, learned skills,
 * world lore and mastered skills and turns them into a semicolon-joined payload of Base64 fields.
 * It hashes that payload with SHA-256 using the world seed and stores the payload, the hash and
 * display counts in the tome's custom data. receive recomputes the hash on the recipient's server,
 * parses the payload and merges each section into the recipient's attachments; echoes become timed
 * entries in the CODEX_REVELATION string map. That same map also holds the created and received
 * counters, history lines, titles and the last recipient, so every writer copies it, edits the
 * copy and sets it back. tick removes expired echoes, and outgoingPowerMultiplier counts the ones
 * still live.
 */
package net.dravalix.revelation;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;

public final class CompanionTomeManager {
    /**
     * Minimum CODEX_REGISTRY size needed to inscribe; the item tooltip repeats this number as
     * literal text.
     */
    private static final int REQUIRED_INDEXED_SKILLS = 200;
    /**
     * First payload field; parse rejects any payload that carries a different tag and reports it
     * as malformed.
     */
    private static final String VERSION = "T1";

    private CompanionTomeManager() {
    }

    /**
     * consumed tells the item whether to remove one tome; success on its own never shrinks the
     * stack.
     */
    public record Result(boolean success, boolean consumed, String message) {
        public static Result success(String message) {
            return new Result(true, false, message);
        }

        public static Result consumed(String message) {
            return new Result(true, true, message);
        }

        public static Result failure(String message) {
            return new Result(false, false, message);
        }
    }

    public static Result inscribe(ServerPlayer player, ItemStack tome) {
        if (!enabled()) {
            return Result.failure("Companion's Tomes are disabled by the server.");
        }
        int indexed = player.getData(ModAttachments.CODEX_REGISTRY).size();
        if (indexed < REQUIRED_INDEXED_SKILLS) {
            return Result.failure("A Companion's Tome requires " + REQUIRED_INDEXED_SKILLS
                    + " indexed skills; your Registry has " + indexed + '.');
        }

        // Sorting decides which entries survive each limit: with skills d, b, a, c and a limit of
        // 3, the tome keeps a, b, c.
        List<String> bestiary = player.getData(ModAttachments.CODEX_BESTIARY)
                .keySet()
                .stream()
                .sorted()
                .toList();
        List<String> skills = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .map(skill -> skill.getSkillId().toString())
                .sorted()
                .limit(DravaLixConfig.TOME_MAX_SKILLS.get())
                .toList();
        // Echoes are the learned skills this player has mastered, with their own cap,
        // TOME_MAX_ECHOES; lore below has no cap.
        List<String> echoes = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .filter(skill -> skill.isMastered(player))
                .map(skill -> skill.getSkillId().toString())
                .sorted()
                .limit(DravaLixConfig.TOME_MAX_ECHOES.get())
                .toList();
        List<String> lore = player.getData(ModAttachments.CODEX_WORLD_LORE);

        // The creation time is both a payload field and the key suffix of the creator's history
        // entry.
        long created = System.currentTimeMillis();
        // Eight fields in a fixed order that parse mirrors. The URL-safe Base64 alphabet has no
        // ';' or ',', so the separators cannot appear inside an encoded field. Lore is joined on a
        // control character instead of a comma, so lore text that contains commas splits back
        // intact.
        String payload = String.join(";",
                VERSION,
                player.getUUID().toString(),
                b64(player.getGameProfile().getName()),
                Long.toString(created),
                b64(String.join(",", bestiary)),
                b64(String.join(",", skills)),
                b64(String.join("\u001D", lore)),
                b64(String.join(",", echoes))
        );

        // The creator name and counts here are unsigned copies kept for the tooltip; receive reads
        // everything from the payload.
        CompoundTag tag = new CompoundTag();
        tag.putString("dravalix_tome_payload", payload);
        tag.putString("dravalix_tome_signature", signature(player, payload));
        tag.putString("dravalix_tome_creator_name", player.getGameProfile().getName());
        tag.putInt("dravalix_tome_bestiary", bestiary.size());
        tag.putInt("dravalix_tome_skills", skills.size());
        tag.putInt("dravalix_tome_lore", lore.size());
        tag.putInt("dravalix_tome_echoes", echoes.size());
        tome.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        tome.set(DataComponents.CUSTOM_NAME,
                Component.literal("Companion's Tome of " + player.getGameProfile().getName())
                        .withStyle(ChatFormatting.AQUA));
        recordCreated(player, created, skills.size(), echoes.size());
        return Result.success("The Tome now carries " + bestiary.size()
                + " Bestiary entries, " + skills.size() + " skill records, "
                + lore.size() + " lore entries, and " + echoes.size()
                + " temporary Skill Echoes.");
    }

    public static Result receive(ServerPlayer recipient, ItemStack tome) {
        if (!enabled()) {
            return Result.failure("Companion's Tomes are disabled by the server.");
        }
        CompoundTag tag = tome.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String payload = tag.getString("dravalix_tome_payload");
        String supplied = tag.getString("dravalix_tome_signature");
        // The hash is recomputed with the recipient's world seed, so a tome validates only where
        // the overworld seed matches the creator's; MessageDigest.isEqual compares the two
        // strings.
        if (payload.isBlank() || !constantTimeEquals(signature(recipient, payload), supplied)) {
            return Result.failure("This Tome failed server signature validation and was not imported.");
        }
        ParsedTome parsed = parse(payload);
        if (parsed == null) {
            return Result.failure("This Tome's payload is malformed.");
        }
        // A creator cannot import their own tome; this failure leaves the stack unconsumed.
        if (recipient.getUUID().equals(parsed.creator())) {
            return Result.failure("Your own signed Tome remains available to give to another player.");
        }

        // importSkillInformation and importEchoes both rewrite CODEX_REVELATION, and each re-reads
        // the attachment first, so neither loses the keys the other wrote.
        importBestiary(recipient, parsed.bestiary());
        importSkillInformation(recipient, parsed.skills(), parsed.creatorName());
        importLore(recipient, parsed.lore());
        // echoDuration runs before recordReceived increments the counter, so the receiver bonus
        // first applies on the 31st import.
        importEchoes(recipient, parsed.echoes(), parsed.creatorName(), echoDuration(recipient, parsed.creator()));
        recordReceived(recipient, parsed.creator(), parsed.creatorName(), parsed.created(),
                parsed.skills().size(), parsed.echoes().size());

        // Only an online creator gets a last-recipient entry; an offline creator is skipped.
        ServerPlayer creator = recipient.server.getPlayerList().getPlayer(parsed.creator());
        if (creator != null) {
            recordRecipient(creator, recipient);
        }
        CodexAlertManager.send(recipient, AlertCategory.SYSTEM, AlertPriority.CELEBRATION,
                parsed.creatorName() + "'s Companion Tome joined your Registry. "
                        + parsed.echoes().size() + " temporary Skill Echo overlay"
                        + (parsed.echoes().size() == 1 ? " is" : "s are") + " active.");
        return Result.consumed("Imported a securely signed Companion's Tome from " + parsed.creatorName() + '.');
    }

    /**
     * Works on a copy and writes it back only when an echo was removed, so the alert is sent at
     * most once per call. An unparsable expiry reads as 0 and is removed at once.
     */
    public static void tick(ServerPlayer player) {
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        long now = System.currentTimeMillis();
        boolean changed = state.entrySet().removeIf(entry ->
                entry.getKey().startsWith("companion:echo:") && expiration(entry.getValue()) <= now);
        if (changed) {
            player.setData(ModAttachments.CODEX_REVELATION, state);
            CodexAlertManager.send(player, AlertCategory.SYSTEM, AlertPriority.INFORMATIONAL,
                    "One or more Companion Skill Echo overlays have expired.");
        }
    }

    /**
     * Each live echo adds 2.5%, counting at most TOME_MAX_ECHOES entries: 4 live echoes with a cap
     * of 10 give 1.0 + 4 × 0.025 = 1.1. Expired entries that tick has not yet removed are skipped.
     */
    public static double outgoingPowerMultiplier(ServerPlayer player) {
        long now = System.currentTimeMillis();
        long active = player.getData(ModAttachments.CODEX_REVELATION).entrySet()
                .stream()
                .filter(entry -> entry.getKey().startsWith("companion:echo:"))
                .filter(entry -> expiration(entry.getValue()) > now)
                .limit(DravaLixConfig.TOME_MAX_ECHOES.get())
                .count();
        return 1.0 + active * 0.025D;
    }

    /**
     * Skips unparsable ids and entries already at research level 2 or higher. Any other entry
     * keeps its stats and first-seen time, gets last-seen set to now, and is padded with
     * placeholder specimens up to 10.
     */
    private static void importBestiary(ServerPlayer player, List<String> ids) {
        Map<String, String> stored = new HashMap<>(player.getData(ModAttachments.CODEX_BESTIARY));
        long now = System.currentTimeMillis();
        for (String id : ids) {
            ResourceLocation parsed = ResourceLocation.tryParse(id);
            if (parsed == null) {
                continue;
            }
            BestiaryEntry current = BestiaryEntry.decode(stored.get(id));
            if (current != null && current.researchLevel() >= 2) {
                continue;
            }

            Set<String> specimens = new LinkedHashSet<>();
            if (current != null) {
                specimens.addAll(current.specimens());
            }
            // Indices start at the current size: 3 existing specimens add tome:<id>:3 through
            // tome:<id>:9, giving 10.
            for (int index = specimens.size(); index < 10; index++) {
                specimens.add("tome:" + parsed + ':' + index);
            }
            BestiaryEntry imported = new BestiaryEntry(id,
                    specimens,
                    current == null ? Set.of() : current.witnessedSkills(),
                    current == null ? 0 : current.defeats(),
                    current == null ? 0 : current.masteredLoadoutSkills(),
                    current == null ? 0.0F : current.maximumHealth(),
                    current == null ? 0.0F : current.armor(),
                    current == null ? 0.0D : current.movementSpeed(),
                    current == null ? 0.0D : current.threat(),
                    current == null ? now : current.firstSeen(),
                    now);
            stored.put(id, imported.encode());
        }
        player.setData(ModAttachments.CODEX_BESTIARY, stored);
    }

    /**
     * Each shared skill id gets one info key, and a later import of the same id overwrites it with
     * the newer creator's name. The limit applies this server's cap again at import time.
     */
    private static void importSkillInformation(ServerPlayer player, List<String> skills, String creatorName) {
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        skills.stream()
                .limit(DravaLixConfig.TOME_MAX_SKILLS.get())
                .forEach(id -> state.put(
                        "companion:skill_info:" + id,
                        "Full skill dossier shared by " + creatorName
                ));
        player.setData(ModAttachments.CODEX_REVELATION, state);
    }

    /**
     * Appends only lore strings not already present and keeps the existing order.
     */
    private static void importLore(ServerPlayer player, List<String> shared) {
        List<String> lore = new ArrayList<>(player.getData(ModAttachments.CODEX_WORLD_LORE));
        for (String value : shared) {
            if (!lore.contains(value)) {
                lore.add(value);
            }
        }
        player.setData(ModAttachments.CODEX_WORLD_LORE, lore);
    }

    /**
     * All echoes from one tome share a single expiry of now plus duration. The value layout
     * "expiry|creator|text" is what expiration parses, and importing the same skill again replaces
     * its older expiry.
     */
    private static void importEchoes(ServerPlayer player, List<String> echoes, String creatorName, long duration) {
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        long expiration = System.currentTimeMillis() + duration;
        echoes.stream()
                .limit(DravaLixConfig.TOME_MAX_ECHOES.get())
                .forEach(id -> state.put(
                        "companion:echo:" + id,
                        expiration + "|" + creatorName + "|50% temporary overlay"
                ));
        player.setData(ModAttachments.CODEX_REVELATION, state);
    }

    /**
     * Base duration in milliseconds, raised by 50% when the recipient has already received 30 or
     * more tomes and by another 50% when the online creator has created 30 or more. With 600 s and
     * both counts at 30, the result is 600000 × 2.0 = 1,200,000 ms; an offline creator counts as
     * 0.
     */
    private static long echoDuration(ServerPlayer recipient, UUID creatorId) {
        long base = DravaLixConfig.TOME_ECHO_DURATION_SECONDS.get() * 1000L;
        int receiverCount = count(recipient, "companion:received_count");
        ServerPlayer creator = recipient.server.getPlayerList().getPlayer(creatorId);
        int creatorCount = creator == null ? 0 : count(creator, "companion:created_count");
        double bonus = (receiverCount >= 30 ? 0.5D : 0.0D) + (creatorCount >= 30 ? 0.5D : 0.0D);
        return (long) (base * (1.0D + bonus));
    }

    /**
     * The history key uses the creation time in milliseconds, so two tomes created in the same
     * millisecond share one entry.
     */
    private static void recordCreated(ServerPlayer player, long created, int skills, int echoes) {
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        int count = count(state, "companion:created_count") + 1;
        state.put("companion:created_count", Integer.toString(count));
        state.put("companion:created:" + created, "Created with " + skills + " skills and " + echoes
                + " Echoes; recipient pending");
        player.setData(ModAttachments.CODEX_REVELATION, state);
        milestone(player, count, true);
    }

    private static void recordReceived(
            ServerPlayer player,
            UUID creator,
            String name,
            long created,
            int skills,
            int echoes
    ) {
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        int count = count(state, "companion:received_count") + 1;
        state.put("companion:received_count", Integer.toString(count));
        // The key combines creation time and creator UUID, so the same tome data always maps to
        // the same history line while the counter still goes up.
        state.put("companion:received:" + created + ':' + creator,
                "Received from " + name + " with " + skills + " skills and " + echoes + " Echoes");
        player.setData(ModAttachments.CODEX_REVELATION, state);
        milestone(player, count, false);
    }

    private static void recordRecipient(ServerPlayer creator, ServerPlayer recipient) {
        Map<String, String> state = new HashMap<>(creator.getData(ModAttachments.CODEX_REVELATION));
        state.put("companion:last_recipient", recipient.getGameProfile().getName());
        creator.setData(ModAttachments.CODEX_REVELATION, state);
    }

    /**
     * Titles unlock only when the count equals exactly 5, 15 or 30, so each fires once as the
     * counter passes that value. It re-reads state because the caller has already written its
     * update, and builds the key in lower case with underscores: "Master Mentor" becomes
     * companion:title:master_mentor.
     */
    private static void milestone(ServerPlayer player, int count, boolean created) {
        String title = null;
        if (created) {
            if (count == 5) {
                title = "Mentor";
            } else if (count == 15) {
                title = "Teacher";
            } else if (count == 30) {
                title = "Master Mentor";
            }
        } else {
            if (count == 5) {
                title = "Student";
            } else if (count == 15) {
                title = "Scholar";
            } else if (count == 30) {
                title = "Archivist";
            }
        }
        if (title == null) {
            return;
        }
        Map<String, String> state = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        state.put("companion:title:" + title.toLowerCase().replace(' ', '_'), "unlocked");
        player.setData(ModAttachments.CODEX_REVELATION, state);
        CodexAlertManager.send(player, AlertCategory.SYSTEM, AlertPriority.CELEBRATION,
                "Companion milestone: " + title + " unlocked.");
    }

    private static ParsedTome parse(String payload) {
        try {
            // Splitting with -1 keeps trailing empty fields, so an empty last section still yields
            // 8 fields; a bad UUID, number or Base64 field throws and becomes null.
            String[] fields = payload.split(";", -1);
            if (fields.length != 8 || !VERSION.equals(fields[0])) {
                return null;
            }
            return new ParsedTome(UUID.fromString(fields[1]),
                    unb64(fields[2]),
                    Long.parseLong(fields[3]),
                    csv(unb64(fields[4])),
                    csv(unb64(fields[5])),
                    separated(unb64(fields[6])),
                    csv(unb64(fields[7])));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static String signature(ServerPlayer player, String payload) {
        try {
            // The hash input is the overworld seed and a fixed label, placed in front of the
            // payload.
            String secret = player.server.overworld().getSeed() + "|dravalix-companion-tome|";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(
                    digest.digest((secret + payload).getBytes(StandardCharsets.UTF_8))
            );
        } catch (Exception exception) {
            return "";
        }
    }

    private static boolean constantTimeEquals(String expected, String supplied) {
        return MessageDigest.isEqual(
                expected.getBytes(StandardCharsets.UTF_8),
                supplied.getBytes(StandardCharsets.UTF_8)
        );
    }

    /**
     * Reads the leading milliseconds of an echo value; anything unparsable gives 0, which counts
     * as expired.
     */
    private static long expiration(String value) {
        try {
            return Long.parseLong(value.split("\\|", -1)[0]);
        } catch (RuntimeException ignored) {
            return 0L;
        }
    }

    private static int count(ServerPlayer player, String key) {
        return count(player.getData(ModAttachments.CODEX_REVELATION), key);
    }

    /**
     * A missing or non-numeric counter reads as 0.
     */
    private static int count(Map<String, String> state, String key) {
        try {
            return Integer.parseInt(state.getOrDefault(key, "0"));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * A blank section gives an empty list rather than a list holding one empty string.
     */
    private static List<String> csv(String value) {
        return value.isBlank() ? List.of() : List.of(value.split(",", -1));
    }

    private static List<String> separated(String value) {
        return value.isBlank() ? List.of() : List.of(value.split("\u001D", -1));
    }

    /**
     * The URL-safe alphabet without padding keeps ';' and ',' out of encoded fields.
     */
    private static String b64(String value) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String value) {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    /**
     * All three config switches must be on.
     */
    private static boolean enabled() {
        return DravaLixConfig.ENABLED.get()
                && DravaLixConfig.REVELATION_ENABLED.get()
                && DravaLixConfig.COMPANION_TOME_ENABLED.get();
    }

    private record ParsedTome(
            UUID creator,
            String creatorName,
            long created,
            List<String> bestiary,
            List<String> skills,
            List<String> lore,
            List<String> echoes
    ) {
    }
}
