/*
 * Runs the operator-level /dravalix subcommands against a fresh game and checks both their chat
 * output and their effect on the player's skills. The default player can run every command here,
 * and the last test lowers its permission level to 0 to see which subcommands stay open to a
 * non-operator. The helper owns is the shared check for whether a player holds a skill id. Counts
 * such as 24 used ids and 311 registry ids depend on the data and skills loaded at start.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10-15 as operator: progress <player>, stats, config, validate, skills, skill grant|forget|master. */
class OperatorCommandsTest {
    /**
     * Returns whether the Optional from getSkill is present, so a mastered skill and an unmastered
     * one both count as owned.
     */
    static boolean owns(ServerPlayer p, String id) { return SkillAPI.getSkillsFrom(p).getSkill(ResourceLocation.parse(id)).isPresent(); }

    @Test
    void progressOfAnotherPlayer() {
        Game g = new Game();
        // After the join commands, control is back with the first player, who grants the other
        // joined player heat_nullification. Owning a nullification counts its track as mastered,
        // hence 1/9. The name Nobody never joined, so that selector finds no player.
        String out = g.run("join Alex", "join Player", "/dravalix skill grant Alex tensura:heat_nullification", "/dravalix progress Alex", "/dravalix progress Nobody");
        assertTrue(out.contains("Alex: 1/9 resistance tracks mastered."), out);
        assertTrue(out.contains("[error] No player was found"), out);
    }

    @Test
    void stats() {
        String out = Game.play("spawn minecraft:zombie", "tick 3", "/dravalix stats");
        // One spawned zombie is queued once and has been processed within three ticks, leaving
        // nothing pending.
        assertTrue(out.contains("[chat] Mob skill runtime statistics:\n[chat]  - queued=1, pending=0, processed=1"), out);
    }

    @Test
    void config() {
        String out = Game.play("/dravalix config");
        // Both lines are matched as fragments, so other config lines can be added without breaking
        // the test.
        assertTrue(out.contains(" - potion damage=4.0, mastery=5, maxRounds=4"), out);
        assertTrue(out.contains(" - Adaptive Environments=enabled, threshold=20, decay=1800s"), out);
    }

    @Test
    void validate(@TempDir Path pack) throws IOException {
        // With only the data loaded at start, all 24 used ids are found among the 311 registered
        // ids.
        assertTrue(Game.play("/dravalix validate").contains("Validated 24 used skill id(s) against 311 live Tensura registry id(s).\n[chat]  - All used skill IDs are valid."));
        Path f = pack.resolve("data/extra/mob_skills/creeper.json");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "{\"entity\":\"minecraft:creeper\",\"skills\":[{\"id\":\"tensura:made_up\"},{\"id\":\"tensura:heat_resistance\"}]}");
        String out = new Game(pack).run("/dravalix validate");
        // The added file uses tensura:made_up and tensura:heat_resistance. The count rises by only
        // one, from 24 to 25, so heat_resistance was already counted and made_up is the single new
        // id, which is reported as unknown.
        assertTrue(out.contains("Validated 25 used skill id(s)") && out.contains(" - 1 unknown skill id(s):\n[chat]    tensura:made_up"), out);
    }

    @Test
    void skills() {
        // The filter sovereign matches 8 ids; the empty filter matches all 311 but prints only the
        // first 50.
        String out = Game.play("/dravalix skills sovereign", "/dravalix skills", "/dravalix skills zzzz");
        assertTrue(out.contains("8 matching skill id(s):\n[chat]  - dravalix:archive_sovereign_palimnex"), out);
        assertTrue(out.contains("311 matching skill id(s):") && out.contains(" ... showing first 50 of 311 results."), out);
        assertTrue(out.contains("0 matching skill id(s):"), out);
    }

    @Test
    void skillGrantForgetMaster() {
        Game g = new Game();
        ServerPlayer p = g.launcher.player;
        // Player and @s name the same player here, since the first player runs the commands.
        String out = g.run("/dravalix skill grant Player dravalix:ember_dart", "/dravalix skill grant @s tensura:heat_resistance",
                "/dravalix skill master Player tensura:heat_resistance");
        assertTrue(out.contains("Grant: dravalix:ember_dart -> Player.\n[chat] Grant: tensura:heat_resistance -> Player.\n[chat] Master: tensura:heat_resistance -> Player."), out);
        assertTrue(owns(p, "dravalix:ember_dart"));
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(ResourceLocation.parse("tensura:heat_resistance")).get().isMastered(p));
        // The second forget of the same skill fails, because the skill is no longer owned.
        out = g.run("/dravalix skill forget Player dravalix:ember_dart", "/dravalix skill forget Player dravalix:ember_dart");
        assertTrue(out.contains("Forget: dravalix:ember_dart -> Player.\n[chat] Could not forget dravalix:ember_dart for Player"), out);
        assertFalse(owns(p, "dravalix:ember_dart"));
    }

    @Test
    void skillEditMistakesAndPermission() {
        Game g = new Game();
        // After one successful grant, each later command is a different mistake: a repeat grant,
        // mastering an unowned skill, an id with no namespace (read as minecraft:), an unknown
        // dravalix id, an unknown player, and a missing skill argument.
        String out = g.run("/dravalix skill grant Player tensura:heat_resistance", "/dravalix skill grant Player tensura:heat_resistance",
                "/dravalix skill master Player tensura:cold_resistance", "/dravalix skill grant Player heat_resistance",
                "/dravalix skill grant Player dravalix:nope", "/dravalix skill grant Nobody tensura:heat_resistance", "/dravalix skill grant Player");
        assertTrue(out.contains("Could not grant tensura:heat_resistance for Player; verify its current ownership and requirements."), out);
        assertTrue(out.contains("Could not master tensura:cold_resistance for Player"), out);
        assertTrue(out.contains("Unknown native Tensura skill: minecraft:heat_resistance\n[chat] Unknown native Tensura skill: dravalix:nope"), out);
        assertTrue(out.contains("[error] No player was found\n[error] Unknown or incomplete command"), out);
        assertFalse(owns(g.launcher.player, "tensura:cold_resistance"));
        // a non-operator reaches the open subcommands only
        g.launcher.player.setPermissionLevel(0);
        // Of these five commands, only the plain progress answers in chat. The other four,
        // including progress with a player name, give the four errors counted below, and the grant
        // has no effect.
        out = g.run("/dravalix progress", "/dravalix progress Player", "/dravalix stats", "/dravalix skill grant Player tensura:cold_resistance", "/dravalix skills");
        assertTrue(out.startsWith("[chat] Player: 0/9 resistance tracks mastered."), out);
        assertEquals(4, out.lines().filter(l -> l.startsWith("[error]")).count(), out);
        assertFalse(owns(g.launcher.player, "tensura:cold_resistance"));
    }
}
