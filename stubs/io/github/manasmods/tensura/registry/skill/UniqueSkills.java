// Stand-in for Tensura's UniqueSkills: the host's Unique skills the mod names, registered in the shared skill registry.
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

/**
 * Each listed name is registered as a bare Skill of type UNIQUE with no behaviour of its own,
 * whereas Tensura gives each Unique skill its own class with its abilities.
 */
public final class UniqueSkills {
    public static final RegistrySupplier<Skill> RESEARCHER = reg("researcher");
    public static final RegistrySupplier<Skill> MATHEMATICIAN = reg("mathematician");
    public static final RegistrySupplier<Skill> COMMANDER = reg("commander");
    public static final RegistrySupplier<Skill> SPEARHEAD = reg("spearhead");
    public static final RegistrySupplier<Skill> GODLY_CRAFTSMAN = reg("godly_craftsman");
    public static final RegistrySupplier<Skill> CREATOR = reg("creator");
    public static final RegistrySupplier<Skill> TRAVELER = reg("traveler");
    public static final RegistrySupplier<Skill> GREED = reg("greed");
    public static final RegistrySupplier<Skill> SEEKER = reg("seeker");
    public static final RegistrySupplier<Skill> SEER = reg("seer");
    public static final RegistrySupplier<Skill> GOURMAND = reg("gourmand");
    public static final RegistrySupplier<Skill> GLUTTONY = reg("gluttony");
    public static final RegistrySupplier<Skill> MUSICIAN = reg("musician");
    public static final RegistrySupplier<Skill> TUNER = reg("tuner");
    public static final RegistrySupplier<Skill> HEALER = reg("healer");
    public static final RegistrySupplier<Skill> OBSERVER = reg("observer");
    public static final RegistrySupplier<Skill> GREAT_SAGE = reg("great_sage");
    public static final RegistrySupplier<Skill> CHOSEN_ONE = reg("chosen_one");
    public static final RegistrySupplier<Skill> PRIDE = reg("pride");
    public static final RegistrySupplier<Skill> GUARDIAN = reg("guardian");
    public static final RegistrySupplier<Skill> UNYIELDING = reg("unyielding");

    private static RegistrySupplier<Skill> reg(String path) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", path), () -> new Skill(Skill.SkillType.UNIQUE));
    }

    /** Loading the class registers the skills. */
    public static void init() {}

    private UniqueSkills() {}
}
