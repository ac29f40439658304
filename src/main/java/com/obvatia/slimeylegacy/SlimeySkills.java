/*
 * Registers one skill object per UltimateSkill constant with the shared skill registry and maps
 * each constant back to its registered entry. The static fields register during class
 * initialization under ids built by id(), and get() resolves a constant through its matching
 * supplier.
 */
package com.obvatia.slimeylegacy;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.manasmods.manascore.skill.impl.SkillRegistry;

import net.minecraft.resources.ResourceLocation;

public final class SlimeySkills {
    /**
     * Namespace used for every registered skill id.
     */
    public static final String LEGACY_NAMESPACE = "slimeylegacy";

    public static final RegistrySupplier<SlimeyTensuraSkill> EUCLID = register(UltimateSkill.EUCLID);
    public static final RegistrySupplier<SlimeyTensuraSkill> ATHENA = register(UltimateSkill.ATHENA);
    public static final RegistrySupplier<SlimeyTensuraSkill> DAEDALUS = register(UltimateSkill.DAEDALUS);
    public static final RegistrySupplier<SlimeyTensuraSkill> MERCURY = register(UltimateSkill.MERCURY);
    public static final RegistrySupplier<SlimeyTensuraSkill> POLARIS = register(UltimateSkill.POLARIS);
    public static final RegistrySupplier<SlimeyTensuraSkill> CORNUCOPIA = register(UltimateSkill.CORNUCOPIA);
    public static final RegistrySupplier<SlimeyTensuraSkill> MAESTRO = register(UltimateSkill.MAESTRO);
    public static final RegistrySupplier<SlimeyTensuraSkill> DEMETER = register(UltimateSkill.DEMETER);
    public static final RegistrySupplier<SlimeyTensuraSkill> MNEMOSYNE = register(UltimateSkill.MNEMOSYNE);
    public static final RegistrySupplier<SlimeyTensuraSkill> CAMELOT = register(UltimateSkill.CAMELOT);
    public static final RegistrySupplier<SlimeyTensuraSkill> HESTIA = register(UltimateSkill.HESTIA);
    public static final RegistrySupplier<SlimeyTensuraSkill> AEGION = register(UltimateSkill.AEGION);
    public static final RegistrySupplier<SlimeyTensuraSkill> EUPHONIA = register(UltimateSkill.EUPHONIA);

    private SlimeySkills() {
    }

    /**
     * The supplier defers constructing the skill until the registry asks for it.
     */
    private static RegistrySupplier<SlimeyTensuraSkill> register(UltimateSkill skill) {
        return SkillRegistry.SKILLS.register(id(skill), () -> new SlimeyTensuraSkill(skill));
    }

    /**
     * Builds ids such as slimeylegacy:euclid from the lowercase constant name.
     */
    public static ResourceLocation id(UltimateSkill skill) {
        return ResourceLocation.fromNamespaceAndPath(LEGACY_NAMESPACE, skill.id());
    }

    /**
     * The switch expression must cover every constant, so adding a constant without a field and a
     * case here fails to compile.
     */
    public static SlimeyTensuraSkill get(UltimateSkill skill) {
        return switch (skill) {
            case EUCLID -> EUCLID.get();
            case ATHENA -> ATHENA.get();
            case DAEDALUS -> DAEDALUS.get();
            case MERCURY -> MERCURY.get();
            case POLARIS -> POLARIS.get();
            case CORNUCOPIA -> CORNUCOPIA.get();
            case MAESTRO -> MAESTRO.get();
            case DEMETER -> DEMETER.get();
            case MNEMOSYNE -> MNEMOSYNE.get();
            case CAMELOT -> CAMELOT.get();
            case HESTIA -> HESTIA.get();
            case AEGION -> AEGION.get();
            case EUPHONIA -> EUPHONIA.get();
        };
    }

    /**
     * The body is empty; calling it forces class initialization, which runs the static
     * registrations above.
     */
    public static void init() {
    }
}
