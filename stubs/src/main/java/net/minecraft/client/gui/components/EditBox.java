// Stand-in for Minecraft 1.21.1's EditBox (not the real class): a text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String label() {
        return getMessage().getString() + ": " + value + "_";
    }
}
