// Stand-in for Tensura's Skill: a ManasSkill with a tier (SkillType), description, icon, acquisition gate and Magicule cost.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class Skill extends ManasSkill {
    public enum SkillType { COMMON, INTRINSIC, EXTRA, UNIQUE, ULTIMATE, RESISTANCE }

    private final SkillType type;

    public Skill(SkillType type) { this.type = type; }

    public SkillType getType() { return type; }

    public MutableComponent getSkillDescription() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.empty() : Component.translatableWithFallback(id.getNamespace() + ".skill." + id.getPath() + ".description", "");
    }

    public ResourceLocation getSkillIcon() {
        ResourceLocation id = getRegistryName();
        return id == null ? null : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/skill/" + type.name().toLowerCase() + "/" + id.getPath() + ".png");
    }

    /** Gate for the host's natural acquisition (not used by SkillHelper.learnSkill). */
    public boolean checkAcquiringRequirement(Player player, double ep) { return false; }

    /**
     * Returns 0 for every skill, entity, instance and mode and ignores all its arguments, whereas
     * in Tensura the Magicule cost differs from skill to skill.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 0.0; }
}
