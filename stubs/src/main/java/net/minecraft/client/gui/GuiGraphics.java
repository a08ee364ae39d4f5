// Stand-in for Minecraft 1.21.1's GuiGraphics (not the real class): records the text drawn and where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(int x, int y, String text) {}

    public final List<Text> drawn = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Text(x, y, text));
        return x + text.length() * 6;
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }
}
