// Stand-in for ManasCore's SkillAPI: the shared skill registry and per-entity skill storage.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Map<LivingEntity, SkillStorage> STORAGES = new WeakHashMap<>();

    public static Registrar<ManasSkill> getSkillRegistry() { return SkillRegistry.SKILLS; }

    public static synchronized SkillStorage getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, SkillStorage::new);
    }

    /** Every entity that has a skill storage (for the host's ticking), as a snapshot. */
    public static synchronized Map<LivingEntity, SkillStorage> storages() { return Map.copyOf(STORAGES); }

    /** Gives an entity's replacement (player respawn) the same storage, now owned by the replacement. */
    public static synchronized void share(LivingEntity from, LivingEntity to) {
        SkillStorage storage = STORAGES.get(from);
        if (storage != null) { storage.setOwner(to); STORAGES.put(to, storage); }
    }

    private SkillAPI() {}
}
