/*
 * Turns one catalog definition into a Tensura skill whose name, icon, modes, costs and strength
 * all come from that definition and its tier. While the skill ticks on the server, the first
 * mode's aspect is applied as a short passive effect once a second. A press runs the selected
 * aspect's active effect, shows particles, sets that mode's cooldown and adds mastery; for server
 * players it also records the use and applies recoil. For server players, cost, cooldown, range,
 * duration and power are scaled by the world-language, revelation-progression and
 * adaptive-environment managers, and other users get the bare tier values.
 */
package net.dravalix.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.revelation.AdaptiveEnvironmentManager;
import net.dravalix.revelation.RevelationProgressionManager;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class CatalogTensuraSkill extends Skill {
    /**
     * Only state held here; the mode list must be non-empty, because its size is used as a modulus
     * and an empty list makes every mode lookup divide by zero.
     */
    private final CatalogSkillDefinition definition;

    public CatalogTensuraSkill(CatalogSkillDefinition definition) {
        // The tier picks which Tensura skill type this becomes.
        super(definition.tier().skillType());
        this.definition = definition;
    }

    public CatalogSkillDefinition definition() { return definition; }

    @Override
    public MutableComponent getName() { return Component.translatable(definition.translationKey()); }

    @Override
    public MutableComponent getSkillDescription() { return Component.translatable(definition.descriptionTranslationKey()); }

    @Override
    public ResourceLocation getSkillIcon() { return definition.icon(); }

    @Override
    public int getMaxMastery() { return 100; }

    @Override
    public boolean checkAcquiringRequirement(Player player, double ep) {
        // Both checks must pass: enough EP for the tier, and a permit for this definition's
        // resource id.
        return ep >= definition.tier().minimumEp() && CatalogAcquisitionPermit.isPermitted(player, definition.resourceId());
    }

    @Override
    public int getModes(ManasSkillInstance instance) { return definition.modes().size(); }

    @Override
    public int nextMode(LivingEntity user, ManasSkillInstance instance, int currentMode, boolean previous) {
        int modes = getModes(instance);
        // Wraps in both directions; with 3 modes, going back from 0 gives floorMod(-1, 3) = 2, and
        // going forward from 2 gives 3 % 3 = 0.
        return previous ? Math.floorMod(currentMode - 1, modes) : (currentMode + 1) % modes;
    }

    /**
     * The same "catalog." prefix is used in onPressed to build the mode's translation key.
     */
    @Override
    public String getModeId(ManasSkillInstance instance, int mode) { return "catalog." + aspect(mode).id(); }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) { return Component.literal(aspect(mode).displayName()); }

    @Override
    public double getMagiculeCost(LivingEntity user, ManasSkillInstance instance, int mode) {
        // Each mode index adds 15 percent; a tier cost of 100 at mode 2 gives 100 × 1.3 = 130.
        // Math.max keeps a negative mode from lowering the cost.
        double cost = definition.tier().magiculeCost() * (1 + Math.max(0, mode) * 0.15);
        return user instanceof ServerPlayer player
                ? cost * WorldLanguageManager.costMultiplier(player, definition)
                * RevelationProgressionManager.costMultiplier(player, definition.resourceId())
                : cost;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity user) { return true; }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity user) {
        // Runs only on the server, once every 20 ticks, and always uses the first mode's aspect,
        // whichever mode is selected.
        if (user.level().isClientSide() || user.tickCount % 20 != 0) return;
        applyPassive(user, definition.modes().getFirst());
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int heldTicks, int mode) {
        // Normalised first so the cooldown checked, the aspect used and the cooldown set all refer
        // to the same slot.
        int selectedMode = Math.floorMod(mode, definition.modes().size());
        if (user.level().isClientSide() || instance.onCoolDown(selectedMode)) return;
        CatalogSkillAspect aspect = aspect(selectedMode);
        activate(user, aspect);
        aura(user, aspect);
        // Non-players get an unscaled cooldown.
        double cooldownMultiplier = user instanceof ServerPlayer player
                ? WorldLanguageManager.cooldownMultiplier(player, definition)
                * RevelationProgressionManager.cooldownMultiplier(player, definition.resourceId())
                : 1.0;
        // Rounded and floored at 1, so a multiplier near zero cannot remove the cooldown; a 30
        // second tier cooldown at multiplier 0.5 gives 15.
        instance.setCoolDown(Math.max(1, (int) Math.round(definition.tier().cooldownSeconds() * cooldownMultiplier)), selectedMode);
        instance.addMasteryPoint(user, definition.tier().masteryGain());
        if (user instanceof ServerPlayer player) {
            // Runs after the effect and cooldown, so the recorded use and recoil follow a
            // completed activation.
            RevelationProgressionManager.recordUse(player, definition.resourceId());
            WorldLanguageManager.applyDissonanceRecoil(player, definition);
            player.sendSystemMessage(Component.translatable(
                    "message.dravalix.catalog_skill.activated",
                    Component.translatable(definition.translationKey()),
                    Component.translatable("dravalix.skill.mode." + "catalog." + aspect.id())));
        }
    }

    /**
     * Accepts any int, including negatives, by wrapping it onto the mode list.
     */
    private CatalogSkillAspect aspect(int mode) {
        return definition.modes().get(Math.floorMod(mode, definition.modes().size()));
    }

    private void applyPassive(LivingEntity user, CatalogSkillAspect aspect) {
        // 60 ticks outlasts the 20 tick refresh interval in onTick, so the passive stays active
        // without gaps while the skill ticks.
        int duration = 60;
        // Only ULTIMATE tiers get level II passives; the other tiers stay at level I.
        int amplifier = definition.tier() == CatalogSkillTier.ULTIMATE ? 1 : 0;
        switch (aspect) {
            case BULWARK, STONE -> addEffect(user, MobEffects.DAMAGE_RESISTANCE, duration, amplifier);
            case ASSAULT -> addEffect(user, MobEffects.DAMAGE_BOOST, duration, amplifier);
            case SWIFTNESS, GALE -> addEffect(user, MobEffects.MOVEMENT_SPEED, duration, amplifier);
            case RESTORATION -> addEffect(user, MobEffects.REGENERATION, duration, 0);
            // Night vision gets a longer duration than the other passives.
            case SENSE, SHADOW -> addEffect(user, MobEffects.NIGHT_VISION, 240, 0);
            case CONTROL, SUPPORT -> addEffect(user, MobEffects.DAMAGE_RESISTANCE, duration, 0);
            case ARCANE, RESONANCE -> addEffect(user, MobEffects.LUCK, duration, amplifier);
            case HARVEST -> addEffect(user, MobEffects.LUCK, duration, amplifier);
            case CRAFT -> addEffect(user, MobEffects.DIG_SPEED, duration, amplifier);
            case FLAME -> addEffect(user, MobEffects.FIRE_RESISTANCE, duration, 0);
            case FROST -> addEffect(user, MobEffects.SLOW_FALLING, duration, 0);
            case TIDE -> {
                addEffect(user, MobEffects.WATER_BREATHING, 120, 0);
                // Air is refilled on every passive tick, not only when the effect is first given.
                user.setAirSupply(user.getMaxAirSupply());
            }
            case VENOM -> {
                user.removeEffect(MobEffects.POISON);
                addEffect(user, MobEffects.DAMAGE_RESISTANCE, duration, 0);
            }
        }
    }

    private void activate(LivingEntity user, CatalogSkillAspect aspect) {
        double range = definition.tier().range();
        int amplifier = definition.tier().effectAmplifier();
        // Each tier mode adds 2 seconds; a tier with 3 modes gives 140 + 120 = 260 ticks.
        int modeBonus = definition.tier().modes() * 40;
        int duration = 140 + modeBonus;
        float power = definition.tier().activePower();
        // Range, duration and power are scaled only for server players; other users use the tier
        // values unchanged.
        if (user instanceof ServerPlayer player) {
            range *= RevelationProgressionManager.rangeMultiplier(player, definition.resourceId());
            duration = (int) Math.round(duration * RevelationProgressionManager.durationMultiplier(player, definition.resourceId()));
            power *= (float) (WorldLanguageManager.powerMultiplier(player, definition)
                    * RevelationProgressionManager.powerMultiplier(player, definition.resourceId())
                    * AdaptiveEnvironmentManager.powerMultiplier(player, definition.resourceId()));
        }
        // Picked once before the switch and may be null, so each aspect that uses it checks for
        // null.
        Monster target = nearestHostile(user, range);
        switch (aspect) {
            case BULWARK -> {
                addEffect(user, MobEffects.DAMAGE_RESISTANCE, duration, amplifier);
                addEffect(user, MobEffects.ABSORPTION, duration, amplifier);
            }
            case STONE -> {
                addEffect(user, MobEffects.DAMAGE_RESISTANCE, duration, amplifier);
                // Uses 65 percent of the range; each hostile is pushed outward from the user and
                // hurt for 60 percent of power.
                for (Monster hostile : nearbyHostiles(user, range * 0.65)) {
                    Vec3 away = hostile.position().subtract(user.position()).normalize();
                    hostile.push(away.x, 0.3, away.z);
                    hostile.hurt(user.damageSources().magic(), power * 0.6f);
                }
            }
            case ASSAULT -> {
                if (target != null) {
                    target.hurt(user.damageSources().magic(), power);
                    addEffect(target, MobEffects.WEAKNESS, duration, amplifier);
                }
            }
            case SWIFTNESS -> {
                Vec3 look = user.getLookAngle();
                user.push(look.x * 1.4, 0.25, look.z * 1.4);
                // A player's own client moves it, so the push is sent to it as a motion update.
                user.hurtMarked = true;
                addEffect(user, MobEffects.MOVEMENT_SPEED, duration, amplifier);
            }
            case GALE -> {
                addEffect(user, MobEffects.SLOW_FALLING, duration, 0);
                addEffect(user, MobEffects.JUMP, duration, amplifier);
                // A purely vertical launch whose strength grows by 0.15 per amplifier level.
                for (Monster hostile : nearbyHostiles(user, range)) hostile.push(0, 0.55 + amplifier * 0.15, 0);
            }
            case RESTORATION -> {
                user.heal(power);
                // Allies are any living non-Monster entities other than the user, so animals and
                // other players are healed too.
                for (LivingEntity ally : nearbyAllies(user, range)) {
                    ally.heal(power * 0.6f);
                    addEffect(ally, MobEffects.REGENERATION, duration, amplifier);
                }
            }
            case SENSE -> {
                // Searches 1.5 times the range and makes hostiles glow for twice the duration.
                for (Monster hostile : nearbyHostiles(user, range * 1.5)) addEffect(hostile, MobEffects.GLOWING, duration * 2, 0);
                addEffect(user, MobEffects.NIGHT_VISION, duration * 3, 0);
            }
            case SHADOW -> {
                addEffect(user, MobEffects.INVISIBILITY, duration, 0);
                addEffect(user, MobEffects.MOVEMENT_SPEED, duration, amplifier);
                if (target != null) addEffect(target, MobEffects.BLINDNESS, duration / 2, 0);
            }
            case CONTROL -> {
                for (Monster hostile : nearbyHostiles(user, range)) {
                    addEffect(hostile, MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier);
                    addEffect(hostile, MobEffects.WEAKNESS, duration, amplifier);
                }
            }
            case SUPPORT -> {
                addEffect(user, MobEffects.DAMAGE_BOOST, duration, amplifier);
                for (LivingEntity ally : nearbyAllies(user, range)) {
                    addEffect(ally, MobEffects.DAMAGE_BOOST, duration, amplifier);
                    addEffect(ally, MobEffects.MOVEMENT_SPEED, duration, amplifier);
                }
            }
            case FLAME -> {
                if (target != null) {
                    // Burn time grows with the amplifier; amplifier 1 gives 6 seconds.
                    target.igniteForSeconds(4 + amplifier * 2);
                    target.hurt(user.damageSources().magic(), power * 0.75f);
                }
                addEffect(user, MobEffects.FIRE_RESISTANCE, duration, 0);
            }
            case FROST -> {
                for (Monster hostile : nearbyHostiles(user, range)) {
                    // Math.max keeps a longer freeze that is already in place instead of
                    // shortening it.
                    hostile.setTicksFrozen(Math.max(hostile.getTicksFrozen(), 180 + amplifier * 80));
                    addEffect(hostile, MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier);
                }
            }
            case TIDE -> {
                user.setAirSupply(user.getMaxAirSupply());
                addEffect(user, MobEffects.WATER_BREATHING, duration * 2, 0);
                if (target != null) {
                    Vec3 away = target.position().subtract(user.position()).normalize();
                    target.push(away.x * 1.2, 0.35, away.z * 1.2);
                    target.hurt(user.damageSources().magic(), power * 0.5f);
                }
            }
            case VENOM -> {
                if (target != null) {
                    addEffect(target, MobEffects.POISON, duration, amplifier);
                    addEffect(target, MobEffects.WEAKNESS, duration, amplifier);
                }
                user.removeEffect(MobEffects.POISON);
            }
            case ARCANE -> {
                if (target != null) {
                    target.hurt(user.damageSources().magic(), power * 1.2f);
                    addEffect(target, MobEffects.GLOWING, duration, 0);
                }
                addEffect(user, MobEffects.ABSORPTION, duration, amplifier);
            }
            case RESONANCE -> {
                // Amplifier 0 removes 8 from each cooldown, amplifier 1 removes 14.
                int reduction = 8 + amplifier * 6;
                // activate runs before onPressed sets this skill's own cooldown, so the cooldown
                // about to be set is not shortened by this call.
                reduceCooldowns(user, reduction);
                for (LivingEntity ally : nearbyAllies(user, range)) {
                    addEffect(ally, MobEffects.REGENERATION, duration, 0);
                    addEffect(ally, MobEffects.DIG_SPEED, duration, amplifier);
                    reduceCooldowns(ally, reduction);
                }
            }
            case HARVEST -> {
                addEffect(user, MobEffects.LUCK, duration * 2, amplifier);
                // Unlike the hostile and ally searches, this query has no isAlive filter.
                for (Animal animal : user.level().getEntitiesOfClass(Animal.class, user.getBoundingBox().inflate(range))) {
                    animal.heal(power);
                    addEffect(animal, MobEffects.REGENERATION, duration, 0);
                }
            }
            case CRAFT -> {
                // Power is rounded and floored at 1, and the offhand gets half; power 5 repairs 5
                // on the main hand and round(2.5) = 3 on the offhand.
                repair(user.getMainHandItem(), Math.max(1, Math.round(power)));
                repair(user.getOffhandItem(), Math.max(1, Math.round(power / 2f)));
                addEffect(user, MobEffects.DIG_SPEED, duration, amplifier);
            }
        }
    }

    private void reduceCooldowns(LivingEntity entity, int seconds) {
        // Walks every learned skill of the entity and lowers only the modes that are currently
        // cooling down.
        for (ManasSkillInstance learned : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            for (int mode = 0; mode < learned.getModes(); mode++) {
                if (learned.onCoolDown(mode)) learned.decreaseCoolDown(seconds, mode);
            }
        }
    }

    private void repair(ItemStack stack, int amount) {
        // Skips items that cannot take damage or are already at full durability, so the damage
        // value never drops below 0.
        if (stack.isDamageableItem() && stack.getDamageValue() > 0) {
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - amount));
        }
    }

    private Monster nearestHostile(LivingEntity user, double range) {
        // Nearest by squared distance; null when no live hostile is in range.
        return nearbyHostiles(user, range).stream().min(Comparator.comparingDouble(user::distanceToSqr)).orElse(null);
    }

    private List<Monster> nearbyHostiles(LivingEntity user, double range) {
        // The search area is the user's box grown by range on each axis, so it is a cube rather
        // than a sphere.
        return user.level().getEntitiesOfClass(Monster.class, user.getBoundingBox().inflate(range), LivingEntity::isAlive);
    }

    /**
     * Excludes the user and anything that is a Monster; everything else alive counts as an ally.
     */
    private List<LivingEntity> nearbyAllies(LivingEntity user, double range) {
        return user.level().getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(range),
                entity -> entity != user && entity.isAlive() && !(entity instanceof Monster));
    }

    private void addEffect(LivingEntity entity, Holder<MobEffect> effect, int duration, int amplifier) {
        // Effects are non-ambient and show their particles.
        entity.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true));
    }

    private void aura(LivingEntity user, CatalogSkillAspect aspect) {
        // Particles are sent from the server level and reach nearby clients; on a client this
        // returns at once.
        if (!(user.level() instanceof ServerLevel level)) return;
        SimpleParticleType particle = switch (aspect) {
            case FLAME -> ParticleTypes.FLAME;
            case FROST -> ParticleTypes.SNOWFLAKE;
            case TIDE -> ParticleTypes.SPLASH;
            case VENOM -> ParticleTypes.WITCH;
            case BULWARK, STONE -> ParticleTypes.TOTEM_OF_UNDYING;
            case SHADOW -> ParticleTypes.PORTAL;
            case HARVEST -> ParticleTypes.HAPPY_VILLAGER;
            default -> ParticleTypes.ENCHANT;
        };
        // The particle count grows with the tier's mode count; 3 modes gives 18 + 24 = 42
        // particles.
        level.sendParticles(particle, user.getX(), user.getY() + 1.0, user.getZ(),
                18 + definition.tier().modes() * 8, 1.0, 0.8, 1.0, 0.03);
    }
}
