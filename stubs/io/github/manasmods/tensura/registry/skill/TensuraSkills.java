// Stand-in for the host's other skills the mod names: mob fallback skills and the resistance / nullification skills.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.Skill.SkillType;
import net.minecraft.resources.ResourceLocation;

public final class TensuraSkills {
    static {
        reg("thought_communication", SkillType.COMMON);
        reg("danger_sense", SkillType.COMMON);
        reg("sense_soundwave", SkillType.COMMON);
        reg("water_breathing", SkillType.INTRINSIC);
        reg("strengthen_body", SkillType.INTRINSIC);
        reg("gravity_flight", SkillType.EXTRA);
        for (String kind : new String[] {"cold", "heat", "electricity", "poison", "magic", "pierce", "water_attack", "pain", "physical_attack"}) {
            reg(kind + "_resistance", SkillType.RESISTANCE);
            reg(kind + "_nullification", SkillType.RESISTANCE);
        }
    }

    private static void reg(String path, SkillType type) {
        SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", path), () -> new Skill(type));
    }

    /** Loading the class registers the skills. */
    public static void init() {}

    private TensuraSkills() {}
}
