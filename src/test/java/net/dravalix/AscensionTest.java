/*
 * Checks ascension, the native Unique awakening tied to Magicules, the ascensionpower command and
 * prestige through command scripts on the Game harness. Each test asserts on the chat text and on
 * the player's skills and effects. grants from WorldLanguageCommandsTest supplies skills of a
 * given attunement.
 */
package net.dravalix;

import static net.dravalix.WorldLanguageCommandsTest.grants;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.worldlanguage.SpiritualAttunement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** World Language jobs 24, 25, 28: ascend with passives and native Unique awakening, ascensionpower, prestige. */
class AscensionTest {
    static final ResourceLocation WILL_OF_MAN = ResourceLocation.fromNamespaceAndPath("dravalix", "will_of_man");

    @Test
    void ascendAwakensTheNativeUniqueAtTheMagiculeThreshold() {
        Game g = new Game();
        // The ascend attempt fails until ten skills match the primary attunement.
        String out = g.run("click 170 205", "/dravalix ascend");
        assertTrue(out.contains("Ascension requires ten skills matching your primary attunement."), out);
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 10));
        // The first ascend lacks a Nether Star, the second succeeds, and the third is refused
        // because the player has already ascended.
        out = g.run("/dravalix ascend", "give minecraft:nether_star", "/dravalix ascend", "/dravalix ascend", "tick 20", "/dravalix attunement");
        assertTrue(out.contains("Hold one Nether Star to complete the ascension ritual."), out);
        assertTrue(out.contains("The World acknowledges your ascension: Mortal King."), out);
        assertTrue(out.contains("Ascended as Mortal King. The native Unique Skill dravalix:will_of_man will awaken automatically at 1000 Magicules; current Magicules: 800."), out);
        assertTrue(out.contains("You have already ascended as Mortal King."), out);
        assertTrue(out.contains(" - native Unique awakening: 800/1000 Magicules"), out);
        // Luck is the visible Mortal King passive.
        assertTrue(g.launcher.player.hasEffect(MobEffects.LUCK), "Mortal King passive");
        // At 800 Magicules the native Unique is not yet held.
        assertEquals(Boolean.FALSE, TensuraCompat.hasSkill(g.launcher.player, WILL_OF_MAN));
        // Raising Magicules to 1000 lets the following ticks awaken the skill.
        TensuraStorages.getExistenceFrom(g.launcher.player).setMagicule(1000);
        out = g.run("tick 20", "/dravalix registry will");
        assertTrue(out.contains("Magicule threshold reached. Mortal King's native Unique Skill has awakened: dravalix:will_of_man."), out);
        // The awakened skill is listed in the registry with Unknown as its original owner.
        assertTrue(out.contains("dravalix:will_of_man - Mortal King native awakening at 1000 Magicules from Unknown"), out);
        assertEquals(Boolean.TRUE, TensuraCompat.hasSkill(g.launcher.player, WILL_OF_MAN));
    }

    @Test
    void ascendAtTheThresholdAwakensAtOnceAndPowerPointsToTheSkill() {
        Game g = new Game();
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 10));
        // ascensionpower is refused before ascending and names the native skill afterwards.
        String out = g.run("/dravalix ascensionpower", "give minecraft:nether_star", "/dravalix ascend", "/dravalix ascensionpower");
        assertTrue(out.contains("Ascend before invoking an ascension power."), out);
        // Here the skill awakens within the ascend step itself, with no later Magicule check.
        assertTrue(out.contains("Ascended as Mortal King and awakened the native Unique Skill dravalix:will_of_man."), out);
        assertTrue(out.contains("Select and activate the native Tensura skill dravalix:will_of_man from your skill interface."), out);
    }

    @Test
    void prestigeNeedsAscensionAndConfirmationThenReleasesCatalogSkills() {
        Game g = new Game();
        g.run("tick 20");
        // One hundred skills, the prestige minimum named in the refusal message.
        g.run(grants(SpiritualAttunement.VERSATILE, 0, 100));
        // Prestige is refused before ascending. After ascending it first asks for confirmation,
        // then the confirm succeeds, and a second confirm runs after the attunement readout.
        String out = g.run("tick 20", "/dravalix prestige", "give minecraft:nether_star", "/dravalix ascend", "/dravalix prestige",
                "/dravalix prestige confirm", "/dravalix attunement", "/dravalix prestige confirm");
        assertTrue(out.contains("The World acknowledges a new title: Master."), out);
        assertTrue(out.contains("Prestige requires ascension and at least 100 indexed skills."), out);
        assertTrue(out.contains("This forgets all Oozy Codex catalog skills. Run /dravalix prestige confirm."), out);
        // Prestige adds 5% permanent power and releases all 100 catalog skills.
        assertTrue(out.contains("Prestige 1 achieved. Permanent power increased by 5%; 100 Oozy catalog skill(s) were released."), out);
        // Ascension is reset to None, so a further prestige needs a new ascension.
        assertTrue(out.contains("ascension=None, prestige=1/5"), out);
        assertTrue(out.contains("Registry=101"), out);
        // The refusal appears again after the success, produced by the final confirm.
        assertTrue(out.lastIndexOf("Prestige requires ascension") > out.indexOf("Prestige 1 achieved"), out);
    }
}
