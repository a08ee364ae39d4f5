// Stand-in for Minecraft 1.21.1's AbstractWidget (not the real class): renders as its label in brackets.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final Component message;

    /**
     * Width and height are ignored here, unlike Minecraft, which stores them.
     */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public Component getMessage() { return message; }

    protected String label() {
        return message.getString();
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(null, "[" + label() + "]", x, y, 0xFFFFFF);
    }
}
