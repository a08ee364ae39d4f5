// Stand-in for Xaero's Minimap tracker registry (not the real class).
package xaero.hud.minimap.player.tracker.system;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerTrackerSystemManager {
    public final Map<String, IRenderedPlayerTracker<?>> trackers = new LinkedHashMap<>();

    public void register(String name, IRenderedPlayerTracker<?> tracker) {
        trackers.put(name, tracker);
    }
}
