package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Issue 6: the /pvp menu, its default items, and an edited item with [delay] and [close]. */
class PvPMenuJobsTest {

    @TempDir
    Path dir;

    @Test
    void menuItemsRunTheirActions() throws Exception {
        Console console = new Console(dir);
        String out = console.run("join Alice", "Alice: /pvp", "click Alice 10", "Alice: /pvp", "click Alice 12",
                "Alice: /pvp", "click Alice 14", "Alice: /pvp", "click Alice 16", "Alice: /pvp", "click Alice 22",
                "Alice: /pvp", "click Alice 54", "inv Alice");
        assertContains(out, "[Alice opens] PvP", "[Alice opens] Team PvP formats", "[Alice opens] Team queue",
                "[Alice opens] Bounties", "[Alice] Registration for the gladiators event is not open.",
                "[Alice] Teleported to the lobby.", "[Alice inv] slot 10: DIAMOND_SWORD");

        Path yml = console.dataFolder().resolve("menus/pvp.yml");
        Files.writeString(yml, Files.readString(yml).replace("'&8PvP'", "'&8Fights'")
                .replace("- '[close]'\n    - '[player] pvp lobby'", "- '[message] one'\n    - '[delay] 20'\n    - '[close]'"));
        out = console.run("/spacepvp reload", "Alice: /pvp", "click Alice 22", "inv Alice");
        assertContains(out, "[Alice opens] Fights", "[Alice] one", "[Alice inv] slot 22: COMPASS");
        out = console.run("tick 20", "inv Alice");
        assertContains(out, "[Alice inv] (empty)");
        assertFalse(out.contains("COMPASS"));
    }
}
