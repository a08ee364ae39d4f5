// Stand-in for NeoForge 21.1's DeferredRegister (not the real class): its entries are created on
// RegisterEvent, so reading one whose register was never added to the mod bus fails.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String namespace;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        List<I> value = new ArrayList<>(1);
        entries.add(() -> value.add(factory.get()));
        return () -> {
            if (value.isEmpty()) throw new NullPointerException("Trying to access unbound value: " + namespace + ":" + name);
            return value.get(0);
        };
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> entries.forEach(Runnable::run));
    }
}
