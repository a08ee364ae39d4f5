// Stand-in for Xaero's Minimap session (not the real class): exists while the client is in a world.
package xaero.common;

import xaero.hud.minimap.player.tracker.system.PlayerTrackerSystemManager;

public class XaeroMinimapSession {
    private static XaeroMinimapSession current;

    private final PlayerTrackerSystemManager playerTrackerSystemManager = new PlayerTrackerSystemManager();

    public static XaeroMinimapSession getCurrentSession() { return current; }

    public static void setCurrentSession(XaeroMinimapSession session) {
        current = session;
    }

    /** The minimap's main object; in this stand-in the session holds what the mod reaches through it. */
    public XaeroMinimapSession getModMain() { return this; }

    public PlayerTrackerSystemManager getPlayerTrackerSystemManager() { return playerTrackerSystemManager; }
}
