// Stand-in for ManasCore's ManasSkill: a registered skill with its hooks; plain defaults for the host to call.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class ManasSkill {
    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getId(this); }

    public ManasSkillInstance createDefaultInstance() { return new ManasSkillInstance(this); }

    /** Display name: "<ns>.skill.<path>" from the lang files, else the id path in title case. */
    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        if (id == null) return Component.literal(getClass().getSimpleName());
        StringBuilder b = new StringBuilder();
        for (String w : id.getPath().split("_")) if (!w.isEmpty()) b.append(b.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.translatableWithFallback(id.getNamespace() + ".skill." + id.getPath(), b.toString());
    }

    public int getMaxMastery() { return 100; }

    /** Adds mastery scaled by the entity's ability mastery gain attribute, capped at the maximum. */
    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity, double amount) {
        AttributeInstance gain = entity == null ? null : entity.getAttribute(TensuraAttributes.ABILITY_MASTERY_GAIN);
        double scaled = amount * (gain == null ? 1.0 : Math.max(0.0, gain.getValue()));
        instance.setMastery(Math.min(instance.getMaxMastery(), instance.getMastery() + scaled));
    }

    public int getModes(ManasSkillInstance instance) { return 1; }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        int modes = Math.max(1, getModes(instance));
        return Math.floorMod(currentMode + (reverse ? -1 : 1), modes);
    }

    public String getModeId(ManasSkillInstance instance, int mode) { return "mode_" + mode; }

    public Component getModeName(ManasSkillInstance instance, int mode) { return getModes(instance) > 1 ? Component.literal("Mode " + (mode + 1)) : getName(); }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) { return false; }
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {}
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return false; }
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {}
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {}

    /** @return false to cancel the damage. */
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) { return true; }

    /** @return false to cancel the death. */
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) { return true; }
}
