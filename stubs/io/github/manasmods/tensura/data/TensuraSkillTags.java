// Stand-in for Tensura's skill tags: NO_PLUNDERING (skills that cannot be copied or stolen).
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    public static final TagKey<ManasSkill> NO_PLUNDERING = TagKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills")),
            ResourceLocation.fromNamespaceAndPath("tensura", "no_plundering"));

    private TensuraSkillTags() {}
}
