/*
 * Tests the World Language commands: attunement report, surge, brand, hybridize, realign, purge
 * and cleanse. grants builds operator grant lines for catalogue skills of one attunement in a
 * fixed order, so tests can add skills in batches toward a threshold. lizardman clicks through the
 * opening choice before the commands run, and the assertions then read primary=elemental (Dragon).
 * Each test checks both the refusal messages and the successful results in the returned text.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dravalix.skills.ModSkills;
import net.dravalix.worldlanguage.SpiritualAttunement;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** World Language jobs 19-23, 26, 27: attunement, surge, brand, hybridize, realign, purge, cleanse. */
class WorldLanguageCommandsTest {
    /** Operator grant lines for the first n catalogue skills whose id reads as the attunement. */
    static String[] grants(SpiritualAttunement attunement, int skip, int n) {
        // Ids are sorted as strings so the choice is repeatable, and skip/limit lets a later call
        // continue past earlier ones. For example, grants(VERSATILE, 49, 1) adds exactly the 50th
        // versatile skill.
        return ModSkills.registeredCatalogIds().stream().map(ResourceLocation::toString).sorted()
                .filter(id -> SpiritualAttunement.forSkillId(id) == attunement).skip(skip).limit(n)
                .map(id -> "/dravalix skill grant @s " + id).toArray(String[]::new);
    }

    static Game lizardman() {
        Game g = new Game();
        // These two clicks, at fixed screen positions, come before any other input, and the later
        // reports show an elemental primary with Dragon.
        g.run("click 165 98", "click 170 205");
        return g;
    }

