// Stand-in for Tensura's SkillUtils: ownership check.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillUtils {
    public static boolean hasSkill(LivingEntity entity, ManasSkill skill) {
        ResourceLocation id = skill == null ? null : skill.getRegistryName();
        return id != null && SkillAPI.getSkillsFrom(entity).getSkill(id).filter(i -> i.getMastery() >= 0).isPresent();
    }

    private SkillUtils() {}
}
