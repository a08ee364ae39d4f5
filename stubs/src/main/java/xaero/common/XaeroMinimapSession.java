// Stand-in for Xaero's Minimap session (not the real class): exists while the client is in a world.
package xaero.common;

import xaero.hud.minimap.player.tracker.system.PlayerTrackerSystemManager;

public class XaeroMinimapSession {
    private static final PlayerTrackerSystemManager PLAYER_TRACKERS = new PlayerTrackerSystemManager();
    private static XaeroMinimapSession current;

    public static XaeroMinimapSession getCurrentSession() { return current; }

    public static void setCurrentSession(XaeroMinimapSession session) {
        current = session;
    }

    /** The minimap's main object, which outlives sessions; this stand-in reaches it through the session. */
    public XaeroMinimapSession getModMain() { return this; }

    public PlayerTrackerSystemManager getPlayerTrackerSystemManager() { return PLAYER_TRACKERS; }
}
