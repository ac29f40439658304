/*
 * Grants an ultimate skill to a server player who already holds both unique skills of a pair, in
 * response to Tensura's awakening event. RULES maps each ultimate to its two prerequisites, and
 * eligibleSkills narrows that list to the rules the player fully meets whose ultimate they do not
 * yet hold. onAwakening grants the first eligible ultimate. awakenRandomEligible and
 * awakenEligible let other callers grant a random or a chosen one, using the same eligibility
 * check and grant path. init must run first, or awakenings are never seen.
 */
package com.obvatia.slimeylegacy;

import dev.architectury.event.EventResult;
import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.dravalix.DravaLix;
import net.dravalix.compat.tensura.TensuraCompat;

public final class SlimeyAwakening {
    /**
     * Order decides the outcome in onAwakening, which takes the first match: a player holding
     * MUSICIAN, TUNER and HEALER is given MAESTRO, not EUPHONIA. Several unique skills, such as
     * HEALER, CREATOR and GUARDIAN, feed more than one rule.
     */
    private static final List<AwakeningRule> RULES = List.of(
            rule(UltimateSkill.EUCLID, UniqueSkills.RESEARCHER, UniqueSkills.MATHEMATICIAN),
            rule(UltimateSkill.ATHENA, UniqueSkills.COMMANDER, UniqueSkills.SPEARHEAD),
            rule(UltimateSkill.DAEDALUS, UniqueSkills.GODLY_CRAFTSMAN, UniqueSkills.CREATOR),
            rule(UltimateSkill.MERCURY, UniqueSkills.TRAVELER, UniqueSkills.GREED),
            rule(UltimateSkill.POLARIS, UniqueSkills.SEEKER, UniqueSkills.SEER),
            rule(UltimateSkill.CORNUCOPIA, UniqueSkills.GOURMAND, UniqueSkills.GLUTTONY),
            rule(UltimateSkill.MAESTRO, UniqueSkills.MUSICIAN, UniqueSkills.TUNER),
            rule(UltimateSkill.DEMETER, UniqueSkills.CREATOR, UniqueSkills.HEALER),
            rule(UltimateSkill.MNEMOSYNE, UniqueSkills.OBSERVER, UniqueSkills.GREAT_SAGE),
            rule(UltimateSkill.CAMELOT, UniqueSkills.CHOSEN_ONE, UniqueSkills.PRIDE),
            rule(UltimateSkill.HESTIA, UniqueSkills.HEALER, UniqueSkills.GUARDIAN),
            rule(UltimateSkill.AEGION, UniqueSkills.GUARDIAN, UniqueSkills.UNYIELDING),
            rule(UltimateSkill.EUPHONIA, UniqueSkills.MUSICIAN, UniqueSkills.HEALER));

    private SlimeyAwakening() {
    }

    public static void init() {
        TensuraEntityEvents.AWAKENING_EVENT.register(SlimeyAwakening::onAwakening);
    }

    /**
     * Non-players are ignored, and the handler returns pass in every case, so the awakening event
     * is never cancelled or overridden here.
     */
    private static EventResult onAwakening(LivingEntity entity, Changeable<Boolean> heroAwakening) {
        if (!(entity instanceof ServerPlayer player)) {
            return EventResult.pass();
        }

        // At most one ultimate is granted per awakening, and the chat message and log line appear
        // only when the grant reports success.
        eligibleSkills(player).stream().findFirst().ifPresent(skill -> {
            if (grant(player, skill)) {
                player.displayClientMessage(Component.translatable(
                        "message.dravalix.legacy.awakened_evolution",
                        Component.translatable("slimeylegacy.skill." + skill.id())
                ), false);
                DravaLix.LOGGER.info("[Oozy Codex] {} awakened {} through Tensura evolution.",
                        player.getGameProfile().getName(), SlimeySkills.id(skill));
            }
        });
        return EventResult.pass();
    }

    /**
     * The result keeps RULES order, and each ultimate appears at most once because each appears
     * once in RULES. The held check compares against Boolean.TRUE, so a null answer from the
     * compat layer counts as not held.
     */
    public static List<UltimateSkill> eligibleSkills(ServerPlayer player) {
        return RULES.stream()
                .filter(rule -> SkillUtils.hasSkill(player, rule.first().get()))
                .filter(rule -> SkillUtils.hasSkill(player, rule.second().get()))
                .map(AwakeningRule::ultimate)
                .filter(skill -> !Boolean.TRUE.equals(TensuraCompat.hasSkill(player, SlimeySkills.id(skill))))
                .toList();
    }

    public static Optional<UltimateSkill> awakenRandomEligible(ServerPlayer player) {
        List<UltimateSkill> eligible = eligibleSkills(player);
        if (eligible.isEmpty()) {
            return Optional.empty();
        }
        // The empty case returned above because nextInt needs a positive bound. With 3 eligible
        // skills the index is 0, 1 or 2, each equally likely.
        UltimateSkill selected = eligible.get(player.getRandom().nextInt(eligible.size()));
        return grant(player, selected) ? Optional.of(selected) : Optional.empty();
    }

    public static boolean awakenEligible(ServerPlayer player, UltimateSkill skill) {
        // Eligibility is rechecked first, and && skips the grant when it fails, so a skill with
        // missing prerequisites or one already held is refused without any grant attempt.
        return eligibleSkills(player).contains(skill) && grant(player, skill);
    }

    private static boolean grant(ServerPlayer player, UltimateSkill skill) {
        return TensuraCompat.grantSkillToPlayer(player, SlimeySkills.id(skill), false);
    }

    private static AwakeningRule rule(
            UltimateSkill ultimate,
            RegistrySupplier<? extends ManasSkill> first,
            RegistrySupplier<? extends ManasSkill> second
    ) {
        return new AwakeningRule(ultimate, first, second);
    }

    /**
     * Both prerequisites are kept as registry suppliers and resolved with get() only when
     * eligibility is checked.
     */
    private record AwakeningRule(
            UltimateSkill ultimate,
            RegistrySupplier<? extends ManasSkill> first,
            RegistrySupplier<? extends ManasSkill> second
    ) {
    }
}
