/*
 * Marks a player-and-skill pair as permitted only while a grant call is running on the current
 * thread. grant adds the key, calls the Tensura grant, and removes the key in a finally block.
 * isPermitted, reached from inside that call on the same thread, therefore sees the pair. Grants
 * made by any other path or thread are never reported as permitted.
 */
package net.dravalix.acquisition;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.dravalix.compat.tensura.TensuraCompat;

/**
 * Thread-scoped permit for Tensura skill grants. While {@link #grant} runs,
 * {@link #isPermitted} reports the player/skill pair as permitted.
 */
public final class CatalogAcquisitionPermit {
    /**
     * Each thread has its own set, so a permit opened on one thread is invisible to checks on
     * another.
     */
    private static final ThreadLocal<Set<String>> ACTIVE = ThreadLocal.withInitial(HashSet::new);

    public static boolean isPermitted(Player player, ResourceLocation skillId) {
        return ACTIVE.get().contains(key(player, skillId));
    }

    public static boolean grant(ServerPlayer player, ResourceLocation skillId, boolean mastered) {
        String key = key(player, skillId);
        Set<String> active = ACTIVE.get();
        // The key must be present before the Tensura call, because the permit check happens inside
        // it.
        active.add(key);
        try {
            return TensuraCompat.grantSkillToPlayer(player, skillId, mastered);
        } finally {
            // Cleanup runs even if the grant throws, so a failure leaves no lasting permit.
            active.remove(key);
            // Drops the thread's set once it is empty, so no per-thread state outlives the
            // outermost grant.
            if (active.isEmpty()) ACTIVE.remove();
        }
    }

    private static String key(Player player, ResourceLocation skillId) {
        // Key has the form "<player uuid>|<skill id>", so the same skill is permitted separately
        // for each player.
        return player.getUUID() + "|" + skillId;
    }

    private CatalogAcquisitionPermit() {}
}
