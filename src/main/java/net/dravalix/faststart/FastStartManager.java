/*
 * Runs the server side of the Fast Start claim offered from the Tensura reincarnation menu.
 * Clients send a state request or a claim tagged with a container id, and each handler queues its
 * work onto the server thread. `availability` decides whether the player's open menu qualifies.
 * `claim` then validates the race choice, commits it through the menu, grants the reward skills
 * and marks the player as claimed. Every failed path ends by sending a fresh state payload so the
 * client screen can redraw, while success closes the container instead.
 */
package net.dravalix.faststart;

import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dravalix.DravaLix;
import net.dravalix.acquisition.CharacterResetManager;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.network.FastStartClaimPayload;
import net.dravalix.network.FastStartStatePayload;
import net.dravalix.network.FastStartStateRequestPayload;
import net.dravalix.skills.ModSkills;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class FastStartManager {
    private static final ResourceLocation HEAT_RESISTANCE =
        ResourceLocation.fromNamespaceAndPath("tensura", "heat_resistance");
    private static final ResourceLocation PAIN_RESISTANCE =
        ResourceLocation.fromNamespaceAndPath("tensura", "pain_resistance");
    private static final ResourceLocation PIERCE_RESISTANCE =
        ResourceLocation.fromNamespaceAndPath("tensura", "pierce_resistance");
    /**
     * The four skills granted by a claim, in grant order; the same list is checked for
     * registration before anything changes.
     */
    public static final List<ResourceLocation> REWARDS = List.of(
        ModSkills.INSIGHTFUL_ELDER_ID,
        HEAT_RESISTANCE,
        PAIN_RESISTANCE,
        PIERCE_RESISTANCE
    );

    /**
     * Packet entry point: payloads whose sender is not a ServerPlayer are dropped, and the work
     * itself runs through enqueueWork so it can touch player and menu state.
     */
    public static void handleStateRequest(
        FastStartStateRequestPayload payload,
        IPayloadContext context
    ) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        context.enqueueWork(() -> sendState(player, payload.containerId()));
    }

    public static void handleClaim(
        FastStartClaimPayload payload,
        IPayloadContext context
    ) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        context.enqueueWork(() -> claim(player, payload.containerId()));
    }

    /**
     * Order matters: every check that can fail without side effects runs first, then the race
     * commit, and only then the skill grants, so a rejected claim changes nothing before the
     * commit.
     */
    private static void claim(ServerPlayer player, int containerId) {
        Availability availability = availability(player, containerId);
        if (!availability.enabled()) {
            player.sendSystemMessage(Component.translatable(availability.reasonKey()));
            sendState(player, containerId);
            return;
        }

        ReincarnationMenu menu = availability.menu();
        // Valid indices run from 0 to the race pool size inclusive. For a pool of 5, index 5 is
        // accepted only while the random race pool has entries, and 6 or -1 are always rejected.
        int selectedIndex = menu.selectedManasRaceIndex.get();
        if (
            selectedIndex < 0
                || selectedIndex > menu.getRacePool().size()
                || selectedIndex == menu.getRacePool().size()
                    && menu.getRandomRacePool().isEmpty()
        ) {
            player.sendSystemMessage(Component.translatable(
                "message.dravalix.fast_start.invalid_selection"
            ));
            sendState(player, containerId);
            return;
        }
        // If any reward is not registered, the claim stops here, before the race is committed, so
        // a partly grantable reward set never starts.
        if (REWARDS.stream().anyMatch(id -> !TensuraCompat.isSkillRegistered(id))) {
            player.sendSystemMessage(Component.translatable("message.dravalix.fast_start.missing_skills"));
            sendState(player, containerId);
            return;
        }

        // A false return or a RuntimeException from the menu button call both end the claim with
        // no skills granted; the exception is logged rather than propagated to the packet handler.
        try {
            if (!menu.clickMenuButton(player, -2)) {
                player.sendSystemMessage(Component.translatable(
                    "message.dravalix.fast_start.invalid_selection"
                ));
                sendState(player, containerId);
                return;
            }
        } catch (RuntimeException exception) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Fast Start could not commit {}'s selected race: {}",
                player.getGameProfile().getName(),
                exception.toString());
            player.sendSystemMessage(Component.translatable(
                "message.dravalix.fast_start.invalid_selection"
            ));
            sendState(player, containerId);
            return;
        }

        // Only skills this claim actually grants are recorded, so a rollback or acquisition log
        // never touches skills the player already held.
        List<ResourceLocation> newlyGranted = new ArrayList<>();
        for (ResourceLocation skillId : REWARDS) {
            Boolean owned = TensuraCompat.hasSkill(player, skillId);
            // An unknown ownership result (null) counts as a failure just like a refused grant;
            // both undo this claim's grants in reverse order and leave the claimed flag unset.
            if (owned == null
                || !owned && !TensuraCompat.grantSkillToPlayer(player, skillId, false)) {
                rollbackRewards(player, newlyGranted);
                player.sendSystemMessage(Component.translatable(
                    "message.dravalix.fast_start.grant_failed"
                ));
                sendState(player, containerId);
                return;
            }
            // `owned` cannot be null here, because the null case returned above.
            if (!owned) {
                newlyGranted.add(skillId);
            }
        }

        // The flag is set only after all four rewards are held, which makes later `availability`
        // calls report already_claimed.
        player.setData(ModAttachments.FAST_START_CLAIMED, true);
        for (ResourceLocation skillId : newlyGranted) {
            WorldLanguageManager.recordAcquisition(
                player,
                skillId,
                "Fast Start Mode",
                null,
                false);
        }
        player.sendSystemMessage(Component.translatable(
            "message.dravalix.fast_start.success"
        ));
        DravaLix.LOGGER.info(
            "[Oozy Codex] {} claimed Fast Start with {} newly granted skills; "
                + "Predator was not included.",
            player.getGameProfile().getName(),
            newlyGranted.size());
        // The success path sends no state payload; closing the container replaces it.
        player.closeContainer();
    }

    private static void rollbackRewards(
        ServerPlayer player,
        List<ResourceLocation> newlyGranted
    ) {
        for (int index = newlyGranted.size() - 1; index >= 0; index--) {
            TensuraCompat.forgetSkill(player, newlyGranted.get(index));
        }
    }

    /**
     * Recomputes availability instead of reusing an earlier result, so the client sees the state
     * after whatever just happened, echoed with the requested container id.
     */
    private static void sendState(ServerPlayer player, int containerId) {
        Availability state = availability(player, containerId);
        PacketDistributor.sendToPlayer(
            player,
            new FastStartStatePayload(
                containerId,
                state.claimed(),
                state.enabled(),
                state.reasonKey()
            )
        );
    }

    /**
     * Checks run in a fixed order, and the first match wins: wrong or missing menu, already
     * claimed, the no-unique-start rule, the skill-before-race rule, then ready. Because the
     * claimed check comes before the game-rule checks, a claimed player sees already_claimed even
     * when a rule would also disable the claim.
     */
    private static Availability availability(ServerPlayer player, int containerId) {
        // Runs before any check, including on the unavailable path.
        CharacterResetManager.synchronize(player);
        // The container id must match the player's currently open reincarnation menu, so a claim
        // aimed at a stale or different screen is refused.
        if (
            !(player.containerMenu instanceof ReincarnationMenu menu)
                || menu.containerId != containerId
        ) {
            return new Availability(
                null,
                false,
                false,
                "message.dravalix.fast_start.unavailable"
            );
        }
        if (player.getData(ModAttachments.FAST_START_CLAIMED)) {
            return new Availability(
                menu,
                true,
                false,
                "message.dravalix.fast_start.already_claimed"
            );
        }
        if (player.level().getGameRules().getBoolean(TensuraGameRules.NO_UNIQUE_START)) {
            return new Availability(
                menu,
                false,
                false,
                "message.dravalix.fast_start.disabled_no_unique_start"
            );
        }
        if (player.level().getGameRules().getBoolean(TensuraGameRules.SKILL_BEFORE_RACE)) {
            return new Availability(
                menu,
                false,
                false,
                "message.dravalix.fast_start.disabled_skill_before_race"
            );
        }

        return new Availability(menu, false, true, "tooltip.dravalix.fast_start.ready");
    }

    /**
     * `menu` is null only in the unavailable case; `enabled` is true only in the ready case, which
     * is the only case `claim` proceeds past.
     */
    private record Availability(
        ReincarnationMenu menu,
        boolean claimed,
        boolean enabled,
        String reasonKey
    ) {
    }

    private FastStartManager() {
    }
}
