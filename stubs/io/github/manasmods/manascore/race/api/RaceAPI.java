// Stand-in for ManasCore's RaceAPI: per-entity race holder.
package io.github.manasmods.manascore.race.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Map<LivingEntity, ManasRaceInstance> RACES = new WeakHashMap<>();

    public static synchronized ManasRaceInstance getRaceFrom(LivingEntity entity) {
        return RACES.computeIfAbsent(entity, e -> new ManasRaceInstance());
    }

    /** Gives an entity's replacement (player respawn) the same race. */
    public static synchronized void share(LivingEntity from, LivingEntity to) {
        ManasRaceInstance race = RACES.get(from);
        if (race != null) RACES.put(to, race);
    }

    private RaceAPI() {}
}
