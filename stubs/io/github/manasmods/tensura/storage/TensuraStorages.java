// Stand-in for Tensura's storages: EP / Magicules per living entity and the per-player data.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TensuraStorages {
    private static final Map<LivingEntity, Existence> EXISTENCE = new WeakHashMap<>();
    private static final Map<Player, PlayerData> PLAYERS = new WeakHashMap<>();

    /** Players start with 1,000 EP and Magicules (their race sets them); mobs get 10 EP and 5 Magicules per max health. */
    public static synchronized IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCE.computeIfAbsent(entity, e -> e instanceof Player
                ? new Existence(1000.0, 1000.0)
                : new Existence(e.getMaxHealth() * 10.0, e.getMaxHealth() * 5.0));
    }

    public static synchronized ITensuraPlayer getPlayerDataFrom(Player player) {
        return PLAYERS.computeIfAbsent(player, p -> new PlayerData());
    }

    /** A character reset: the reset counter goes up and EP and Magicules start anew. */
    public static synchronized void newCharacter(Player player) {
        EXISTENCE.remove(player);
        ITensuraPlayer data = getPlayerDataFrom(player);
        data.setResetCounter(data.getResetCounter() + 1);
    }

    /** Gives a player's replacement (respawn) the same data. */
    public static synchronized void share(Player from, Player to) {
        Existence existence = EXISTENCE.get(from);
        if (existence != null) EXISTENCE.put(to, existence);
        PlayerData data = PLAYERS.get(from);
        if (data != null) PLAYERS.put(to, data);
    }

    /** Once a second: entities under Magicule Regeneration gain 10 Magicules per effect level. */
    public static synchronized void regenerate() {
        EXISTENCE.forEach((entity, existence) -> {
            MobEffectInstance effect = entity.isAlive() ? entity.getEffect(TensuraMobEffects.MAGICULE_REGENERATION) : null;
            if (effect != null) existence.setMagicule(existence.getMagicule() + 10.0 * (effect.getAmplifier() + 1));
        });
    }

    private static final class Existence implements IExistence {
        private double ep, magicule;
        Existence(double ep, double magicule) { this.ep = ep; this.magicule = magicule; }
        public double getEP() { return ep; }
        public void setEP(double ep) { this.ep = Math.max(0, ep); }
        public double getMagicule() { return magicule; }
        public void setMagicule(double magicule) { this.magicule = Math.max(0, magicule); }
    }

    private static final class PlayerData implements ITensuraPlayer {
        private int resetCounter, inResetProgress;
        public int getResetCounter() { return resetCounter; }
        public void setResetCounter(int counter) { resetCounter = counter; }
        public int getInResetProgress() { return inResetProgress; }
        public void setInResetProgress(int progress) { inResetProgress = progress; }
    }

    private TensuraStorages() {}
}
