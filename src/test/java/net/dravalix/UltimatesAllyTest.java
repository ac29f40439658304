/*
 * Tests three ultimates that act on another player, using the helpers statically imported from
 * UltimatesTest. game grants the skill along with plenty of Magicule, ally joins a second player,
 * run turns "id N" into press lines, and has checks for substrings. Each test presses modes 0 to 4
 * in order, then checks the messages and the effects or positions of both players.
 */
package net.dravalix;

import static net.dravalix.UltimatesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** Jobs 53-65 (cont.): Hestia, Aegion, Euphonia, with a second player near. */
class UltimatesAllyTest {
    @Test
    void hestia() {
        Game g = game("hestia");
        var ally = ally(g);
        ally.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        // One hundred ticks let the passive run before the poison is checked.
        run(g, "tick 100");
        assertFalse(ally.hasEffect(MobEffects.POISON)); // passive cleanses within 10 blocks
        // All five modes are pressed in one run; the messages checked cover modes 0, 1 and 2.
        String out = run(g, "hestia 0;hestia 1;hestia 2;hestia 3;hestia 4");
        has(out, "Sanctuary Field established here for one minute.", "Last Light now protects Ally for ten minutes.", "Eternal Sanctuary established here for five minutes.");
        assertEquals(0.5, ally.getX(), 1e-6); // pulled to the user by Guardian's Embrace
        assertTrue(ally.hasEffect(MobEffects.REGENERATION));
    }

    @Test
    void aegion() {
        Game g = game("aegion");
        var p = g.launcher.player;
        run(g, "hurt minecraft:generic 10");
        // From 20 health, 10 damage at 60% takes 6, which leaves 14.
        assertEquals(14F, p.getHealth(), 1e-4); // passive keeps 60% of the damage
        var ally = ally(g);
        String out = run(g, "aegion 0;aegion 1;aegion 2;aegion 3;aegion 4");
        has(out, "Interception protected Ally.", "Protective Exchange will share Ally's damage for two minutes.", "[actionbar] Citadel of the Guardian");
        assertEquals(2.5, p.getX(), 1e-6); // moved to the ally
        assertEquals(1, ally.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));
    }

    @Test
    void euphonia() {
        Game g = game("euphonia");
        var p = g.launcher.player;
        // Mode 0 is pressed before any ally exists, so it must refuse.
        has(run(g, "euphonia 0"), "No nearby player is available for Harmonic Link.");
        var ally = ally(g);
        // The ally joins, is granted euclid and presses its mode 2, which starts that mode's
        // cooldown. Control then returns to Player.
        run(g, "join Ally;/dravalix skill grant @s slimeylegacy:euclid;euclid 2;join Player");
        ally.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 400, 0));
        String out = run(g, "tick 100;euphonia 0;euphonia 1;euphonia 2;euphonia 3;euphonia 4");
        has(out, "Harmonic Link established with Ally.", "Resonance Pulse shared", "[actionbar] Symphony of Unity");
        // After the sequence, the ally's euclid mode 2 is no longer on cooldown.
        assertFalse(SkillAPI.getSkillsFrom(ally).getSkill(ResourceLocation.parse("slimeylegacy:euclid")).orElseThrow().onCoolDown(2));
        assertFalse(ally.hasEffect(MobEffects.WEAKNESS));
        assertTrue(ally.hasEffect(MobEffects.DIG_SPEED) && p.hasEffect(MobEffects.REGENERATION));
    }
}