    @Test
    void attunementReportsRaceCoreAndCounts() {
        Game g = lizardman();
        g.run(grants(SpiritualAttunement.ELEMENTAL, 0, 5));
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 2));
        // Five elemental skills match the primary and two versatile ones oppose it, so the
        // Registry holds 7.
        String out = g.run("tick 20", "/dravalix attunement");
        assertTrue(out.contains(" - primary=elemental (Dragon), resonance tier=I"), out);
        assertTrue(out.contains(" - matching skills=5, opposed skills=2, Registry=7"), out);
        assertTrue(out.contains(" - title=Apprentice, acknowledgment=Unacknowledged, ascension=None, prestige=0/5, infamy=0"), out);
    }

    @Test
    void surgeNeedsResonanceThenCoolsDown() {
        Game g = new Game();
        // A new player holds no matching skills, so the surge is refused.
        assertTrue(g.run("/dravalix surge").contains("Resonance Tier I requires five matching skills."));
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 5));
        String out = g.run("/dravalix surge", "tick 40", "/dravalix surge");
        assertTrue(out.contains("Resonance Surge awakened for 30 seconds."), out);
        // The second surge comes 40 ticks (2 seconds) after the first, so 300 − 2 = 298 seconds
        // remain.
        assertTrue(out.contains("Resonance Surge is ready in 298 seconds."), out);
    }

    @Test
    void brandTakesAnEchoShardUpToThreeSlots() {
        Game g = new Game();
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 4));
        // The filter and ordering are the same as in grants, so these four ids are exactly the
        // skills granted above.
        String[] ids = ModSkills.registeredCatalogIds().stream().map(ResourceLocation::toString).sorted()
                .filter(id -> SpiritualAttunement.forSkillId(id) == SpiritualAttunement.VERSATILE).limit(4).toArray(String[]::new);
        // The first brand has no shard and fails. Then the first brand succeeds, its repeat is
        // refused, ids[1] and ids[2] fill the three slots, ids[3] finds them full, and frost_dart
        // is not held.
        String out = g.run("/dravalix brand " + ids[0], "give minecraft:echo_shard 4", "/dravalix brand " + ids[0],
                "/dravalix brand " + ids[0], "/dravalix brand " + ids[1], "/dravalix brand " + ids[2], "/dravalix brand " + ids[3],
                "/dravalix brand dravalix:frost_dart");
        assertTrue(out.contains("Hold one Echo Shard to perform the branding ritual."), out);
        assertTrue(out.contains("Branded " + ids[0] + "; its dissonance penalty is suppressed."), out);
        assertTrue(out.contains("That skill already carries your spiritual brand."), out);
        assertTrue(out.contains("Branded " + ids[2]), out);
        assertTrue(out.contains("All three spiritual brand slots are occupied."), out);
        assertTrue(out.contains("You do not possess that registered skill."), out);
        // Of the four shards, three successful brands spent three; refusals cost nothing.
        assertTrue(g.launcher.player.getMainHandItem().getCount() == 1);
    }

    @Test
    void hybridizeAndRealignNeedIndexedSkillsAndTheirReagents() {
        Game g = lizardman();
        g.run(grants(SpiritualAttunement.ELEMENTAL, 0, 10));
        // Forty-nine versatile skills is one short of the 50 needed for hybrid shifting.
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 49));
        String out = g.run("/dravalix hybridize plasma", "/dravalix hybridize elemental", "/dravalix hybridize versatile",
                "/dravalix realign plasma", "/dravalix realign versatile");
        assertTrue(out.contains("Unknown attunement. Use universal, versatile, darkness, light, or elemental."), out);
        assertTrue(out.contains("That is already your primary attunement."), out);
        assertTrue(out.contains("Hybrid shifting requires 50 versatile skills; Registry count is 49."), out);
        assertTrue(out.contains("[chat] Unknown attunement."), out);
        assertTrue(out.contains("Core realignment requires ascension and 200 indexed versatile skills."), out);
        g.run(grants(SpiritualAttunement.VERSATILE, 49, 1));
        // The first attempt lacks Dragon's Breath, the second forms the hybrid, and the third
        // finds it still recovering.
        out = g.run("/dravalix hybridize versatile", "give minecraft:dragon_breath 2", "/dravalix hybridize versatile", "/dravalix hybridize versatile");
        assertTrue(out.contains("Hold one Dragon's Breath to perform the hybrid ritual."), out);
        assertTrue(out.contains("Hybrid shift formed with Human resonance for 30 seconds."), out);
        assertTrue(out.contains("Hybrid shifting is still recovering."), out);
        // 150 more versatile skills bring the count to 200, the realignment threshold.
        g.run(grants(SpiritualAttunement.VERSATILE, 50, 150));
        // Ascension is reached with a Nether Star, but the first realign fails without a Beacon
        // and the second succeeds.
        out = g.run("give minecraft:nether_star", "/dravalix ascend", "/dravalix realign versatile", "give minecraft:beacon",
                "/dravalix realign versatile", "/dravalix attunement");
        assertTrue(out.contains("Hold one Beacon to conduct the late-game core ritual."), out);
        assertTrue(out.contains("Core realignment complete. Ascension must be earned again in the new vessel."), out);
        assertTrue(out.contains("Primary attunement permanently realigned to Human."), out);
        assertTrue(out.contains(" - primary=versatile (Human), resonance tier=V"), out);
        // Realignment clears ascension, so the new report shows None.
        assertTrue(out.contains("ascension=None"), out);
    }

    @Test
    void purgePaysMagiculesToForgetOpposedSkills() {
        Game g = new Game();
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 2));
        String out = g.run("/dravalix purge");
        assertTrue(out.contains("No opposed skills are present."), out);
        g.run(grants(SpiritualAttunement.ELEMENTAL, 0, 2));
        // The purge forgets both elemental skills for 1000 Magicules. The report still counts them
        // in the Registry as opposed, and a repeat purge is refused with the cost message.
        out = g.run("/dravalix purge", "/dravalix attunement", "/dravalix purge");
        assertTrue(out.contains("Purged 2 opposed skill(s) for 1000 Magicules."), out);
        assertTrue(out.contains("opposed skills=2, Registry=4"), out);
        assertTrue(out.contains("The purge requires 1000 Magicules."), out);
        // An elemental skill that was purged can be granted again without an error.
        assertFalse(g.run(grants(SpiritualAttunement.ELEMENTAL, 0, 1)).contains("Could not"));
    }

    @Test
    void cleanseReleasesInfamyFromAnInnocentCopy() {
        Game g = new Game();
        // The first cleanse finds no infamy. Pressing insightful_elder near an iron golem then
        // records one infamy, cleansing without a Ghast Tear is refused, and with the tear the
        // infamy is released.
        String out = g.run("/dravalix cleanse", "/dravalix skill grant @s dravalix:insightful_elder", "spawn minecraft:iron_golem",
                "tick 40", "press dravalix:insightful_elder 0", "/dravalix cleanse", "give minecraft:ghast_tear", "/dravalix cleanse",
                "/dravalix attunement");
        assertTrue(out.contains("The World records no infamy to cleanse."), out);
        assertTrue(out.contains("Hold one Ghast Tear to perform the acknowledgment-cleansing ritual."), out);
        assertTrue(out.contains("The World released 1 infamy."), out);
        assertTrue(out.contains("prestige=0/5, infamy=0"), out);
    }
}
