/*
 * Checks how mobs receive Tensura skills from mob_skills JSON files. The helper pack writes one
 * such file into a temporary datapack, Game loads that datapack, and the helper mob finds each
 * spawned mob by its type. Rolls are applied after ticks, not on spawn, and each decision is
 * stored in the GRANTED_SKILLS attachment as true or false under the skill id. The tests check
 * that stored decisions are not rolled again and that a mob already holding a skill skips its
 * authored rolls.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobSkillsTest {
    /**
     * Searches within 8 blocks of the player by registry path; getFirst throws on an empty list,
     * so the mob must have been spawned nearby.
     */
    static Mob mob(Game g, String type) {
        return g.launcher.level.getEntitiesOfClass(Mob.class, g.launcher.player.getBoundingBox().inflate(8),
                m -> BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath().equals(type)).getFirst();
    }

    static ManasSkillInstance skill(Mob mob, String id) {
        // Returns null rather than an empty Optional, so the tests can use assertNull and
        // assertNotNull.
        return SkillAPI.getSkillsFrom(mob).getSkill(ResourceLocation.parse(id)).orElse(null);
    }

    /**
     * Returns dir rather than the file, so several pack calls can gather files in one folder
     * before a Game loads it. The skills text is pasted raw into the JSON array.
     */
    static Path pack(Path dir, String entity, String skills) throws Exception {
        Path f = dir.resolve("data/test/mob_skills/" + entity + ".json");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "{\"entity\":\"minecraft:" + entity + "\",\"skills\":[" + skills + "]}");
        return dir;
    }

    @Test
    void joiningMobsGetTheirRollsAndAFallbackLater(@TempDir Path dir) throws Exception {
        Game g = new Game(pack(dir, "zombie", "{\"id\":\"tensura:strengthen_body\",\"mastered\":true}"));
        g.run("spawn minecraft:zombie");
        Mob zombie = mob(g, "zombie");
        // Right after spawn, the roll has not run yet.
        assertNull(skill(zombie, "tensura:strengthen_body"));
        // After ticking, the zombie has its authored skill, mastered as its file says. The pig,
        // which has no file here, is given danger_sense, which the test name calls the fallback.
        g.run("spawn minecraft:pig", "tick 5");
        ManasSkillInstance body = skill(zombie, "tensura:strengthen_body");
        assertTrue(body != null && body.isMastered(zombie));
        assertEquals(Boolean.TRUE, zombie.getData(ModAttachments.GRANTED_SKILLS).get("tensura:strengthen_body"));
        Mob pig = mob(g, "pig");
        assertNotNull(skill(pig, "tensura:danger_sense"));
        assertEquals(Map.of("tensura:danger_sense", true), pig.getData(ModAttachments.GRANTED_SKILLS));
    }

    @Test
    void decisionsPersistAndOwnedSkillsBlockRolls(@TempDir Path dir) throws Exception {
        // Both files go into the same dir, so the second pack call hands Game a folder holding
        // both the zombie file and the cow file.
        pack(dir, "zombie", "{\"id\":\"tensura:poison_resistance\"}");
        Game g = new Game(pack(dir, "cow", "{\"id\":\"tensura:water_breathing\",\"chance\":0.0},{\"id\":\"tensura:gravity_flight\"}"));
        g.run("spawn minecraft:cow", "tick 5");
        Mob cow = mob(g, "cow");
        // The roll with chance 0.0 is recorded as false and not granted; gravity_flight, which
        // gives no chance, is recorded as true.
        assertEquals(Map.of("tensura:water_breathing", false, "tensura:gravity_flight", true), cow.getData(ModAttachments.GRANTED_SKILLS));
        assertNull(skill(cow, "tensura:water_breathing"));
        // joining again is processed again, but a recorded decision is not rolled twice
        SkillAPI.getSkillsFrom(cow).forgetSkill(ResourceLocation.parse("tensura:gravity_flight"), null);
        // Adding the cow again makes it join a second time after gravity_flight was forgotten.
        // Because that decision is already recorded, the skill is not given back, while
        // danger_sense is present.
        g.launcher.level.addFreshEntity(cow);
        g.run("tick 5");
        assertNull(skill(cow, "tensura:gravity_flight"));
        assertNotNull(skill(cow, "tensura:danger_sense"));
        // a mob that already holds a skill gets no authored rolls (onlyIfNoExistingSkills)
        g.run("spawn minecraft:zombie");
        Mob zombie = mob(g, "zombie");
        // The skill is granted before any tick, so the zombie already holds one when its rolls
        // run; poison_resistance from the file is skipped and is missing from the recorded map.
        TensuraCompat.grantSkill(zombie, ResourceLocation.parse("tensura:pain_resistance"), false);
        g.run("tick 5");
        assertNull(skill(zombie, "tensura:poison_resistance"));
        assertEquals(Map.of("tensura:strengthen_body", true), zombie.getData(ModAttachments.GRANTED_SKILLS));
    }
}
