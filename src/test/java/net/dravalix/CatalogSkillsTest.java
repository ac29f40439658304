/*
 * Presses catalog skills through scripted commands and checks activation messages, cooldown
 * refusals, mastery gain, mode passives, ascension-form gating, and the Insightful Elder skill's
 * attribute bonus, appraisal and copy slots. The skill helper reads a skill from an entity's skill
 * storage by id and gives null when it is absent, so assertNull and assertNotNull can tell a
 * missing skill from a granted one.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import java.util.ArrayList;
import java.util.List;
import net.dravalix.attachment.ModAttachments;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.Test;

class CatalogSkillsTest {
    static ManasSkillInstance skill(LivingEntity e, String id) {
        return SkillAPI.getSkillsFrom(e).getSkill(ResourceLocation.parse(id)).orElse(null);
    }

    @Test
    void catalogPressRunsAspectCooldownMasteryAndPassive() {
        Game g = new Game();
        var p = g.launcher.player;
        // The second press follows at once and meets the cooldown, and flame_dominion was never
        // granted, so it is refused.
        String out = g.run("/dravalix skill grant @s dravalix:ember_dart", "spawn minecraft:zombie",
                "press dravalix:ember_dart", "press dravalix:ember_dart", "press dravalix:flame_dominion");
        assertTrue(out.contains("[chat] Ember Dart: Flame\n[chat] Ember Dart is on cooldown for 6s."), out);
        assertTrue(out.contains("[chat] You do not have the skill dravalix:flame_dominion."), out);
        Monster zombie = g.launcher.level.getEntitiesOfClass(Monster.class, p.getBoundingBox().inflate(8)).getFirst();
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() && zombie.isOnFire());
        assertTrue(skill(p, "dravalix:ember_dart").getMastery() > 0);
        // Effects are cleared first, so the fire resistance found after 20 ticks (one second) must
        // come from the first mode's passive.
        p.removeAllEffects();
        g.run("tick 20");
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE), "passive of the first mode");
    }

    @Test
    void ascensionNativeSkillAnswersOnlyItsForm() {
        Game g = new Game();
        // Ten skills are granted before the ritual. The first ascend, without a Nether Star in
        // hand, is refused, and the second succeeds once one is held.
        for (String s : "impact_roll breeze_nudge pebble_shot ankle_snare breath_control armor_familiarity quick_strike gust_step stone_skin gust_brace".split(" "))
            g.run("/dravalix skill grant @s dravalix:" + s);
        // Will of Man matches the form reached and fires, and its second press hits the 300s
        // cooldown. Predator's Banquet gets the form-mismatch refusal, so its mastery stays 0.
        String out = g.run("/dravalix ascend", "give minecraft:nether_star", "/dravalix ascend",
                "press dravalix:will_of_man", "press dravalix:will_of_man",
                "/dravalix skill grant @s dravalix:predators_banquet", "press dravalix:predators_banquet");
        assertTrue(out.contains("[chat] Hold one Nether Star to complete the ascension ritual."), out);
        assertTrue(out.contains("[chat] This ascension skill does not match your current spiritual form."), out);
        assertTrue(out.contains("[chat] Mortal King's native Unique Skill answered your call.\n[chat] Will of Man is on cooldown for 300s."), out);
        // Amplifier 1 is Strength II.
        assertEquals(1, g.launcher.player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertTrue(skill(g.launcher.player, "dravalix:will_of_man").getMastery() > 0);
        assertEquals(0, skill(g.launcher.player, "dravalix:predators_banquet").getMastery());
    }

    @Test
    void insightfulElderBonusCopyAndAnalysis() {
        Game g = new Game();
        var p = g.launcher.player;
        g.run("/dravalix skill grant @s dravalix:insightful_elder");
        // Owning Insightful Elder raises ability learning gain to 3.0, and forgetting it at the
        // end returns it to 1.0.
        assertEquals(3.0, p.getAttributeValue(TensuraAttributes.ABILITY_LEARNING_GAIN));
        // With no creature in view, the press answers only on the action bar.
        assertEquals("[actionbar] No creature in view.", g.run("press dravalix:insightful_elder"));
        g.run("spawn minecraft:zombie", "tick 60");
        // The press with argument 1 starts a parallel analysis that finishes within the next 200
        // ticks. Only after that can a plain press copy Strengthen Body into the first of three
        // slots, and the press after that hits a 600s cooldown.
        String out = g.run("press dravalix:insightful_elder 1", "tick 200");
        assertTrue(out.contains("Parallel Analysis: Zombie has been fully appraised."), out);
        assertNull(skill(p, "tensura:strengthen_body"));
        assertEquals("[chat] Copied Strengthen Body (1/3 slots).", g.run("press dravalix:insightful_elder"));
        assertNotNull(skill(p, "tensura:strengthen_body"));
        assertTrue(g.run("press dravalix:insightful_elder").contains("on cooldown for 600s"));
        g.run("/dravalix skill forget @s dravalix:insightful_elder");
        assertEquals(1.0, p.getAttributeValue(TensuraAttributes.ABILITY_LEARNING_GAIN));
    }

    @Test
    void insightfulElderRefusesAFullCopySlotAndAMobWithNothingNew() {
        Game g = new Game();
        var p = g.launcher.player;
        g.run("/dravalix skill grant @s dravalix:insightful_elder", "spawn minecraft:zombie", "tick 60");
        // Four stored entries, one of them not a real skill, exceed the three slots. The press
        // refuses as full, and afterwards the stored list holds three entries.
        p.setData(ModAttachments.INSIGHTFUL_ELDER_COPIES, new ArrayList<>(List.of("tensura:danger_sense",
                "tensura:water_breathing", "tensura:gravity_flight", "tensura:no_such_skill")));
        assertEquals("[chat] All 3 copy slots are full.", g.run("press dravalix:insightful_elder"));
        assertEquals(3, p.getData(ModAttachments.INSIGHTFUL_ELDER_COPIES).size());
        p.setData(ModAttachments.INSIGHTFUL_ELDER_COPIES, new ArrayList<>());
        // With the slots emptied but Strengthen Body already owned, the zombie offers nothing new
        // to copy.
        g.run("/dravalix skill grant @s tensura:strengthen_body", "tick 60");
        assertEquals("[chat] Zombie has no skill you can copy.", g.run("press dravalix:insightful_elder"));
    }
}
