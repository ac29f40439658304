// Stand-in for Minecraft's client: the open screen (printed as text when it opens or changes), the player, clicks, and incoming payloads.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import launcher.Output;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI-scaled window size screens are laid out in. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    /** The local player; in this one-JVM game it is the server's player, set by the launcher. */
    public Player player;
    public final Font font = new Font();
    private final Deque<Runnable> incoming = new ArrayDeque<>();
    private int busy;
    private int mouseX = -1, mouseY = -1;
    private List<String> shown = List.of();

    public static Minecraft getInstance() { return INSTANCE; }

    /** Runs a task on the client thread (this thread). */
    public void execute(Runnable task) { task.run(); }

    public void setScreen(Screen next) {
        runClient(() -> {
            Screen old = screen;
            screen = next;
            if (next != null) {
                next.init(this, GUI_WIDTH, GUI_HEIGHT);
                if (screen == next) print();
            } else if (old != null) {
                shown = List.of();
                Output.line("screen", "closed " + name(old));
            }
        });
    }

    /** A left click at GUI coordinates on the open screen (the launcher's `click x y`). */
    public void click(double x, double y) {
        if (screen == null) {
            Output.line("screen", "no screen is open");
            return;
        }
        mouseX = (int) x;
        mouseY = (int) y;
        runClient(() -> {
            Screen target = screen;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(target, x, y, 0)).isCanceled()) target.mouseClicked(x, y, 0);
        });
    }

    /** A payload handler task from the server; while the client is handling input or opening a screen it waits until that is done. */
    public void receive(Runnable handler) {
        if (busy > 0) incoming.add(handler);
        else runClient(handler);
    }

    private void runClient(Runnable task) {
        busy++;
        try {
            task.run();
            for (Runnable next; busy == 1 && (next = incoming.poll()) != null; ) next.run();
        } finally {
            busy--;
        }
        if (busy == 0 && screen != null && !render().equals(shown)) print();
    }

    private List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics.lines();
    }

    private void print() {
        shown = render();
        Output.line("screen", name(screen));
        shown.forEach(line -> Output.line("screen", line));
    }

    private static String name(Screen s) {
        String simple = s.getClass().getSimpleName();
        return simple.isEmpty() ? s.getClass().getName() : simple;
    }
}
