package net.dravalix.skills;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * A chance outside 0..1 fails this entry with no partial value, so the loader drops it and keeps
 * the file's other entries. If omitted, chance defaults to 1.0 and mastered to false.
 */
public record MobSkillEntry(ResourceLocation skillId, double chance, boolean mastered) {
    public static final Codec<MobSkillEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(MobSkillEntry::skillId),
            Codec.DOUBLE.validate(chance -> chance >= 0 && chance <= 1 ? DataResult.success(chance)
                    : DataResult.error(() -> "Value " + chance + " outside of range [0.0:1.0]"))
                    .optionalFieldOf("chance", 1.0).forGetter(MobSkillEntry::chance),
            Codec.BOOL.optionalFieldOf("mastered", false).forGetter(MobSkillEntry::mastered)
    ).apply(inst, MobSkillEntry::new));
}
