package net.dravalix.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.dravalix.DravaLix;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;

/**
 * Queues mobs when they join a level, then rolls Oozy's authored chances and writes the Tensura
 * skills a few ticks later.
 *
 * A fresh mob is queued and handled after the configured initialization delay. Every roll outcome
 * is persisted to an attachment, so a recorded decision is never rolled again for the same mob.
 */
public final class SkillGrantHandler {

    /**
     * The queue map is not synchronized and is touched only by the event handlers. These atomics
     * let getStatistics read counts without touching the map.
     */
    private static final AtomicInteger PENDING_COUNT = new AtomicInteger();
    private static final AtomicLong QUEUED = new AtomicLong();
    private static final AtomicLong PROCESSED = new AtomicLong();
    private static final AtomicLong GRANTED = new AtomicLong();
    private static final AtomicLong ROLL_FAILURES = new AtomicLong();
    private static final AtomicLong GRANT_FAILURES = new AtomicLong();
    private static final AtomicLong FILTERED = new AtomicLong();
    private static final AtomicLong DROPPED = new AtomicLong();
    private static final AtomicLong ALREADY_OWNED = new AtomicLong();
    private static final AtomicLong GUARANTEED_COPYABLE = new AtomicLong();

    private static final ResourceLocation WATER_BREATHING =
            ResourceLocation.fromNamespaceAndPath("tensura", "water_breathing");
    private static final ResourceLocation GRAVITY_FLIGHT =
            ResourceLocation.fromNamespaceAndPath("tensura", "gravity_flight");
    private static final ResourceLocation SENSE_SOUNDWAVE =
            ResourceLocation.fromNamespaceAndPath("tensura", "sense_soundwave");
    private static final ResourceLocation STRENGTHEN_BODY =
            ResourceLocation.fromNamespaceAndPath("tensura", "strengthen_body");
    private static final ResourceLocation DANGER_SENSE =
            ResourceLocation.fromNamespaceAndPath("tensura", "danger_sense");
    private static final ResourceLocation THOUGHT_COMMUNICATION =
            ResourceLocation.fromNamespaceAndPath("tensura", "thought_communication");

    /** Insertion order is retained, making processing bounded, predictable, and easy to inspect. */
    private final Map<UUID, PendingMob> pendingMobs = new LinkedHashMap<>();

    /**
     * This counts Post ticks since this handler was created. Ready and expiry ticks are measured
     * on this clock, not on world time.
     */
    private long serverTicks;

