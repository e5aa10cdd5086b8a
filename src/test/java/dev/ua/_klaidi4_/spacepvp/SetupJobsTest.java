/*
 * Runs the setup commands for arenas, cabins, kits and custom items through scripted Console
 * sessions, and checks the collected output, the blocks in the world and the files written. run()
 * closes any earlier Console and opens a new one on the same temp folder, so what one run saves is
 * what the next run starts from. Each script first loads WorldEdit and has A join as operator.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /spacepvp arena, cabins, kit and customitems. Each run() is a (re)start. */
class SetupJobsTest {
    /**
     * Shared by every run() of one test, so it carries saved plugin state from one restart to the
     * next.
     */
    @TempDir
    Path dir;
    Console console;

    String run(String... lines) {
        // Null only before the first run; the earlier session ends before a new one opens on the
        // same folder.
        if (console != null) console.close();
        console = new Console(dir);
        // Only the "A: " prefix is rewritten, so "A: arena list" becomes "A: /spacepvp arena
        // list", while "tp A world 9 70 9" or a bare "/spacepvp ..." line goes through unchanged.
        return console.run(Stream.concat(Stream.of("plugin WorldEdit", "join A", "op A"),
                Stream.of(lines).map(l -> l.replace("A: ", "A: /spacepvp "))).toArray(String[]::new));
    }

    @AfterEach
    void stop() {
        console.close();
    }

    @Test
    void arenas() {
        // Expected in turn: confirm before setup and pos1 after confirm are refused, teleport x
        // finds no arena, the console's list is refused as players only, and a2 is offered by tab
        // and still listed after reload.
        assertContains(run("A: arena create a1", "A: arena create a2", "A: arena confirm a1", "A: arena pos1 a1",
                "tp A world 9 70 9", "A: arena pos2 a1", "A: arena posplayer1 a1", "A: arena posplayer2 a1",
                "A: arena center a1", "A: arena confirm a1", "A: arena pos1 a1", "A: arena saveschem a1",
                "A: arena setlobby", "A: arena regen a1", "A: arena teleport x", "/spacepvp arena list",
                "tab A /spacepvp arena pos1 ", "/spacepvp reload", "A: arena list"),
                "center first.", "[A] Arena a1 confirmed.", "cannot be changed", "[A] Schematic saved.",
                "[A] Arena a1 regenerated.", "[A] Arena not found.", "[console] This command can only",
                "[tab] a2", "[A] ➤ a2");
        assertTrue(Files.exists(dir.resolve("plugins/SpacePvP/schematics/a1.schem")));
    }

    @Test
    void cabins() {
        assertContains(run("A: cabins create c1", "A: cabins create c2", "A: cabins pos1 c1", "A: cabins pos2 c1",
                "A: cabins center c1", "A: cabins confirm c1", "block world 2 64 2 GLASS", "look A 2 64 2",
                "A: cabins adddoor c1", "A: cabins adddoor c1", "A: cabins removedoor c1", "A: cabins confirm c1",
                "A: cabins unload c1"),
                "one door first", "Door #2 (GLASS) added", "[A] Door #2 removed", "[A] Cabin c1 confirmed.",
                "[A] Doors of c1 removed.");
        // Unloading c1 is expected to turn its door block back to air.
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(2, 64, 2).getType());
        // A new session: c2 was never confirmed, so load is refused, and c1 keeps the one door
        // left after the removal.
        assertContains(run("A: cabins load c2", "A: cabins list", "block world 3 64 3 GLASS", "look A 3 64 3",
                "A: cabins adddoor c2", "A: cabins remove c2"), "not confirmed", "c1 N/A doors: 1", "Cabin c2 removed.");
        assertEquals(Material.GLASS, Bukkit.getWorld("world").getBlockAt(2, 64, 2).getType());
        assertEquals(Material.GLASS, Bukkit.getWorld("world").getBlockAt(3, 64, 3).getType());
    }

    @Test
    void kitsAndCustomItems() {
        String out = run("join B", "give A DIAMOND_SWORD", "A: kit create k1", "A: kit create k2", "/spacepvp kit create k3",
                "/spacepvp kit give k1 B", "/spacepvp kit confirm k1", "/spacepvp kit give k1 B", "A: arena create a1",
                "/spacepvp kit connect arena a1 k1", "/spacepvp kit remove k2", "tab A /spacepvp kit disconnect arena ",
                "A: customitems create s1", "/spacepvp customitems give s1 B", "/spacepvp customitems give x B",
                "tab A /spacepvp customitems give ", "inv B");
        assertContains(out, "[console] This command can only", "[console] This kit is not confirmed.", "[console] Kit k1 given to B.",
                "connected to arena a1.", "[tab] a1", "[A] Custom item s1 saved.", "Custom item not found.", "[tab] s1",
                "[B inv] slot 1: DIAMOND_SWORD x1");
        // A fresh session, so both lists show what the previous run saved.
        assertContains(run("/spacepvp kit list", "/spacepvp customitems list"), "Kits (2)", "k1 items: 1 confirmed: yes", "s1 DIAMOND_SWORD x1");
    }
}
