/*
 * Builds a snapshot of a player's registry screen on the server and carries it to the client as a
 * flat list of strings. Each string is one record: fields joined by a control-character separator,
 * with a leading tag that names the record's kind and layout. forPlayer writes a META1 header
 * first, then FILTER1 and TAB1 settings, then skill, pursuit, bestiary and codex records. The
 * client-side accessors scan the same list, and each one decodes only the records whose tag and
 * field count it recognises, skipping the rest. Free text goes through safe or safeSub before
 * joining, so an embedded separator becomes a space instead of adding fields.
 */
package net.dravalix.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.dravalix.acquisition.AcquisitionRoute;
import net.dravalix.acquisition.CatalogPursuitManager;
import net.dravalix.acquisition.PursuitSnapshot;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.revelation.BestiaryManager;
import net.dravalix.revelation.BestiarySnapshot;
import net.dravalix.revelation.CodexRecordSnapshot;
import net.dravalix.skills.CatalogSkillTier;
import net.dravalix.worldlanguage.SkillRegistryEntry;
import net.dravalix.worldlanguage.SpiritualAttunement;
import net.dravalix.worldlanguage.WorldLanguageManager;

public record RegistryScreenPayload(List<String> records) implements CustomPacketPayload {
    /**
     * Splits a record into fields. Nested lists inside one field use three further control
     * characters, which safeSub blanks out of text so that every split during decoding lands where
     * the encoder put it.
     */
    private static final String SEPARATOR = "\u001F";
    public static final CustomPacketPayload.Type<RegistryScreenPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("dravalix", "open_skill_registry"));
    /**
     * Sends the records as a list of UTF-8 strings; ByteBufCodecs.list(4096) limits the list to
     * 4096 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RegistryScreenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list(4096)), RegistryScreenPayload::records,
            RegistryScreenPayload::new
    );

    /**
     * List.copyOf makes the payload immutable after construction and rejects null entries.
     */
    public RegistryScreenPayload(List<String> records) { this.records = List.copyOf(records); }

    /**
     * Defaults to no archive filter and the KNOWN tab.
     */
    public static RegistryScreenPayload forPlayer(ServerPlayer player, String search) {
        return forPlayer(player, search, "", "KNOWN");
    }

    /**
     * Picks the starting tab from the filter: a non-blank archiveTier such as "UNIQUE" opens
     * PURSUITS, while null or blank opens KNOWN.
     */
    public static RegistryScreenPayload forPlayer(ServerPlayer player, String search, String archiveTier) {
        return forPlayer(player, search, archiveTier, archiveTier != null && !archiveTier.isBlank() ? "PURSUITS" : "KNOWN");
    }

    /**
     * The header must come first, because screenData reads only records.getFirst(). FILTER1 and
     * TAB1 are found by tag, so their position does not matter. The search narrows skill registry
     * and bestiary records only; lore, transcription and revelation records are always added.
     */
    public static RegistryScreenPayload forPlayer(ServerPlayer player, String search, String archiveTier, String initialTab) {
        var status = WorldLanguageManager.status(player);
        List<String> encoded = new ArrayList<>();
        // Writes exactly nine fields, which screenData checks. The attunement is written by enum
        // name so that valueOf can restore it.
        encoded.add(String.join(SEPARATOR, "META1", safe(status.title()), safe(status.acknowledgment()),
                status.primary().name(), Integer.toString(status.resonanceTier()), Integer.toString(status.matchingSkills()),
                Integer.toString(status.infamy()), Integer.toString(status.prestige()), safe(status.ascendedForm())));
        encoded.add(String.join(SEPARATOR, "FILTER1", safe(archiveTier)));
        encoded.add(String.join(SEPARATOR, "TAB1", safe(initialTab)));
        WorldLanguageManager.registry(player, search).stream().map(SkillRegistryEntry::encode).forEach(encoded::add);
        CatalogPursuitManager.snapshots(player).stream().map(RegistryScreenPayload::encodePursuit).forEach(encoded::add);
        // Matches the search case-insensitively against the name plus the entity id; for example
        // "ZOMB" matches "Zombie minecraft:zombie". A null search becomes "", which every string
        // contains.
        BestiaryManager.snapshots(player).stream().filter(value -> (value.name() + " " + value.entityId()).toLowerCase(Locale.ROOT)
                .contains(search == null ? "" : search.toLowerCase(Locale.ROOT))).map(RegistryScreenPayload::encodeBestiary).forEach(encoded::add);
        player.getData(ModAttachments.CODEX_WORLD_LORE).stream().map(value -> encodeGeneric("LORE", value, display(value), "Recovered world memory", List.of(value))).forEach(encoded::add);
        player.getData(ModAttachments.CODEX_TRANSCRIBED_SKILLS).stream().map(value ->
                encodeGeneric("TRANSCRIBED", value, display(value), "Permanent scholarly transcription", List.of("A mastered skill preserved through Codex Ink.", "Transcriptions survive Prestige and Skill Reset."))).forEach(encoded::add);
        // Keeps only revelation keys prefixed mastery:, ultimate_echo: or companion:. Companion
        // keys become COMPANION records and the other two become MASTERY. The stored value serves
        // as both the subtitle and the single detail line.
        player.getData(ModAttachments.CODEX_REVELATION).entrySet().stream()
                .filter(entry -> entry.getKey().startsWith("mastery:") || entry.getKey().startsWith("ultimate_echo:") || entry.getKey().startsWith("companion:"))
                .map(entry -> {
                    String kind = entry.getKey().startsWith("companion:") ? "COMPANION" : "MASTERY";
                    return encodeGeneric(kind, entry.getKey(), display(entry.getKey()), entry.getValue(), List.of(entry.getValue()));
                }).forEach(encoded::add);
        return new RegistryScreenPayload(encoded);
    }

    public ScreenData screenData() {
        if (records.isEmpty()) return ScreenData.EMPTY;
        // The -1 limit keeps trailing empty fields, so a blank ascendedForm still yields nine
        // parts.
        String[] values = records.getFirst().split(SEPARATOR, -1);
        if (values.length != 9 || !"META1".equals(values[0])) return ScreenData.EMPTY;
        // An unknown attunement name or a non-numeric count throws here and falls back to EMPTY,
        // so the screen always has header values.
        try {
            return new ScreenData(values[1], values[2], SpiritualAttunement.valueOf(values[3]),
                    Integer.parseInt(values[4]), Integer.parseInt(values[5]), Integer.parseInt(values[6]),
                    Integer.parseInt(values[7]), values[8]);
        } catch (RuntimeException exception) {
            return ScreenData.EMPTY;
        }
    }

    public List<SkillRegistryEntry> entries() {
        // Skips the header and passes every later record to SkillRegistryEntry.decode, keeping
        // only the non-null results.
        if (records.size() <= 1) return List.of();
        return records.subList(1, records.size()).stream().map(SkillRegistryEntry::decode).filter(entry -> entry != null).toList();
    }

    /**
     * The first well-formed FILTER1 record wins. If there is none, the result is "", matching the
     * no-filter default in forPlayer.
     */
    public String archiveTier() {
        return records.stream()
                .filter(value -> value.startsWith("FILTER1" + SEPARATOR))
                .map(value -> value.split(SEPARATOR, -1))
                .filter(values -> values.length == 2)
                .map(values -> values[1])
                .findFirst()
                .orElse("");
    }

    /**
     * Falls back to KNOWN, the same default forPlayer uses when no filter is given.
     */
    public String initialTab() {
        return records.stream()
                .filter(value -> value.startsWith("TAB1" + SEPARATOR))
                .map(value -> value.split(SEPARATOR, -1))
                .filter(values -> values.length == 2)
                .map(values -> values[1])
                .findFirst()
                .orElse("KNOWN");
    }

    /**
     * Offers every record to decodePursuit, which returns null for other tags, so pursuit records
     * may sit anywhere in the list.
     */
    public List<PursuitSnapshot> pursuits() {
        return records.stream().map(RegistryScreenPayload::decodePursuit).filter(snapshot -> snapshot != null).toList();
    }

    public List<BestiarySnapshot> bestiary() {
        return records.stream().map(RegistryScreenPayload::decodeBestiary).filter(Objects::nonNull).toList();
    }

    public List<CodexRecordSnapshot> codexRecords() {
        return records.stream().map(RegistryScreenPayload::decodeGeneric).filter(Objects::nonNull).toList();
    }

    /**
     * Objectives nest two levels deep. Description, progress and required are joined with one
     * marker, and objectives are joined with another. Missing prerequisites use a third marker.
     * safeSub blanks all three markers out of descriptions so that the three-part split in
     * decodePursuit holds.
     */
    private static String encodePursuit(PursuitSnapshot snapshot) {
        String objectives = snapshot.objectives().stream()
                .map(objective -> safeSub(objective.description()) + "\u001C" + objective.progress() + "\u001C" + objective.required())
                .collect(Collectors.joining("\u001E"));
        return String.join(SEPARATOR, "PUR1", safe(snapshot.skillId()), safe(snapshot.name()), snapshot.tier().name(),
                snapshot.route().name(), snapshot.state().name(), safe(snapshot.lore()), safe(snapshot.source()),
                safe(String.join("\u001D", snapshot.missingPrerequisites())), safe(objectives));
    }

    private static PursuitSnapshot decodePursuit(String encoded) {
        try {
            String[] values = encoded.split(SEPARATOR, -1);
            // Expects the tag plus nine fields.
            if (values.length != 10 || !"PUR1".equals(values[0])) return null;
            // A blank field means no objectives. An objective without exactly three parts is
            // skipped on its own. A non-numeric count or an unknown enum name throws, and the
            // catch drops the whole pursuit.
            List<PursuitSnapshot.ObjectiveSnapshot> objectives = values[9].isBlank() ? List.of() : Arrays.stream(values[9].split("\u001E", -1))
                    .map(value -> value.split("\u001C", -1)).filter(parts -> parts.length == 3)
                    .map(parts -> new PursuitSnapshot.ObjectiveSnapshot(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))).toList();
            // The isBlank check gives an empty list rather than a one-element list holding "".
            List<String> missing = values[8].isBlank() ? List.of() : List.of(values[8].split("\u001D", -1));
            return new PursuitSnapshot(values[1], values[2], CatalogSkillTier.valueOf(values[3]),
                    AcquisitionRoute.valueOf(values[4]), PursuitSnapshot.State.valueOf(values[5]), values[6],
                    values[7], objectives, missing);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Writes eleven fields. The progress lines are joined with the list marker, and each text
     * field goes through safeSub.
     */
    private static String encodeBestiary(BestiarySnapshot snapshot) {
        return String.join(SEPARATOR, "BEST1", safe(snapshot.entityId()), safe(snapshot.name()),
                Integer.toString(snapshot.researchLevel()),
                snapshot.progress().stream().map(RegistryScreenPayload::safeSub).collect(Collectors.joining("\u001D")),
                safeSub(snapshot.overview()), safeSub(snapshot.statistics()), safeSub(snapshot.skillLoadout()),
                safeSub(snapshot.weaknesses()), safeSub(snapshot.threatAssessment()), safeSub(snapshot.ecology()));
    }

    private static BestiarySnapshot decodeBestiary(String encoded) {
        try {
            String[] values = encoded.split(SEPARATOR, -1);
            // Eleven fields are required; a non-numeric research level throws and yields null.
            if (values.length != 11 || !"BEST1".equals(values[0])) return null;
            return new BestiarySnapshot(values[1], values[2], Integer.parseInt(values[3]),
                    values[4].isBlank() ? List.of() : List.of(values[4].split("\u001D", -1)),
                    values[5], values[6], values[7], values[8], values[9], values[10]);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * Writes six fields, with the details joined by the list marker. The same layout serves lore,
     * transcription, mastery and companion entries.
     */
    private static String encodeGeneric(String kind, String id, String title, String subtitle, List<String> details) {
        return String.join(SEPARATOR, "REC1", safe(kind), safe(id), safe(title), safe(subtitle),
                details.stream().map(RegistryScreenPayload::safeSub).collect(Collectors.joining("\u001D")));
    }

    /**
     * Needs no try block because nothing here parses numbers or enums; a wrong tag or field count
     * returns null.
     */
    private static CodexRecordSnapshot decodeGeneric(String encoded) {
        String[] values = encoded.split(SEPARATOR, -1);
        if (values.length != 6 || !"REC1".equals(values[0])) return null;
        return new CodexRecordSnapshot(values[1], values[2], values[3], values[4], values[5].isBlank() ? List.of() : List.of(values[5].split("\u001D", -1)));
    }

    /**
     * Turns an id into a title: keeps the text after the last colon, splits on underscores and
     * hyphens, and capitalises each word. For example, "mastery:blade_dance" becomes "Blade
     * Dance", and a null raw becomes "".
     */
    private static String display(String raw) {
        String value = raw == null ? "" : raw;
        int colon = value.lastIndexOf(':');
        if (colon >= 0) value = value.substring(colon + 1);
        StringBuilder result = new StringBuilder();
        for (String word : value.split("[_\\-]")) {
            if (!result.isEmpty()) result.append(' ');
            // A blank word, such as the one between doubled underscores, adds only its joining
            // space, so "a__b" gives "A  B".
            if (!word.isBlank()) result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * Used for text that sits inside a nested list field, where the three inner markers would also
     * break decoding.
     */
    private static String safeSub(String value) {
        return safe(value).replace('\u001C', ' ').replace('\u001E', ' ').replace('\u001D', ' ');
    }

    /**
     * Maps null to "" and the field separator to a space; it does not touch the nested markers.
     */
    private static String safe(String value) {
        return value == null ? "" : value.replace(SEPARATOR, " ");
    }
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Holds the decoded META1 header. EMPTY supplies the display defaults whenever the header
     * cannot be read.
     */
    public record ScreenData(String title, String acknowledgment, SpiritualAttunement primary,
                             int resonanceTier, int matchingSkills, int infamy, int prestige, String ascendedForm) {
        private static final ScreenData EMPTY = new ScreenData("Apprentice", "Unacknowledged",
                SpiritualAttunement.VERSATILE, 0, 0, 0, 0, "None");
    }
}
