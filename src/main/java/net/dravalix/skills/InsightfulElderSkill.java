/*
 * Extra skill with two modes run from key presses on the server: mode 0 appraises the living
 * entity the player looks at and copies one of its skills into the player, and mode 1 only reports
 * on that target. Both modes use findLookTarget to find the target. Both use chooseCandidate,
 * which filters the target's skills through isEligible and ranks them with tierRank, so the report
 * names the same skill an appraisal would pick. Copied skill ids are kept in a player data
 * attachment through readCopiedIds and writeCopiedIds, and they cap further copies. Toggling on
 * and off adds and removes a learning and mastery attribute bonus under one fixed modifier id.
 */
package net.dravalix.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.revelation.BestiaryManager;
import net.dravalix.worldlanguage.WorldLanguageManager;

/** Célpont felmérésére és képességeinek lemásolására képes extra skill. */
public final class InsightfulElderSkill extends Skill {
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath(
            "dravalix", "textures/skill/extra/insightful_elder.png");
    /**
     * Fixed modifier id shared by applySageBonus and removeSageBonus, so toggling on replaces the
     * bonus rather than stacking it, and toggling off can find it again.
     */
    private static final ResourceLocation SAGE_BONUS = ResourceLocation.fromNamespaceAndPath(
            "dravalix", "insightful_elder_sage_bonus");
    /**
     * Reach in blocks for findLookTarget; its square (144) is also passed as the maximum hit
     * distance.
     */
    private static final double TARGET_RANGE = 12.0;
    /**
     * Flat amount added, not multiplied, to both the learning-gain and mastery-gain attributes
     * while the skill is toggled on.
     */
    private static final double SAGE_LEARNING_BONUS = 2.0;
    /**
     * Copy cap before and after mastery; onPressed adds WorldLanguageManager.copySlotBonus on top
     * of whichever applies.
     */
    private static final int BASE_COPY_SLOTS = 3;
    private static final int MASTERED_COPY_SLOTS = 5;
    /**
     * 600 seconds, set on mode 0 only after a successful copy; failed attempts use the short value
     * below on the mode that failed.
     */
    private static final int SUCCESS_COOLDOWN_SECONDS = 10 * 60;
    private static final int FAILED_COOLDOWN_SECONDS = 3;
    /**
     * Set on mode 1 after a report; onPressed checks the cooldown of the pressed mode only, so a
     * report does not block an appraisal.
     */
    private static final int PARALLEL_ANALYSIS_COOLDOWN_SECONDS = 8;

    public InsightfulElderSkill() {
        super(Skill.SkillType.EXTRA);
    }

    @Override public ResourceLocation getSkillIcon() { return ICON; }

    @Override
    public int getMaxMastery() {
        return 3;
    }

    @Override
    public boolean checkAcquiringRequirement(Player player, double ep) {
        // Magától nem szerezhető meg.
        return false;
    }

