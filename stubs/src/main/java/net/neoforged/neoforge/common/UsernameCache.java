// Stand-in for NeoForge 21.1's UsernameCache (not the real class): last known name of each player seen.
package net.neoforged.neoforge.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class UsernameCache {
    private static final Map<UUID, String> NAMES = new HashMap<>();

    public static void setUsername(UUID id, String name) {
        NAMES.put(id, name);
    }

    public static String getLastKnownUsername(UUID id) {
        return NAMES.get(id);
    }
}
