// Stand-in for ManasCore's ManasRaceInstance: the race an entity currently has (empty until chosen).
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

public class ManasRaceInstance {
    private ManasRace race;

    public Optional<ManasRace> getRace() { return Optional.ofNullable(race); }
    public void setRace(ManasRace race) { this.race = race; }
}