    /**
     * Toggling is allowed whenever mastery is non-negative, the same cutoff used by isEligible and
     * by the ability count in the parallel report.
     */
    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return instance.getMastery() >= 0; }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2; // 0: Elder Appraisal, 1: Parallel Analysis.
    }

    @Override
    public int nextMode(LivingEntity holder, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // Wraps in both directions over the two modes: forward from 1 gives 0, and reverse from 0
        // gives floorMod(-1, 2) = 1.
        return reverse ? Math.floorMod(currentMode - 1, 2) : (currentMode + 1) % 2;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return mode == 1 ? "insightful_elder.parallel_analysis" : "insightful_elder.elder_appraisal";
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.literal(mode == 1 ? "Parallel Analysis" : "Elder Appraisal");
    }

    @Override
    public double getMagiculeCost(LivingEntity holder, ManasSkillInstance instance, int mode) {
        return mode == 1 ? 15.0 : 60.0;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Adds 2.0 to both attributes; an entity lacking either attribute is skipped inside
        // applySageBonus.
        applySageBonus(entity, TensuraAttributes.ABILITY_LEARNING_GAIN);
        applySageBonus(entity, TensuraAttributes.ABILITY_MASTERY_GAIN);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        removeSageBonus(entity, TensuraAttributes.ABILITY_LEARNING_GAIN);
        removeSageBonus(entity, TensuraAttributes.ABILITY_MASTERY_GAIN);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // A bölcs bónusz felejtéskor is eltűnik, hogy az attribútummodifier ne maradjon rajta.
        onToggleOff(instance, entity);
        super.onForgetSkill(instance, entity);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity holder, int keyNumber, int modeValue) {
        // Copying and granting run only on the server and only for player holders, since the copy
        // list lives on a ServerPlayer attachment.
        if (holder.level().isClientSide() || !(holder instanceof ServerPlayer player)) return;
        // Normalises any raw mode value into 0 or 1 before the per-mode cooldown check, e.g. 3
        // becomes 1 and -1 becomes 1.
        int mode = Math.floorMod(modeValue, getModes(instance));
        if (instance.onCoolDown(mode)) return;

        if (mode == 1) {
            performParallelAnalysis(instance, player);
            return;
        }

        LivingEntity target = findLookTarget(player);
        if (target == null) {
            // Érvénytelen kísérlet rövid visszatöltést kap.
            player.displayClientMessage(Component.translatable("message.dravalix.insightful_elder.no_target"), true);
            // Cooldown index 0 ties this penalty to the appraisal mode only.
            instance.setCoolDown(FAILED_COOLDOWN_SECONDS, 0);
            return;
        }

        // The target is recorded in the bestiary before any slot or candidate check, so an attempt
        // that ends in a full-slots or no-skill message still counts as an appraisal.
        BestiaryManager.analyze(player, target, "Insightful Elder appraisal");
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // A mastered állapot és a világnyelvi bónusz növeli a másolási slotok számát.
        int copyLimit = (instance.isMastered(player) ? MASTERED_COPY_SLOTS : BASE_COPY_SLOTS)
                + WorldLanguageManager.copySlotBonus(player);
        // Reading also prunes unparsable or unregistered ids and writes the result back, so a
        // skill removed from the registry frees its slot.
        Set<ResourceLocation> copied = readCopiedIds(player);
        // Example: an unmastered holder with a language bonus of 1 has a limit of 3 + 1 = 4, and
        // four stored ids stop the copy here.
        if (copied.size() >= copyLimit) {
            player.sendSystemMessage(Component.translatable("message.dravalix.insightful_elder.copy_slots_full", copyLimit));
            instance.setCoolDown(FAILED_COOLDOWN_SECONDS, 0);
            return;
        }

        // Picks the highest-tier eligible skill of the target that the player does not already
        // hold; the omni-copy flag also admits UNIQUE skills.
        ManasSkillInstance candidate = chooseCandidate(target, storage, WorldLanguageManager.hasOmniCopy(player));
        if (candidate == null) {
            player.sendSystemMessage(Component.translatable(
                    "message.dravalix.insightful_elder.no_eligible_skill", target.getDisplayName()));
            instance.setCoolDown(FAILED_COOLDOWN_SECONDS, 0);
            return;
        }

        ResourceLocation copiedId = candidate.getSkillId();
        // Read before the grant below, so it reflects whether the player had the skill before this
        // copy.
        boolean wasAlreadyKnown = WorldLanguageManager.hasRegistrySkill(player, copiedId);
        // A saját névtérbeli skillek a katalógus-engedélyen keresztül kerülnek kiosztásra.
        boolean granted = copiedId.getNamespace().equals("dravalix")
                ? CatalogAcquisitionPermit.grant(player, copiedId, false)
                : TensuraCompat.grantSkillToPlayer(player, copiedId, false);
        // A refused grant ends with the short cooldown and leaves the copy list and this skill's
        // mastery unchanged.
        if (!granted) {
            player.sendSystemMessage(Component.translatable(
                    "message.dravalix.insightful_elder.copy_failed", candidate.getSkill().getName()));
            instance.setCoolDown(FAILED_COOLDOWN_SECONDS, 0);
            return;
        }

        // A skill that was already known also gets a tenth of its maximum mastery as points, e.g.
        // 10 points for a maximum of 100.
        if (wasAlreadyKnown) {
            SkillAPI.getSkillsFrom(player).getSkill(copiedId)
                    .ifPresent(owned -> owned.addMasteryPoint(player, owned.getMaxMastery() * 0.10));
        }
        // The last argument is true for any target that is not a Monster.
        WorldLanguageManager.recordAcquisition(
                player, copiedId, "Insightful Elder copy", target, !(target instanceof Monster));

        // The slot is spent only here, after a successful grant; writeCopiedIds stores the ids
        // sorted by string.
        copied.add(copiedId);
        writeCopiedIds(player, copied);
        // Each successful copy gives this skill one mastery point until it counts as mastered.
        if (!instance.isMastered(player)) instance.getSkill().addMasteryPoint(instance, player, 1.0);
        instance.setCoolDown(SUCCESS_COOLDOWN_SECONDS, 0);
        player.sendSystemMessage(Component.translatable("message.dravalix.insightful_elder.copied",
                candidate.getSkill().getName(), copied.size(), copyLimit));
    }

    /**
     * Mode 1 reports on the looked-at target without granting anything or touching the copy list;
     * both of its cooldowns are set on index 1.
     */
    private static void performParallelAnalysis(ManasSkillInstance elder, ServerPlayer player) {
        LivingEntity target = findLookTarget(player);
        if (target == null) {
            player.displayClientMessage(Component.translatable("message.dravalix.insightful_elder.no_target"), true);
            elder.setCoolDown(FAILED_COOLDOWN_SECONDS, 1);
            return;
        }

        BestiaryManager.analyze(player, target, "Insightful Elder parallel analysis");

        // Counts the target's learned skills with non-negative mastery, the same cutoff isEligible
        // uses.
        int knownAbilities = (int) SkillAPI.getSkillsFrom(target).getLearnedSkills().stream()
                .filter(skill -> skill.getMastery() >= 0.0).count();
        // Uses the player's own storage and omni flag, so the named candidate matches what mode 0
        // would try to copy right now.
        ManasSkillInstance copyCandidate = chooseCandidate(target, SkillAPI.getSkillsFrom(player),
                WorldLanguageManager.hasOmniCopy(player));
        String candidateName = copyCandidate == null ? "none" : copyCandidate.getSkill().getName().getString();
        // Stays 0 when the existence storage cannot be read, so the report still goes out.
        long existencePoints = 0L;
        try {
            existencePoints = Math.round(TensuraStorages.getExistenceFrom(target).getEP());
        } catch (Throwable ignored) {
            // Nem minden entitástípus tárol külön EP-t; a parallel mód ettől nem hiúsulhat meg.
        }
        // Health values are rounded to whole numbers, and the whole text goes to a paged
        // action-bar display rather than chat.
        WorldLanguageManager.displayPagedActionBar(player, "[Insightful Elder] ", "Parallel Analysis: " + target.getName().getString() + " has been fully appraised. Current vitality: "
                + Math.round(target.getHealth()) + "/" + Math.round(target.getMaxHealth()) + " HP; "
                + "estimated existence value: " + existencePoints + " EP; registered abilities: " + knownAbilities
                + "; elemental signature: " + WorldLanguageManager.elementalSignatureFor(target)
                + "; threat estimate: " + Math.round(WorldLanguageManager.threatScoreFor(target))
                + ". The strongest currently legal copy candidate is " + candidateName
                + ". This analysis is observational only and has not consumed a copy slot.");
        elder.setCoolDown(PARALLEL_ANALYSIS_COOLDOWN_SECONDS, 1);
    }

    private static void applySageBonus(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // addOrReplacePermanentModifier with the fixed SAGE_BONUS id keeps repeated toggle-ons
        // from adding up.
        if (instance != null) instance.addOrReplacePermanentModifier(new AttributeModifier(
                SAGE_BONUS, SAGE_LEARNING_BONUS, AttributeModifier.Operation.ADD_VALUE));
    }

    private static void removeSageBonus(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.removeModifier(SAGE_BONUS);
    }

    /**
     * Casts a ray 12 blocks from the eyes along the view direction and returns the hit living
     * entity other than the holder. Returns null if nothing is hit or the hit entity is out of
     * line of sight.
     */
    private static LivingEntity findLookTarget(LivingEntity holder) {
        Vec3 start = holder.getEyePosition();
        Vec3 direction = holder.getViewVector(1.0F);
        Vec3 end = start.add(direction.scale(TARGET_RANGE));
        // The search box is the holder's box swept 12 blocks forward and widened by 1.25 on every
        // side, so entities grazing the ray are still tested.
        AABB searchBox = holder.getBoundingBox().expandTowards(direction.scale(TARGET_RANGE)).inflate(1.25);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(holder, start, end, searchBox,
                candidate -> candidate instanceof LivingEntity && candidate != holder && candidate.isPickable(),
                TARGET_RANGE * TARGET_RANGE);
        // The line-of-sight check rejects entities that blocks hide from the holder.
        return hit != null && hit.getEntity() instanceof LivingEntity living && holder.hasLineOfSight(living)
                ? living : null;
    }

    /**
     * Works on a copy of the target's learned skills. Ineligible skills and ones the player
     * already has are removed first, which also means tierRank's cast only meets Skill instances.
     * Sorting is by tier descending, then id string ascending, so for two EXTRA skills a:x and
     * b:y, a:x wins. Returns null when nothing is left.
     */
    private static ManasSkillInstance chooseCandidate(LivingEntity target, SkillStorage playerSkills, boolean includeUniquePassives) {
        List<ManasSkillInstance> found = new ArrayList<>(SkillAPI.getSkillsFrom(target).getLearnedSkills());
        found.removeIf(skill -> !isEligible(skill, includeUniquePassives)
                || playerSkills.getSkill(skill.getSkillId()).isPresent());
        found.sort(Comparator.<ManasSkillInstance>comparingInt(InsightfulElderSkill::tierRank).reversed()
                .thenComparing(skill -> skill.getSkillId().toString()));
        return found.isEmpty() ? null : found.getFirst();
    }

    /**
     * Rejects skills with negative mastery, temporary skills, this skill itself, skills tagged
     * against plundering, and any instance whose skill is not a Skill.
     */
    private static boolean isEligible(ManasSkillInstance instance, boolean includeUniquePassives) {
        if (instance.getMastery() < 0.0 || instance.isTemporarySkill()
                || instance.getSkillId().equals(ModSkills.INSIGHTFUL_ELDER_ID)
                || instance.is(TensuraSkillTags.NO_PLUNDERING)
                || !(instance.getSkill() instanceof Skill skill)) return false;
        // Az egyedi (UNIQUE) skillek csak omni-másolással másolhatók.
        return skill.getType() == Skill.SkillType.COMMON || skill.getType() == Skill.SkillType.INTRINSIC
                || skill.getType() == Skill.SkillType.EXTRA
                || (includeUniquePassives && skill.getType() == Skill.SkillType.UNIQUE);
    }

    /**
     * UNIQUE skills, admitted only with omni copy, fall to 0 and so sort below every COMMON skill.
     */
    private static int tierRank(ManasSkillInstance instance) {
        // EXTRA > INTRINSIC > COMMON, minden más 0.
        Skill skill = (Skill) instance.getSkill();
        int rank;
        switch (skill.getType()) {
            case EXTRA -> rank = 3;
            case INTRINSIC -> rank = 2;
            case COMMON -> rank = 1;
            default -> rank = 0;
        }
        return rank;
    }

    /**
     * Rebuilds the stored list into an insertion-ordered set, dropping ids that fail to parse or
     * are missing from the skill registry, then writes the cleaned set straight back.
     */
    private static Set<ResourceLocation> readCopiedIds(ServerPlayer player) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (String value : player.getData(ModAttachments.INSIGHTFUL_ELDER_COPIES)) {
            ResourceLocation id = ResourceLocation.tryParse(value);
            // Az érvénytelen vagy már nem regisztrált skillek azonosítói kimaradnak.
            if (id != null && SkillAPI.getSkillRegistry().contains(id)) ids.add(id);
        }
        writeCopiedIds(player, ids);
        return ids;
    }

    /**
     * Stores a fresh mutable list sorted by id string, so the saved order does not depend on the
     * order of copying.
     */
    private static void writeCopiedIds(ServerPlayer player, Set<ResourceLocation> ids) {
        List<String> sorted = ids.stream().map(ResourceLocation::toString).sorted().toList();
        player.setData(ModAttachments.INSIGHTFUL_ELDER_COPIES, new ArrayList<>(sorted));
    }
}
