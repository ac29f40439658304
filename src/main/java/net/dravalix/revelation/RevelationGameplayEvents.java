package net.dravalix.revelation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Server event handlers for Revelation gameplay bonuses. */
public final class RevelationGameplayEvents {
    /**
     * Only pearls owned by a server player are affected. A multiplier of 1.05 throws the pearl 5%
     * faster, and 1.0 or less changes nothing. A boosted pearl is marked, so joining again after a
     * reload or a dimension change does not boost it twice.
     */
    public static void onEntityJoin(final EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ThrownEnderpearl pearl) || !(pearl.getOwner() instanceof ServerPlayer player) || pearl.getPersistentData().getBoolean("dravalix_pearl_boosted")) return;
        final double multiplier=SpiritualExcavationManager.pearlRangeMultiplier(player);
        if (multiplier>1.0D) { pearl.setDeltaMovement(pearl.getDeltaMovement().scale(multiplier)); pearl.getPersistentData().putBoolean("dravalix_pearl_boosted", true); }
    }

    private RevelationGameplayEvents() { }
}
