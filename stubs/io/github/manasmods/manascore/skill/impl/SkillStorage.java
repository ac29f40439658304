// Stand-in for ManasCore's SkillStorage: the skills one entity (player or mob) has learned, by id.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkillStorage {
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private LivingEntity owner;

    public SkillStorage(LivingEntity owner) { this.owner = owner; }

    public LivingEntity getOwner() { return owner; }
    public void setOwner(LivingEntity owner) { this.owner = owner; }

    /** A snapshot, so callers may learn or forget while iterating it. */
    public Collection<ManasSkillInstance> getLearnedSkills() { return List.copyOf(skills.values()); }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) { return Optional.ofNullable(skills.get(id)); }

    /** @return false if a skill with that id is already learned. */
    public boolean learnSkill(ManasSkillInstance instance) {
        ResourceLocation id = instance.getSkillId();
        if (id == null || skills.containsKey(id)) return false;
        skills.put(id, instance);
        instance.getSkill().onLearnSkill(instance, owner);
        if (instance.getSkill().canBeToggled(instance, owner)) {
            instance.setToggled(true);
            instance.getSkill().onToggleOn(instance, owner);
        }
        return true;
    }

    public void forgetSkill(ResourceLocation id, Component reason) {
        ManasSkillInstance instance = skills.remove(id);
        if (instance != null) instance.getSkill().onForgetSkill(instance, owner);
    }
}
