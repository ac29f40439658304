/*
 * Pairs an entity id with its list of skill entries; CODEC requires both the "entity" and "skills"
 * fields and decodes each list element with MobSkillEntry.CODEC.
 */
package net.dravalix.skills;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record MobSkillDefinition(ResourceLocation entityId, List<MobSkillEntry> skills) {
    public static final Codec<MobSkillDefinition> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("entity").forGetter(MobSkillDefinition::entityId),
            MobSkillEntry.CODEC.listOf().fieldOf("skills").forGetter(MobSkillDefinition::skills)
    ).apply(inst, MobSkillDefinition::new));
}
