package net.dravalix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import launcher.Launcher;
import launcher.Output;
import org.junit.jupiter.api.Test;

class StartTest {
    static String play(String... lines) {
        Launcher game = Launcher.start(List.of());
        Output.clear();
        for (String line : lines) game.run(line);
        return String.join("\n", Output.lines());
    }

    @Test
    void statusVoiceAndRegistryScreen() {
        String out = play("/dravalix status", "/dravalix language sarcastic", "tick 40", "/dravalix registry", "/dravalix stauts");
        assertTrue(out.contains("skill bridge: active"), out);
        assertTrue(out.contains("Resistance data: 9 tracks, 0 rejected"), out);
        assertTrue(out.contains("[actionbar] [Codex / Aside] 1/3 Sarcastic voice engaged."), out);
        assertTrue(out.contains("[screen] SkillRegistryScreen"), out);
        assertTrue(out.contains("[error] Incorrect argument for command"), out);
    }
}
