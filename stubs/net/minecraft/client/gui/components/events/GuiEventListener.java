// Stand-in for Minecraft's GuiEventListener: a screen element that may take mouse input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
}
