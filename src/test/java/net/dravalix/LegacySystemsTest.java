/*
 * Exercises skills in the slimeylegacy namespace through the launcher. It grants them by command,
 * presses them with a numeric argument, switches the controlled player with join, and advances
 * time with tick. The first test follows Last Light, Guardian's Oath and two location records
 * across a death and respawn. The second checks effects that are applied per second and that
 * expire. Later assertions rely on the state left by earlier steps, so the steps cannot be
 * reordered.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class LegacySystemsTest {
    @Test
    void lastLightGuardianOathAndRecordsAcrossRespawn() {
        Game g = new Game();
        for (String s : "hestia polaris mnemosyne".split(" ")) g.run("/dravalix skill grant @s slimeylegacy:" + s);
        g.run("press slimeylegacy:polaris 0");
        // With no other player present, Last Light refuses to start.
        assertTrue(g.run("press slimeylegacy:hestia 3").contains("[chat] Last Light needs a nearby player ally to protect."));
        ServerPlayer first = g.launcher.player;
        // join switches launcher.player to a second player named Ally, who is given hestia and
        // aegion and then casts Last Light on Player.
        String out = g.run("join Ally", "/dravalix skill grant @s slimeylegacy:hestia", "/dravalix skill grant @s slimeylegacy:aegion", "press slimeylegacy:hestia 3");
        assertTrue(out.contains("Last Light now protects Player for ten minutes."), out);
        ServerPlayer ally = g.launcher.player;
        // Control returns to the first player, so the following hurt commands hit Player, not
        // Ally.
        g.run("join Player");
        // A lethal 100 damage becomes a revival at 1 health with Regeneration amplifier 2, and the
        // same ServerPlayer object stays in place.
        assertTrue(g.run("hurt minecraft:generic 100").contains("[chat] Last Light revived you."));
        assertSame(first, g.launcher.player);
        assertEquals(1F, first.getHealth());
        assertEquals(2, first.getEffect(MobEffects.REGENERATION).getAmplifier());
        // The second lethal hit is not revived, so the player respawns as a new ServerPlayer
        // object.
        g.run("hurt minecraft:generic 100");
        assertNotSame(first, g.launcher.player);
        // After the respawn, both records still report 0, 64, 0.
        out = g.run("press slimeylegacy:mnemosyne 0", "press slimeylegacy:polaris 1");
        assertTrue(out.contains("Death Replay location: 0, 64, 0"), out);
        assertTrue(out.contains("Safe Path compass points to 0, 64, 0 [minecraft:overworld]"), out);

        // After Ally presses aegion, 10 damage leaves Player at 16 rather than 10 while Ally loses
        // health, so part of the hit is shared.
        out = g.run("join Ally", "press slimeylegacy:aegion 2", "join Player", "hurt minecraft:generic 10");
        assertTrue(out.contains("Protective Exchange will share Player's damage for two minutes."), out);
        assertTrue(out.contains("[chat] Guardian's Oath absorbed damage for Player."), out);
        assertEquals(16F, g.launcher.player.getHealth(), 0.01F);
        assertTrue(ally.getHealth() < 20F);
    }

    @Test
    void perSecondScaffoldingSanctuaryAndMaestroQueue() {
        Game g = new Game();
        ServerPlayer p = g.launcher.player;
        for (String s : "daedalus hestia maestro".split(" ")) g.run("/dravalix skill grant @s slimeylegacy:" + s);
        // The scaffolding raised by this press lies above the player's position, and that block is
        // checked again once it has expired.
        assertTrue(g.run("press slimeylegacy:daedalus 3").contains("Instant Scaffolding raised 6 temporary blocks for 30 seconds."));
        BlockPos above = p.blockPosition().above();
        assertTrue(g.launcher.level.getBlockState(above).is(Blocks.SCAFFOLDING));
        // With Sanctuary and the Maestro queue running, one second of ticks is enough for the
        // nearby pig to get Haste amplifier 1.
        g.run("press slimeylegacy:hestia 0", "spawn minecraft:pig", "press slimeylegacy:maestro 2", "tick 20");
        Animal pig = g.launcher.level.getEntitiesOfClass(Animal.class, p.getBoundingBox().inflate(8)).getFirst();
        assertEquals(1, pig.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        // Poison added while Sanctuary runs is gone after 20 ticks, and Resistance is given in its
        // place.
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        g.run("tick 20");
        assertFalse(p.hasEffect(MobEffects.POISON));
        assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // Once the pig's effects are stripped, Haste returns after 60 ticks, which shows it is
        // applied again while the queue runs.
        pig.removeAllEffects();
        g.run("tick 60");
        assertEquals(1, pig.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        pig.removeAllEffects();
        // By this point 140 ticks have run and the buff is no longer applied again.
        g.run("tick 40");
        assertFalse(pig.hasEffect(MobEffects.DIG_SPEED));
        // This brings the total to 700 ticks since the press, past the 30 seconds (600 ticks) the
        // scaffolding was raised for, so the block is air again.
        g.run("tick 560");
        assertTrue(g.launcher.level.getBlockState(above).isAir());
        // After 1300 ticks in all, Sanctuary no longer clears new poison.
        g.run("tick 600");
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        g.run("tick 20");
        assertTrue(p.hasEffect(MobEffects.POISON));
    }
}
