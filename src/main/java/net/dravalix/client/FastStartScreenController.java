/*
 * Adds a fast-start toggle button beside the reincarnation screen. While the toggle is selected,
 * left clicks on that screen's own submit area send a claim to the server instead of reaching the
 * screen. On each screen init a disabled button is placed, its State is stored in a weak map keyed
 * by the screen, and the server is asked for state for the menu's containerId. handleState applies
 * the reply, and refresh derives the label, active flag and tooltip from State. register must run
 * once to attach the two listeners.
 */
package net.dravalix.client;

import io.github.manasmods.tensura.client.screen.ReincarnationScreen;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.network.FastStartClaimPayload;
import net.dravalix.network.FastStartStatePayload;
import net.dravalix.network.FastStartStateRequestPayload;

@OnlyIn(Dist.CLIENT)
public final class FastStartScreenController {
    private static final int BUTTON_WIDTH = 142;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Keys are weak, so a closed screen and its State can be collected. A re-init of the same
     * screen, such as on resize, replaces its State and button.
     */
    private static final Map<ReincarnationScreen, State> STATES = new WeakHashMap<>();
    /**
     * Guards against adding the listeners twice, which would add two buttons per init and send
     * duplicate requests.
     */
    private static boolean registered;

    public static void register() {
        if (registered) return;
        registered = true;
        NeoForge.EVENT_BUS.addListener(FastStartScreenController::onScreenInit);
        NeoForge.EVENT_BUS.addListener(FastStartScreenController::onMousePressed);
    }

    private FastStartScreenController() {
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ReincarnationScreen screen)) return;
        // The button prefers the right of the panel and flips left if it would overflow, then is
        // clamped 4 pixels inside the window. Example: width 427, guiLeft 100, xSize 176 gives
        // 284, and 284+142 > 423, so it flips to -50; the clamp min(-50, 281) then max(4, …) gives
        // 4.
        int preferredX = screen.getGuiLeft() + screen.getXSize() + 8;
        if (preferredX + BUTTON_WIDTH > screen.width - 4) {
            preferredX = screen.getGuiLeft() - BUTTON_WIDTH - 8;
        }
        int x = Math.max(4, Math.min(preferredX, screen.width - BUTTON_WIDTH - 4));
        int y = Math.max(4, Math.min(screen.getGuiTop() + 6, screen.height - BUTTON_HEIGHT - 4));
        State state = new State();
        Button button = Button.builder(Component.translatable("button.dravalix.fast_start.checking"),
                // The press reads the open screen rather than capturing it, since the map's value
                // would otherwise hold its weak key and keep the screen alive.
                pressed -> toggle((ReincarnationScreen) Minecraft.getInstance().screen))
            .bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
            .tooltip(Tooltip.create(Component.translatable("message.dravalix.fast_start.checking")))
            .build();
        // It stays inactive until a server reply enables it through handleState.
        button.active = false;
        state.button = button;
        STATES.put(screen, state);
        event.addListener(button);
        // The containerId lets handleState ignore replies meant for another menu.
        PacketDistributor.sendToServer(new FastStartStateRequestPayload(screen.getMenu().containerId));
    }

    private static void toggle(ReincarnationScreen screen) {
        State state = STATES.get(screen);
        // Toggling is ignored for an untracked screen, before the server enables fast start, and
        // while a claim is pending.
        if (state == null || !state.enabled || state.submitting) return;
        state.selected = !state.selected;
        refresh(state);
    }

    private static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0 || !(event.getScreen() instanceof ReincarnationScreen screen)) return;
        State state = STATES.get(screen);
        // An unselected toggle lets the click through, so the screen's own submit runs as usual.
        if (state == null || !state.enabled || !state.selected || state.submitting) return;
        if (!isOverNativeSubmit(screen, event.getMouseX(), event.getMouseY())) return;
        // Cancelling the pre-event keeps the screen from seeing the click, so its own submit never
        // fires; the claim is sent instead, and the button locks until the next reply.
        event.setCanceled(true);
        state.submitting = true;
        refresh(state);
        PacketDistributor.sendToServer(new FastStartClaimPayload(screen.getMenu().containerId));
    }

    // Area of the reincarnation screen's own submit button.
    private static boolean isOverNativeSubmit(ReincarnationScreen screen, double mouseX, double mouseY) {
        int x = screen.getGuiLeft() + 7;
        int y = screen.getGuiTop() + screen.getYSize() - 19;
        // Bounds are inclusive, giving a 64 by 13 pixel box. With guiLeft 100, guiTop 40 and ySize
        // 166 it spans x 107 to 170 and y 187 to 199.
        return mouseX >= x && mouseX <= x + 63 && mouseY >= y && mouseY <= y + 12;
    }

    public static void handleState(FastStartStatePayload payload) {
        // Work runs on the client thread through execute, so State and the button are touched from
        // the same thread as the events.
        Minecraft.getInstance().execute(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            if (!(currentScreen instanceof ReincarnationScreen screen)) return;
            // A reply for an earlier menu is dropped, as is one that arrives after the screen
            // closed.
            if (screen.getMenu().containerId != payload.containerId()) return;
            State state = STATES.get(screen);
            if (state == null) return;
            state.claimed = payload.claimed();
            state.enabled = payload.enabled();
            state.reasonKey = payload.reasonKey();
            // Any reply ends a pending claim, and disabling also deselects, so later clicks reach
            // the native submit.
            state.submitting = false;
            if (!state.enabled) state.selected = false;
            refresh(state);
        });
    }

    private static void refresh(State state) {
        if (state.button == null) return;
        // Labels go by priority: claimed, then unavailable, then submitting, then on or off.
        if (state.claimed) {
            state.button.setMessage(Component.translatable("button.dravalix.fast_start.claimed"));
        } else if (!state.enabled) {
            state.button.setMessage(Component.translatable("button.dravalix.fast_start.unavailable"));
        } else if (state.submitting) {
            state.button.setMessage(Component.translatable("button.dravalix.fast_start.submitting"));
        } else if (state.selected) {
            state.button.setMessage(Component.translatable("button.dravalix.fast_start.on"));
        } else {
            state.button.setMessage(Component.translatable("button.dravalix.fast_start.off"));
        }
        // Whether the button can be pressed depends only on enabled and submitting, not on
        // claimed.
        state.button.active = state.enabled && !state.submitting;
        // The tooltip always shows the server's reason key, starting from the checking key set in
        // State.
        state.button.setTooltip(Tooltip.create(Component.translatable(state.reasonKey)));
    }

    private static final class State {
        private Button button;
        private boolean claimed;
        private boolean enabled;
        private boolean selected;
        private boolean submitting;
        private String reasonKey = "message.dravalix.fast_start.checking";
    }
}
