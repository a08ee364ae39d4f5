package com.example.partymod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/**
 * Runs the mod on the stand-in host, loaded as the example loads it, in a new world for each test.
 */
public abstract class HostScript {

    @BeforeAll
    static void loadMod() throws Exception {
        Host.load(true);
    }

    @BeforeEach
    void newWorld() {
        Host.newWorld();
    }

    /** Runs the host commands, one a line, and returns what they printed. */
    protected static List<String> run(String script) {
        int from = Host.LOG.size();
        script.lines().filter(line -> !line.isBlank()).forEach(Host::run);
        return List.copyOf(Host.LOG.subList(from, Host.LOG.size()));
    }

    protected static void assertPrinted(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> "missing \"" + line + "\" in " + out);
        }
    }

    protected static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }
}
