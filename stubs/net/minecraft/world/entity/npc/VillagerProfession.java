// Stand-in for Minecraft's VillagerProfession: a named profession registered in BuiltInRegistries.VILLAGER_PROFESSION.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four professions are registered, while Minecraft registers fifteen, among them armorer and
 * butcher.
 */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = reg("none");
    public static final VillagerProfession FARMER = reg("farmer");
    public static final VillagerProfession LIBRARIAN = reg("librarian");
    public static final VillagerProfession CLERIC = reg("cleric");

    private static VillagerProfession reg(String name) {
        VillagerProfession p = new VillagerProfession(name);
        BuiltInRegistries.VILLAGER_PROFESSION.register(ResourceLocation.withDefaultNamespace(name), p);
        return p;
    }

    @Override
    public String toString() { return name; }
}
