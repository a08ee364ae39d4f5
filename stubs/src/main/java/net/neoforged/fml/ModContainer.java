// Stand-in for FML's ModContainer (not the real class): handed to the mod's constructor.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    @Override
    public String toString() {
        return modId;
    }
}
