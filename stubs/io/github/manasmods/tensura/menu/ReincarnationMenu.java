// Stand-in for Tensura's ReincarnationMenu: race choice for a new character; button -2 commits the selected race.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ReincarnationMenu {
    private static final List<ManasRace> RACE_POOL = List.of(race("human", "Human", 1000, 800), race("goblin", "Goblin", 600, 400),
            race("lizardman", "Lizardman", 1500, 900), race("orc", "Orc", 1800, 700), race("dwarf", "Dwarf", 1200, 800));
    private static final List<ManasRace> RANDOM_RACE_POOL = List.of(race("slime", "Slime", 3000, 3000),
            race("vampire", "Vampire", 4000, 2500), race("dragonoid", "Dragonoid", 5000, 3000), race("wight", "Wight", 2000, 2500));
    private static int nextContainerId = 1;

    public final int containerId;
    /** Index into getRacePool(); the pool size itself means "random race". */
    public final AtomicInteger selectedManasRaceIndex = new AtomicInteger();

    public ReincarnationMenu(Player player) { this.containerId = nextContainerId++; }

    private static ManasRace race(String id, String name, double ep, double magicule) {
        return new ManasRace(ResourceLocation.fromNamespaceAndPath("tensura", id), name, ep, magicule);
    }

    public List<ManasRace> getRacePool() { return RACE_POOL; }
    public List<ManasRace> getRandomRacePool() { return RANDOM_RACE_POOL; }

    /** 0..pool size selects a race (pool size = random); -2 commits the selection. */
    public boolean clickMenuButton(Player player, int id) {
        int size = RACE_POOL.size();
        if (id >= 0 && (id < size || id == size && !RANDOM_RACE_POOL.isEmpty())) { selectedManasRaceIndex.set(id); return true; }
        if (id != -2) return false;
        ManasRaceInstance raceInstance = RaceAPI.getRaceFrom(player);
        int index = selectedManasRaceIndex.get();
        if (raceInstance.getRace().isPresent() || index < 0 || index > size || index == size && RANDOM_RACE_POOL.isEmpty()) return false;
        ManasRace race = index < size ? RACE_POOL.get(index) : RANDOM_RACE_POOL.get(player.getRandom().nextInt(RANDOM_RACE_POOL.size()));
        raceInstance.setRace(race);
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        existence.setEP(race.startingEP());
        existence.setMagicule(race.startingMagicule());
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.sendSystemMessage(Component.literal("You have been reincarnated as a " + race.name() + "."));
        return true;
    }
}
