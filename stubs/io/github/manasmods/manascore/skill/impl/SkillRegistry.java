// Stand-in for ManasCore's SkillRegistry: the one skill registrar, also holding the host mod's own skills.
package io.github.manasmods.manascore.skill.impl;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.registry.skill.TensuraSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

public final class SkillRegistry {
    public static final Registrar<ManasSkill> SKILLS = new Registrar<>();

    static { UniqueSkills.init(); TensuraSkills.init(); }

    private SkillRegistry() {}
}
