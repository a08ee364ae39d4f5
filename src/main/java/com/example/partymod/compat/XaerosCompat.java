/*
 * When the minimap mod is loaded, calls XaerosMinimapPlugin.register to add its tick listener;
 * isActive reports whether that call returned without throwing.
 */
package com.example.partymod.compat;

import net.neoforged.fml.ModList;

public class XaerosCompat {

    private static boolean initialized = false;

    public static void init() {
        if (ModList.get().isLoaded("xaerominimap")) {
            try {
                XaerosMinimapPlugin.register();
                initialized = true;
            } catch (Exception ignored) {}
        }
    }

    public static boolean isActive() {
        return initialized;
    }
}
