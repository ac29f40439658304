package net.dravalix;

import java.nio.file.Path;
import java.util.List;

import launcher.Launcher;
import launcher.Output;

/** Starts a fresh world in the launcher and runs input lines in it, as a player types them. */
final class Game {
    final Launcher launcher;

    Game(Path... datapacks) {
        launcher = Launcher.start(List.of(datapacks));
        Output.clear();
    }

    /** Runs the lines and returns what they printed, one line each. */
    String run(String... lines) {
        Output.clear();
        for (String line : lines) launcher.run(line);
        return String.join("\n", Output.lines());
    }

    static String play(String... lines) {
        return new Game().run(lines);
    }
}
