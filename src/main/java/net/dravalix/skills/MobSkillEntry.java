package net.dravalix.skills;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * A chance outside 0..1 fails parsing for the whole file. If omitted, chance defaults to 1.0 and
 * mastered to false.
 */
public record MobSkillEntry(ResourceLocation skillId, double chance, boolean mastered) {
    public static final Codec<MobSkillEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(MobSkillEntry::skillId),
            Codec.doubleRange(0, 1).optionalFieldOf("chance", 1.0).forGetter(MobSkillEntry::chance),
            Codec.BOOL.optionalFieldOf("mastered", false).forGetter(MobSkillEntry::mastered)
    ).apply(inst, MobSkillEntry::new));
}
