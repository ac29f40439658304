/*
 * Tests that the spiritual anvil and forge blocks give the same results and messages as the
 * soulbind and forge commands. It also checks how attuned items change break speed, item
 * destruction and healing, and how repeated skill presses build environmental residue. Each test
 * makes a fresh Game, feeds it input lines, and checks the returned text along with player and
 * item state. The private tag helper reads an item's custom data so the attunement keys and
 * counters can be asserted.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;
import net.dravalix.skills.CatalogSkillCatalog;
import net.dravalix.skills.CatalogSkillTier;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class SpiritualEquipmentTest {
    @Test
    void anvilBlockSoulbindsLikeTheCommand() {
        Game g = new Game();
        // The first two uses on the anvil are refused: one with an empty hand, one with a sword
        // but no Echo Shard. Three shards and a fresh sword then allow binds, and the sneaking use
        // and the secondary command test the dual bind.
        String out = g.run("setblock 2 64 0 dravalix:spiritual_anvil", "useon 2 64 0", "give minecraft:iron_sword", "useon 2 64 0",
                "give minecraft:echo_shard 3", "give minecraft:iron_sword", "useon 2 64 0", "sneak on", "useon 2 64 0", "/dravalix soulbind", "/dravalix soulbind secondary");
        // Action-bar lines are removed together with their newline, so only the chat lines are
        // compared in order.
        assertEquals("""
                [chat] Hold a damageable weapon, tool, or armor piece.
                [chat] Soulbinding consumes one Echo Shard.
                [chat] The held item is now Soulbound.
                [chat] The held item is now Soulbound.
                [chat] Dual Attunement requires Resonance Tier III.""", out.replaceAll("\\[actionbar].*\n", ""));
        assertEquals(1, g.launcher.player.getInventory().countItem(Items.ECHO_SHARD)); // the refused dual bind costs nothing
        // The first successful bind stores VERSATILE as the primary attunement in the item's
        // custom data.
        assertEquals("VERSATILE", tag(g.launcher.player.getMainHandItem()).getString("dravalix_primary_attunement"));
    }

    @Test
    void forgeBlockHybridizesLikeTheCommand() {
        Game g = new Game();
        // A sword with a pickaxe fails the same-type rule, and two swords with no reagents fail
        // the cost rule. With two Dragon's Breath and two Echo Shards, the block use and then the
        // command each perform one hybridization.
        String out = g.run("setblock 4 64 0 dravalix:spiritual_forge", "give minecraft:iron_sword", "give minecraft:iron_pickaxe offhand", "useon 4 64 0",
                "give minecraft:iron_sword offhand", "useon 4 64 0", "give minecraft:dragon_breath 2", "give minecraft:echo_shard 2",
                "give minecraft:iron_sword", "useon 4 64 0", "give minecraft:iron_sword offhand", "/dravalix forge");
        assertEquals("""
                [chat] Hold two damageable items of the same type, one in each hand.
                [chat] Hybridization consumes Dragon's Breath and an Echo Shard or Codex Fragment.
                [chat] The Forge preserved half of both parents' durability and enchantments.
                [chat] The Forge preserved half of both parents' durability and enchantments.""", out.replaceAll("\\[actionbar].*\n?", "").strip());
        var p = g.launcher.player;
        // Both forge steps add to the counter on the main-hand item, which reaches 2, and each
        // spends one Dragon's Breath.
        assertEquals(2, tag(p.getMainHandItem()).getInt("dravalix_hybridizations"));
        assertEquals(0, p.getInventory().countItem(Items.DRAGON_BREATH));
        // The vanilla anvil refuses a hybrid.
        assertTrue(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(p.getMainHandItem(), new ItemStack(Items.IRON_SWORD), "", 0, p)).isCanceled());
        // Two plain swords are not cancelled, which shows the refusal depends on the hybrid item
        // and not on the anvil event itself.
        assertFalse(NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(new ItemStack(Items.IRON_SWORD), new ItemStack(Items.IRON_SWORD), "", 0, p)).isCanceled());
    }

    @Test
    void attunedEquipmentEvents() {
        Game g = new Game();
        // Granting every common-tier catalogue skill, then ticking 20 so the per-second sync
        // counts them, gives the resonance tier that the dual bind below needs.
        for (var d : CatalogSkillCatalog.all()) if (d.tier() == CatalogSkillTier.COMMON) g.run("/dravalix skill grant Player " + d.resourceId());
        g.run("tick 20", "give minecraft:echo_shard 8", "give minecraft:iron_pickaxe", "/dravalix soulbind", "/dravalix soulbind secondary");
        var p = g.launcher.player;
        ItemStack pick = p.getMainHandItem();
        assertEquals("UNIVERSAL", tag(pick).getString("dravalix_secondary_attunement")); // resonance tier V allows the dual bind
        // Versatile primary: +5% break speed.
        assertEquals(1.05f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, Blocks.STONE.defaultBlockState(), 1F, Optional.empty())).getNewSpeed(), 1e-5);
        // Universal: a destroyed item comes back, at one durability, 5% of the time.
        for (int i = 0; i < 400 && p.getMainHandItem().isEmpty() || i == 0; i++) {
            p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            NeoForge.EVENT_BUS.post(new PlayerDestroyItemEvent(p, pick, InteractionHand.MAIN_HAND));
        }
        // One durability left means the damage value is the maximum damage minus one.
        assertEquals(pick.getMaxDamage() - 1, p.getMainHandItem().getDamageValue());
        // Light (the third secondary) on worn armour: healing +2%.
        String out = g.run("give minecraft:iron_chestplate", "/dravalix soulbind secondary", "/dravalix soulbind secondary", "/dravalix soulbind secondary");
        assertTrue(out.endsWith("[chat] The held item is now Soulbound with LIGHT."), out);
        // Using the chestplate equips it, and 10 damage leaves enough missing health for the
        // potion to heal in full.
        g.run("use", "hurt minecraft:generic 10"); // worn
        float before = p.getHealth();
        g.run("give minecraft:potion minecraft:healing", "use");
        // The healing potion restores 4 health, and a 2% bonus gives 4 × 1.02 = 4.08.
        assertEquals(4.08f, p.getHealth() - before, 1e-4);
    }

    @Test
    void adaptiveEnvironmentResidue() {
        Game g = new Game();
        // Alerts for the adaptation category go to chat so the state change can be read. The
        // single pebble shot adds one earth residue, and the ticks between presses space out the
        // casts.
        String out = g.run("/dravalix environment", "/dravalix skill grant Player dravalix:ember_dart", "/dravalix skill grant Player dravalix:pebble_shot",
                "/dravalix alerts channel adaptation chat", "spawn minecraft:wither", "press dravalix:pebble_shot", "tick 130");
        assertTrue(out.startsWith("[chat] Environmental Echo: Dormant (0s remaining)"), out);
        // Nineteen ember darts here plus one more below make 20 fire residue. The status read
        // before the last dart still reports the state as forming.
        for (int i = 0; i < 19; i++) g.run("press dravalix:ember_dart", "tick 130");
        out = g.run("/dravalix environment", "press dravalix:ember_dart", "tick 20", "/dravalix environment");
        assertTrue(out.startsWith("[chat] Environmental Echo: Residue Forming ("), out);
        assertTrue(out.contains("[chat] [Codex / Adaptation] Environmental State formed: Scorched."), out);
        // Ticking 20 after the state forms uses up one second, so 1799 seconds remain.
        assertTrue(out.contains("Environmental Echo: Scorched (1799s remaining)") && out.contains(" - fire residue: 20") && out.contains(" - earth residue: 1"), out);
    }

    /**
     * An item without custom data falls back to CustomData.EMPTY, so a missing key reads as "" or
     * 0 instead of failing.
     */
    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
