// Stand-in for Minecraft's EntityTypeTags: entity type tags with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    private EntityTypeTags() {}
    /**
     * Members are bound in code here, while the game's EntityTypeTags declares only keys whose
     * contents load from data packs.
     */
    public static final TagKey<EntityType<?>> UNDEAD = tag("undead").bind("skeleton", "stray", "wither_skeleton", "skeleton_horse", "bogged", "zombie", "husk", "drowned",
            "zombie_villager", "zombified_piglin", "zoglin", "zombie_horse", "phantom", "wither");
    public static final TagKey<EntityType<?>> ARTHROPOD = tag("arthropod").bind("bee", "endermite", "silverfish", "spider", "cave_spider");
    public static final TagKey<EntityType<?>> ILLAGER = tag("illager").bind("evoker", "illusioner", "pillager", "vindicator");
    public static final TagKey<EntityType<?>> SKELETONS = tag("skeletons").bind("skeleton", "stray", "wither_skeleton", "skeleton_horse", "bogged");
    public static final TagKey<EntityType<?>> ZOMBIES = tag("zombies").bind("zombie_horse", "zombie", "zombie_villager", "zombified_piglin", "zoglin", "drowned", "husk");
    private static TagKey<EntityType<?>> tag(String p) { return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(p)); }
}
