// Stand-in for Tensura's ReincarnationScreen: lists the race pool, a click selects a race, Submit commits it (button -2).
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ReincarnationScreen extends Screen {
    private static final int X_SIZE = 176, Y_SIZE = 166, ROW_TOP = 20, ROW_HEIGHT = 12;
    private final ReincarnationMenu menu;
    private final Player player;
    private int guiLeft, guiTop;

    public ReincarnationScreen(ReincarnationMenu menu, Player player) {
        super(Component.literal("Reincarnation"));
        this.menu = menu;
        this.player = player;
    }

    public ReincarnationMenu getMenu() { return menu; }
    public int getGuiLeft() { return guiLeft; }
    public int getGuiTop() { return guiTop; }
    public int getXSize() { return X_SIZE; }
    public int getYSize() { return Y_SIZE; }

    @Override
    protected void init() {
        guiLeft = (width - X_SIZE) / 2;
        guiTop = (height - Y_SIZE) / 2;
        addRenderableWidget(Button.builder(Component.literal("Submit"), button -> submit())
                .bounds(guiLeft + 7, guiTop + Y_SIZE - 19, 64, 13).build());
    }

    private void submit() {
        if (!menu.clickMenuButton(player, -2)) return;
        if (player.containerMenu == menu) player.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    private List<String> rows() {
        List<String> rows = new java.util.ArrayList<>(menu.getRacePool().stream().map(ManasRace::name).toList());
        if (!menu.getRandomRacePool().isEmpty()) rows.add("Random");
        return rows;
    }

    /** Drawn on the background, as a container screen draws its panel; the widgets come after. */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(guiLeft, guiTop, guiLeft + X_SIZE, guiTop + Y_SIZE, 0xC0101010);
        graphics.drawCenteredString(font, title, width / 2, guiTop + 6, 0xFFFFFF);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            boolean selected = i == menu.selectedManasRaceIndex.get();
            graphics.drawString(font, (selected ? "> " : "  ") + rows.get(i), guiLeft + 10, guiTop + ROW_TOP + i * ROW_HEIGHT, selected ? 0xFFFF55 : 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = (int) Math.floor((mouseY - guiTop - ROW_TOP) / ROW_HEIGHT);
        if (button == 0 && mouseX >= guiLeft + 7 && mouseX < guiLeft + X_SIZE - 7 && mouseY >= guiTop + ROW_TOP && row < rows().size()) {
            return menu.clickMenuButton(player, row);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
