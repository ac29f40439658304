/*
 * Loads the shipped data plus a temporary datapack and checks what the status, mobs, query and
 * resistances commands print and what the loader logs. Each test writes JSON under data/extra, so
 * its resource ids use the 'extra' namespace, and then starts a fresh Game with that folder while
 * capturing System.err. A later Game without the pack shows the shipped data reloading alone. The
 * last test checks the bundled catalogue's size and its tier split.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.dravalix.skills.CatalogSkillCatalog;
import net.dravalix.skills.CatalogSkillTier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: the mod's data and a datapack folder handed to the launcher, bad files logged and skipped. */
class DataLoadingTest {
    /**
     * JUnit supplies a new empty folder for each test, so one test's files never reach another.
     */
    @TempDir Path pack;

    /**
     * Writes the JSON to data/extra/<path>, creating parent folders, and the file then loads as
     * extra:<name>.
     */
    void file(String path, String json) throws IOException {
        Path p = pack.resolve("data/extra/" + path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, json);
    }

    /** Starts a world with the packs; returns the log of the (re)load and what a few commands print. */
    static String[] startLogged(Path... packs) {
        // Only the Game constructor's output is captured. The finally restores System.err even
        // when startup throws, so later output is not swallowed.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        Game g;
        try { g = new Game(packs); } finally { System.setErr(err); }
        // These commands run after System.err is restored, so their output arrives through run's
        // return value.
        return new String[] {captured.toString(), g.run("/dravalix status", "/dravalix mobs", "/dravalix query minecraft:creeper",
                "/dravalix query minecraft:zombie", "/dravalix resistances")};
    }

    @Test
    void datapackMobSkillsJoinAndBadFilesAreRejected() throws IOException {
        // The creeper lists heat_resistance twice, at 0.5 and 0.75, plus pain_resistance with no
        // chance given.
        file("mob_skills/creeper.json", "{\"entity\":\"minecraft:creeper\",\"skills\":[{\"id\":\"tensura:heat_resistance\",\"chance\":0.5},"
                + "{\"id\":\"tensura:pain_resistance\",\"mastered\":true},{\"id\":\"tensura:heat_resistance\",\"chance\":0.75}]}");
        // Truncated JSON, which is logged as unparseable but not counted among the rejected files.
        file("mob_skills/broken.json", "{\"entity\": \"minecraft:pig\", \"skills\": [");
        String[] r = startLogged(pack);
        String log = r[0], out = r[1];
        // The shipped data gives 7 entities and 16 rolls. The new creeper and its two rolls after
        // merging bring this to 8 and 18.
        assertTrue(out.contains("Mob data: 8 entities, 18 unique rolls, 0 rejected file(s)"), out);
        assertTrue(out.contains(" - minecraft:creeper (2 skill roll(s))"), out);
        // duplicates merge into the higher chance; a missing chance is 1.0
        assertTrue(out.contains(" - tensura:heat_resistance: 75% base, 75% effective"), out);
        assertTrue(out.contains(" - tensura:pain_resistance: 100% base, 100% effective, mastered"), out);
        assertTrue(log.contains("Couldn't parse data file 'extra:broken'"), log);
        assertTrue(log.contains("from 8 of 8 file(s); merged 1 duplicate"), log);
        // the next world without the pack reloads the shipped data only
        assertTrue(startLogged()[1].contains("Mob data: 7 entities, 16 unique rolls, 0 rejected file(s)"));
    }

    @Test
    void invalidEntriesRejectOnlyTheirFile() throws IOException {
        // a bad entry: its file keeps the valid rest (partial result), merged into the shipped zombie
        file("mob_skills/zombie_more.json", "{\"entity\":\"minecraft:zombie\",\"skills\":[{\"id\":\"tensura:cold_resistance\",\"chance\":2.0},"
                + "{\"id\":\"tensura:strengthen_body\",\"chance\":0.6}]}");
        // minecraft:unicorn is not a registered entity type.
        file("mob_skills/unicorn.json", "{\"entity\":\"minecraft:unicorn\",\"skills\":[{\"id\":\"tensura:heat_resistance\"}]}");
        file("mob_skills/empty.json", "{\"entity\":\"minecraft:pig\",\"skills\":[]}");
        // This file has no entity field.
        file("mob_skills/noentity.json", "{\"skills\":[{\"id\":\"tensura:heat_resistance\"}]}");
        // Template for a track: id, resistance skill, nullification skill, then an optional
        // trailing weight field.
        String track = "{\"id\":\"%s\",\"resistanceSkill\":\"tensura:%s\",\"nullificationSkill\":\"tensura:%s\",\"damageType\":\"minecraft:magic\"%s}";
        file("resistance_types/arcane.json", track.formatted("arcane", "magic_resistance", "pain_nullification", ",\"weight\":2.5"));
        // Rejected: heat duplicates an existing id, Bad Id is not a valid id, same names one skill
        // twice, and heavy with weight 5000 is refused as well.
        file("resistance_types/dup.json", track.formatted("heat", "heat_resistance", "heat_nullification", ""));
        file("resistance_types/upper.json", track.formatted("Bad Id", "heat_resistance", "heat_nullification", ""));
        file("resistance_types/same.json", track.formatted("same", "heat_resistance", "heat_resistance", ""));
        file("resistance_types/heavy.json", track.formatted("heavy", "heat_resistance", "heat_nullification", ",\"weight\":5000"));
        String[] r = startLogged(pack);
        String log = r[0], out = r[1];
        // Unicorn, empty and noentity are the three rejected files. zombie_more survives with only
        // its valid roll, and the totals still read 7 entities and 16 rolls.
        assertTrue(out.contains("Mob data: 7 entities, 16 unique rolls, 3 rejected file(s)"), out);
        assertTrue(out.contains(" - tensura:strengthen_body: 60% base, 60% effective"), out);
        assertFalse(out.contains("cold_resistance:"), out);
        assertTrue(log.contains("Couldn't parse mob_skills entry 'extra:zombie_more': Field 'skills': Element 0: Field 'chance': Value 2.0 outside of range"), log);
        assertTrue(log.contains("unknown entity type 'minecraft:unicorn'") && log.contains("'extra:empty': its skill list is empty")
                && log.contains("Couldn't parse mob_skills entry 'extra:noentity'"), log);
        // Only arcane of the five track files is accepted, so the shipped data holds nine tracks.
        assertTrue(out.contains("Resistance data: 10 tracks, 4 rejected file(s)"), out);
        assertTrue(out.contains(" - arcane: tensura:magic_resistance -> tensura:pain_nullification (weight 2.5)"), out);
        assertTrue(log.contains("duplicate id 'heat'") && log.contains("id 'Bad Id' is not a valid")
                && log.contains("point to the same skill") && log.contains("'extra:heavy'"), log);
    }

    @Test
    void bundledCatalogue() {
        // The 248 skills split as 8, 16, 32, 64 and 128 from Ultimate down, each tier twice the
        // one above.
        assertEquals(248, CatalogSkillCatalog.all().size());
        assertEquals(List.of(8, 16, 32, 64, 128), Stream.of(CatalogSkillTier.ULTIMATE, CatalogSkillTier.UNIQUE, CatalogSkillTier.EXTRA,
                CatalogSkillTier.INTRINSIC, CatalogSkillTier.COMMON).map(t -> CatalogSkillCatalog.byTier(t).size()).toList());
        assertNotNull(CatalogSkillCatalog.byId("insightful_elder"));
    }
}
