// Stand-in for ManasCore's ManasSkillInstance: one learned skill with mastery, per-mode cooldowns (seconds), toggle and NBT.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private double mastery;
    private boolean toggled;
    private boolean temporary;
    private CompoundTag tag;

    public ManasSkillInstance(ManasSkill skill) { this.skill = skill; }

    public ManasSkill getSkill() { return skill; }
    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    public double getMastery() { return mastery; }
    public void setMastery(double mastery) { this.mastery = mastery; }
    public int getMaxMastery() { return skill.getMaxMastery(); }
    public boolean isMastered(LivingEntity entity) { return mastery >= getMaxMastery(); }
    public void addMasteryPoint(LivingEntity entity, double amount) { skill.addMasteryPoint(this, entity, amount); }

    public int getModes() { return skill.getModes(this); }
    public int getCoolDown(int mode) { return coolDowns.getOrDefault(mode, 0); }
    public boolean onCoolDown(int mode) { return getCoolDown(mode) > 0; }
    public void setCoolDown(int seconds, int mode) { if (seconds > 0) coolDowns.put(mode, seconds); else coolDowns.remove(mode); }
    public void decreaseCoolDown(int seconds, int mode) { setCoolDown(getCoolDown(mode) - seconds, mode); }
    /** One second of cooldown passes for every mode. */
    public void tickCoolDowns() { for (Integer mode : coolDowns.keySet().toArray(new Integer[0])) decreaseCoolDown(1, mode); }

    public boolean isToggled() { return toggled; }
    public void setToggled(boolean toggled) { this.toggled = toggled; }
    public boolean isTemporarySkill() { return temporary; }
    public void setTemporarySkill(boolean temporary) { this.temporary = temporary; }

    public boolean is(TagKey<ManasSkill> tagKey) { ResourceLocation id = getSkillId(); return id != null && tagKey.contains(id); }

    public CompoundTag getOrCreateTag() { if (tag == null) tag = new CompoundTag(); return tag; }
}
