// Stand-in launcher part: collects and prints everything the game shows the player (chat, action bar, title, screens).
package launcher;

import java.util.ArrayList;
import java.util.List;

public final class Output {
    private static final List<String> LINES = new ArrayList<>();

    private Output() {
    }

    /** Prints one line as "[kind] text" and keeps it for tests. */
    public static synchronized void line(String kind, String text) {
        String line = "[" + kind + "] " + text;
        LINES.add(line);
        System.out.println(line);
    }

    /** Everything printed since the last clear. */
    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