    @SubscribeEvent
    public void onJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!DravaLixConfig.ENABLED.get() || !DravaLixConfig.MOB_SKILLS_ENABLED.get()) return;
        if (!TensuraCompat.isTensuraLoaded()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        UUID mobId = mob.getUUID();
        // A mob that is already queued is accepted even when the queue is full. The new entry
        // replaces the old one and resets both of its ticks.
        if (!pendingMobs.containsKey(mobId)
                && pendingMobs.size() >= DravaLixConfig.MAX_PENDING_MOBS.get()) {
            long drops = DROPPED.incrementAndGet();
            // The warning is logged on the 1st, 100th, 200th, ... drop, so a full queue cannot
            // flood the log.
            if (drops == 1 || drops % 100 == 0) {
                DravaLix.LOGGER.warn("[Oozy Codex] Mob skill queue is full ({} entries); dropped {} mob(s) since startup. Increase maxPendingMobs only if the server has memory headroom.",
                        pendingMobs.size(), drops);
            }
            return;
        }

        // With a delay of 20 at tick 1000, the mob becomes ready at tick 1020.
        long readyAt = serverTicks + DravaLixConfig.MOB_INITIALIZATION_DELAY_TICKS.get();
        long expiresAt = serverTicks + DravaLixConfig.MOB_BRIDGE_RETRY_TICKS.get();
        // put returns the previous entry, so a re-queued mob is not counted twice in QUEUED.
        if (pendingMobs.put(mobId, new PendingMob(mob, readyAt, expiresAt)) == null) {
            QUEUED.incrementAndGet();
        }
        PENDING_COUNT.set(pendingMobs.size());
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        serverTicks++;
        if (pendingMobs.isEmpty()) return;

        // Turning the feature off discards the queued mobs. No roll is made for them and no
        // attachment is written.
        if (!DravaLixConfig.ENABLED.get() || !DravaLixConfig.MOB_SKILLS_ENABLED.get()) {
            pendingMobs.clear();
            PENDING_COUNT.set(0);
            return;
        }

        int budget = DravaLixConfig.MAX_MOBS_PROCESSED_PER_TICK.get();
        boolean bridgeAvailable = TensuraCompat.isSkillGrantingAvailable();
        var iterator = pendingMobs.entrySet().iterator();

        // Only mobs that are actually processed spend the budget. Mobs that are waiting or dead
        // are skipped at no cost.
        while (iterator.hasNext() && budget > 0) {
            PendingMob pending = iterator.next().getValue();
            // This uses continue, not break. A re-queued mob keeps its old map position but has a
            // later ready tick, so entries after it may already be ready.
            if (serverTicks < pending.readyTick()) continue;

            Mob mob = pending.mob();
            if (!mob.isAlive() || mob.isRemoved() || mob.level().isClientSide()) {
                iterator.remove();
                continue;
            }

            if (!bridgeAvailable) {
                // With the bridge absent/faulted, a mob is not retained forever: after the
                // configured retry window it is dropped from the queue.
                if (serverTicks >= pending.expiresTick()) {
                    iterator.remove();
                    DROPPED.incrementAndGet();
                }
                continue;
            }

            // The entry is removed before processMob runs, so an exception from processMob does
            // not leave the mob queued for a retry.
            iterator.remove();
            processMob(mob);
            PROCESSED.incrementAndGet();
            budget--;
        }

        PENDING_COUNT.set(pendingMobs.size());
    }

    private void processMob(Mob mob) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        MobSkillDefinition definition = MobSkillLoader.get(entityId);
        boolean eligibleForAuthoredRolls = true;

        // These filters only block the authored rolls. Every processed mob still goes through
        // ensureCopyableSkill.
        if (!DravaLixConfig.GRANT_TO_TAMED.get()
                && mob instanceof TamableAnimal tamable && tamable.isTame()) {
            eligibleForAuthoredRolls = false;
        }
        if (!DravaLixConfig.GRANT_TO_BABIES.get() && mob.isBaby()) {
            eligibleForAuthoredRolls = false;
        }
        if (!DravaLixConfig.GRANT_TO_BOSSES.get() && (mob instanceof WitherBoss
                || mob instanceof EnderDragon)) {
            eligibleForAuthoredRolls = false;
        }
        if (definition == null || definition.skills().isEmpty()) eligibleForAuthoredRolls = false;

        if (eligibleForAuthoredRolls && DravaLixConfig.ONLY_IF_NO_EXISTING_SKILLS.get()) {
            // hasAnySkill gives a tri-state answer: true, false, or null for unknown.
            Boolean hasExistingSkills = TensuraCompat.hasAnySkill(mob);
            // An existing skill prevents the authored rolls; an unknown answer (null) does too.
            if (hasExistingSkills == null || hasExistingSkills) eligibleForAuthoredRolls = false;
        }
        if (!eligibleForAuthoredRolls) FILTERED.incrementAndGet();

        // Authored outcomes are written to this mob's attachment. A later pass sees the persisted
        // decision and cannot reroll the same skill.
        Map<String, Boolean> decisions = new HashMap<>(mob.getData(ModAttachments.GRANTED_SKILLS));
        int maxSkills = DravaLixConfig.MAX_SKILLS_PER_MOB.get();
        // Granted fallbacks are also recorded as true, so they use up slots. With maxSkills 3 and
        // two true entries, one slot remains. A lowered config value can make this negative, which
        // the check below treats as full.
        long grantedCount = decisions.values().stream().filter(Boolean::booleanValue).count();
        int slotsRemaining = (int) (maxSkills - grantedCount);
        boolean hostile = mob instanceof Enemy;

        if (eligibleForAuthoredRolls && slotsRemaining > 0) {
            for (MobSkillEntry entry : definition.skills()) {
                if (slotsRemaining <= 0) break;
                String skillKey = entry.skillId().toString();
                // A recorded decision is never rolled again.
                if (decisions.containsKey(skillKey)) continue;

                // A null answer (unknown) is not treated as owned, and the entry goes on to roll.
                Boolean alreadyOwned = TensuraCompat.hasSkill(mob, entry.skillId());
                // An already-owned skill is recorded as false, so it consumes no slot.
                if (Boolean.TRUE.equals(alreadyOwned)) {
                    decisions.put(skillKey, false);
                    ALREADY_OWNED.incrementAndGet();
                    continue;
                }

                double effectiveChance = effectiveChance(entry, hostile);
                // nextDouble is in [0, 1). A chance of 1 always passes, 0 never does, and 0.25
                // passes about one roll in four.
                if (mob.getRandom().nextDouble() >= effectiveChance) {
                    decisions.put(skillKey, false);
                    ROLL_FAILURES.incrementAndGet();
                    continue;
                }

                boolean granted = TensuraCompat.grantSkill(mob, entry.skillId(), entry.mastered());
                if (granted) {
                    decisions.put(skillKey, true);
                    GRANTED.incrementAndGet();
                    slotsRemaining--;
                } else {
                    GRANT_FAILURES.incrementAndGet();
                    // Leave the roll undecided: a transient bridge failure should not permanently
                    // spend the entry-specific attempt.
                }
            }
        }

        // Guarantee the mob always carries SOME copyable ability: if it has none, grant a themed
        // base skill, else a universal fallback. Done for every processed mob — a mob Tensura
        // already gave skills retains them. Additive only: never revokes.
        ensureCopyableSkill(mob, decisions);

        // This is written even when nothing changed. It stores both the false results and the true
        // ones.
        mob.setData(ModAttachments.GRANTED_SKILLS, decisions);
    }

    /**
     * Guarantees the mob has at least one copyable (plunderable) ability. If it has none, grants the
     * first fallback from {@link #fallbackSkills} that succeeds. Never removes anything. Fallbacks
     * the mob already owns are recorded as false; a granted fallback is recorded as true.
     */
    private static void ensureCopyableSkill(Mob mob, Map<String, Boolean> decisions) {
        // A mob that already holds a copyable skill gets no fallback and no decision entries.
        if (hasCopyableSkill(mob)) return;
        for (ResourceLocation fallback : fallbackSkills(mob)) {
            String key = fallback.toString();
            Boolean alreadyHas = TensuraCompat.hasSkill(mob, fallback);
            if (Boolean.TRUE.equals(alreadyHas)) {
                // Already has this one — remember it, then move on in case it is not copyable and a
                // later fallback is needed.
                decisions.putIfAbsent(key, false);
                // The check runs again because an owned fallback may itself be copyable, and then
                // nothing more is needed.
                if (hasCopyableSkill(mob)) return;
                continue;
            }
            // Only a successful grant is recorded; a failure moves on to the next fallback.
            if (TensuraCompat.grantSkill(mob, fallback, false)) {
                decisions.put(key, true);
                GRANTED.incrementAndGet();
                GUARANTEED_COPYABLE.incrementAndGet();
                return;
            }
            GRANT_FAILURES.incrementAndGet();
        }
    }

    /**
     * Themed fallback by creature type, followed by two universal safety nets,
     * {@code thought_communication} then {@code strengthen_body}. When the theme is
     * {@code thought_communication} it is not listed twice.
     */
    private static List<ResourceLocation> fallbackSkills(Mob mob) {
        ResourceLocation theme;
        // The first matching type wins. A mob that is both a WaterAnimal and an Enemy gets
        // water_breathing.
        if (mob instanceof WaterAnimal) theme = WATER_BREATHING;
        else if (mob instanceof FlyingAnimal) theme = GRAVITY_FLIGHT;
        else if (mob instanceof AmbientCreature) theme = SENSE_SOUNDWAVE;
        else if (mob instanceof Enemy) theme = STRENGTHEN_BODY;
        else if (mob instanceof Animal) theme = DANGER_SENSE;
        else theme = THOUGHT_COMMUNICATION;

        return theme.equals(THOUGHT_COMMUNICATION)
                ? List.of(THOUGHT_COMMUNICATION, STRENGTHEN_BODY)
                : List.of(theme, THOUGHT_COMMUNICATION, STRENGTHEN_BODY);
    }

    /**
     * True if the mob has at least one learned skill that is copyable: non-negative mastery, not
     * temporary, not {@code no_plundering}-tagged, and a Common/Intrinsic/Extra type. Any failure
     * while reading the skills is logged at debug level and counts as no copyable skill.
     */
    private static boolean hasCopyableSkill(Mob mob) {
        try {
            for (ManasSkillInstance skillInstance : SkillAPI.getSkillsFrom(mob).getLearnedSkills()) {
                // Skills with negative mastery, temporary skills and skills tagged no-plundering
                // never count as copyable.
                if (skillInstance.getMastery() < 0) continue;
                if (skillInstance.isTemporarySkill()) continue;
                if (skillInstance.is(TensuraSkillTags.NO_PLUNDERING)) continue;
                if (skillInstance.getSkill() instanceof Skill skill
                        && (skill.getType() == Skill.SkillType.COMMON
                                || skill.getType() == Skill.SkillType.INTRINSIC
                                || skill.getType() == Skill.SkillType.EXTRA)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            DravaLix.LOGGER.debug("[Oozy Codex] Copyable-skill check deferred for {}: {}",
                    mob.getName().getString(), throwable.toString());
        }
        return false;
    }

    /**
     * The effective numeric probability for an entry against a given hostility, applying the
     * global multiplier and the passive/hostile multiplier, capped at 1.
     * The uniform roll succeeds when its random value is below this number, so zero never yields.
     */
    public static double effectiveChance(MobSkillEntry entry, boolean hostile) {
        // With chance 0.2, global 1.5 and hostile 2.0, the result is 0.6. With 0.5, 3.0 and 1.0,
        // it is 1.5, which is capped to 1.0.
        double hostileOrPassiveMultiplier = hostile
                ? DravaLixConfig.HOSTILE_CHANCE_MULTIPLIER.get()
                : DravaLixConfig.PASSIVE_CHANCE_MULTIPLIER.get();
        double adjusted = entry.chance()
                * DravaLixConfig.GLOBAL_CHANCE_MULTIPLIER.get()
                * hostileOrPassiveMultiplier;
        return Math.min(1.0D, adjusted);
    }

    /** Point-in-time diagnostic counters; reading them changes nothing. */
    public static Statistics getStatistics() {
        return new Statistics(PENDING_COUNT.get(), QUEUED.get(), PROCESSED.get(), GRANTED.get(),
                ROLL_FAILURES.get(), GRANT_FAILURES.get(), FILTERED.get(), DROPPED.get(),
                ALREADY_OWNED.get(), GUARANTEED_COPYABLE.get());
    }

    private record PendingMob(Mob mob, long readyTick, long expiresTick) {}

    public record Statistics(int pending, long queued, long processed, long granted,
            long rollFailures, long grantFailures, long filtered, long dropped,
            long alreadyOwned, long guaranteedCopyable) {}
}
