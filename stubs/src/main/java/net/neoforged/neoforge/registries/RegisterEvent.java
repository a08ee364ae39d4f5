// Stand-in for NeoForge 21.1's RegisterEvent (not the real class): the mod-bus event that fills registries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {}
