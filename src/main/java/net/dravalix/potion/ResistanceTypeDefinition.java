/*
 * Holds one resistance track decoded from datapack JSON by CODEC: a track id, the skill granted
 * while training, the skill granted at mastery, a damage type id and a weight.
 */
package net.dravalix.potion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * A resistance track loaded from datapack JSON.
 */
public record ResistanceTypeDefinition(
        String id,
        ResourceLocation resistanceSkill,
        ResourceLocation nullificationSkill,
        ResourceLocation damageType,
        double weight) {

    /**
     * Every field except weight is required. Weight defaults to 1.0, and a value outside 0.0001 to
     * 1000, such as 0 or a negative number, fails the whole parse.
     */
    public static final Codec<ResistanceTypeDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(ResistanceTypeDefinition::id),
            ResourceLocation.CODEC.fieldOf("resistanceSkill")
                    .forGetter(ResistanceTypeDefinition::resistanceSkill),
            ResourceLocation.CODEC.fieldOf("nullificationSkill")
                    .forGetter(ResistanceTypeDefinition::nullificationSkill),
            ResourceLocation.CODEC.fieldOf("damageType").forGetter(ResistanceTypeDefinition::damageType),
            Codec.doubleRange(0.0001, 1000.0).optionalFieldOf("weight", 1.0)
                    .forGetter(ResistanceTypeDefinition::weight)
    ).apply(instance, ResistanceTypeDefinition::new));
}
