// Stand-in for Minecraft 1.21.1's KeyMapping (not the real class): counts presses of registered keys.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public static void click(int key) {
        REGISTERED.stream().filter(k -> k.key == key).forEach(k -> k.clickCount++);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
