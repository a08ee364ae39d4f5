// Stand-in for NeoForge 21.1's ClientTickEvent (not the real class).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ClientTickEvent {
    public static class Post extends Event {}
}
