package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Issue 2: the plugin enables on the stand-in server, writes its files, and stops cleanly. */
class StartStopTest {

    @TempDir
    Path dir;

    @Test
    void startsAndStops() {
        Console console = new Console(dir);
        String start = console.run("tick 1");
        assertTrue(start.contains("Plugin Loaded!"), start);
        assertFalse(start.contains("[SEVERE]"), start);
        Path data = console.dataFolder();
        assertTrue(Files.isRegularFile(data.resolve("config.yml")));
        assertTrue(Files.isRegularFile(data.resolve("langs/en.yml")));
        assertTrue(Files.isRegularFile(data.resolve("database.db")));

        String stop = console.run("stop");
        assertTrue(stop.contains("Plugin disabled!"), stop);
        assertFalse(stop.contains("[SEVERE]"), stop);
    }
}
