// Stand-in for Tensura's SkillHelper: learning a skill instance into an entity's storage.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.world.entity.LivingEntity;

public final class SkillHelper {
    /** Adds the instance as given (a fresh one has mastery 0); false if the entity already owns the skill. */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance) {
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }

    private SkillHelper() {}
}
