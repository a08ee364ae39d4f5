// Stand-in for Xaero's Minimap ITrackedPlayerReader (not the real interface).
package xaero.hud.minimap.player.tracker.system;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface ITrackedPlayerReader<P> {
    UUID getId(P player);

    double getX(P player);

    double getY(P player);

    double getZ(P player);

    ResourceKey<Level> getDimension(P player);
}
