/*
 * Holds one parsed catalogue skill and derives its identifiers from the id and tier. These are the
 * dravalix resource location, the translation keys, and the icon path under the tier's texture
 * folder. For example, id "x" in EXTRA gives textures/skill/extra/x.png, and its description key
 * is "dravalix.skill.x.description".
 */
package net.dravalix.skills;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable representation of one authored addon skill.
 */
public record CatalogSkillDefinition(String id, String name, String description,
                                     String acquisition, String balance, String implementationHook,
                                     CatalogSkillTier tier, List<CatalogSkillAspect> modes)
{

    public ResourceLocation resourceId()
    {
        return ResourceLocation.fromNamespaceAndPath("dravalix", this.id);
    }

    public ResourceLocation icon()
    {
        // ULTIMATE and UNIQUE both resolve to the "unique" folder.
        return ResourceLocation.fromNamespaceAndPath("dravalix",
                "textures/skill/" + this.tier.textureFolder() + "/" + this.id + ".png");
    }

    public String translationKey()
    {
        return "dravalix.skill." + this.id;
    }

    public String descriptionTranslationKey()
    {
        return this.translationKey() + ".description";
    }
}
