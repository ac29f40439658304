// Stand-in for Tensura's game rules read by the mod's Fast Start.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

public final class TensuraGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> NO_UNIQUE_START =
            GameRules.register("noUniqueStart", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
    public static final GameRules.Key<GameRules.BooleanValue> SKILL_BEFORE_RACE =
            GameRules.register("skillBeforeRace", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    public static void init() {}

    private TensuraGameRules() {}
}
