/*
 * Drives the Legacy Awakening Grimoire as a two-step exchange. `open` sends the player the ids of
 * currently eligible Ultimate skills. The client answers with a select payload, which `select`
 * handles on the server thread. That step re-checks the held item and eligibility before consuming
 * one grimoire and recording the acquisition.
 */
package net.dravalix.legacy;

import com.obvatia.slimeylegacy.SlimeyAwakening;
import com.obvatia.slimeylegacy.SlimeySkills;
import com.obvatia.slimeylegacy.UltimateSkill;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dravalix.network.LegacyChoicePayload;
import net.dravalix.network.LegacySelectPayload;
import net.dravalix.potion.ModItems;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class LegacyGrimoireManager {
    /**
     * Returns false, and sends no payload, when nothing qualifies; otherwise it sends the eligible
     * ids and returns true.
     */
    public static boolean open(ServerPlayer player) {
        List<UltimateSkill> eligible = SlimeyAwakening.eligibleSkills(player);
        if (eligible.isEmpty()) {
            player.sendSystemMessage(Component.literal(
                "No Legacy Ultimate currently qualifies. The Grimoire remains intact."
            ));
            return false;
        }
        PacketDistributor.sendToPlayer(player, new LegacyChoicePayload(
            eligible.stream().map(UltimateSkill::id).toList()
        ));
        return true;
    }

    public static void handleSelect(LegacySelectPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        context.enqueueWork(() -> select(player, payload.skillId()));
    }

    /**
     * The grimoire must still be in hand when the choice arrives, since time passes between `open`
     * and the reply.
     */
    private static void select(ServerPlayer player, String requested) {
        ItemStack grimoire = heldGrimoire(player);
        if (grimoire.isEmpty()) {
            player.sendSystemMessage(Component.literal(
                "Hold the Legacy Awakening Grimoire while confirming a choice."
            ));
            return;
        }
        // The requested id is matched against every UltimateSkill value, so an unknown string from
        // the client becomes null rather than an error.
        UltimateSkill skill = Arrays.stream(UltimateSkill.values())
            .filter(value -> value.id().equals(requested))
            .findFirst()
            .orElse(null);
        // Eligibility is checked again because the list sent by `open` may be stale; any failure
        // here returns before the grimoire is shrunk.
        if (skill == null || !SlimeyAwakening.awakenEligible(player, skill)) {
            player.sendSystemMessage(Component.literal(
                "That Legacy awakening is no longer eligible. The Grimoire remains intact."
            ));
            return;
        }
        // Players with instabuild keep the grimoire.
        if (!player.getAbilities().instabuild) {
            grimoire.shrink(1);
        }
        WorldLanguageManager.recordAcquisition(
            player,
            SlimeySkills.id(skill),
            "Chosen Legacy Awakening Grimoire",
            null,
            false
        );
        player.sendSystemMessage(Component.translatable(
            "message.dravalix.legacy_grimoire.awakened",
            Component.translatable("slimeylegacy.skill." + skill.id())
        ));
    }

    /**
     * The main hand is checked first, so with a grimoire in both hands the main-hand stack is the
     * one consumed.
     */
    private static ItemStack heldGrimoire(ServerPlayer player) {
        if (player.getMainHandItem().is(ModItems.LEGACY_AWAKENING_GRIMOIRE)) {
            return player.getMainHandItem();
        }
        if (player.getOffhandItem().is(ModItems.LEGACY_AWAKENING_GRIMOIRE)) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    private LegacyGrimoireManager() {
    }
}
