package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Issue 8: the gladiators event, its setup command and its schedule. */
class GladiatorsJobsTest {

    @TempDir
    Path dir;
    Console console;

    /** Stops the plugin so that nothing writes into the temp folder while it is deleted. */
    @AfterEach
    void stop() {
        console.close();
    }

    /** An arena "g1" in world "arena" around 0,0 with three spawns and a schematic, confirmed, and a lobby. */
    private Console withArena() {
        console = new Console(dir);
        console.run("plugin WorldEdit", "op Admin", "join Admin",
                "tp Admin arena -20 64 -20", "Admin: /spacepvp gladiators create g1", "Admin: /spacepvp gladiators pos1 g1",
                "tp Admin arena 20 70 20", "Admin: /spacepvp gladiators pos2 g1",
                "tp Admin arena 0 64 0", "Admin: /spacepvp gladiators center g1",
                "tp Admin arena 5 64 0", "Admin: /spacepvp gladiators addplayerpos g1",
                "tp Admin arena -5 64 0", "Admin: /spacepvp gladiators addplayerpos g1",
                "tp Admin arena 0 64 5", "Admin: /spacepvp gladiators addplayerpos g1",
                "Admin: /spacepvp gladiators confirm g1", "Admin: /spacepvp gladiators saveschem g1",
                "tp Admin world 10 64 10", "Admin: /spacepvp gladiators setlobby");
        return console;
    }

    /** Starts registration, joins the players from the /pvp menu item and lets the fight begin. */
    private String startWith(Console console, String... players) {
        StringBuilder out = new StringBuilder(console.run("/spacepvp gladiators start"));
        for (String p : players) {
            // Slot 16 is the gladiators item of the default /pvp menu.
            out.append(console.run("join " + p, p + ": /pvp", "click " + p + " 16"));
        }
        return out.append(console.run("tick 1201")).toString();
    }

    @Test
    void setupActionsAndTheirMistakes() throws Exception {
        console = new Console(dir);
        String out = console.run("op Admin", "join Admin",
                "/spacepvp gladiators list",
                "/spacepvp gladiators start",
                "/spacepvp gladiators stop",
                "Admin: /spacepvp gladiators create",
                "Admin: /spacepvp gladiators create g1",
                "Admin: /spacepvp gladiators create g1",
                "/spacepvp gladiators pos1 g1",
                "Admin: /spacepvp gladiators pos2 nope",
                "Admin: /spacepvp gladiators saveschem g1",
                "Admin: /spacepvp gladiators teleport g1",
                "Admin: /spacepvp gladiators confirm g1",
                "Admin: /spacepvp gladiators addplayerpos g1",
                "Admin: /spacepvp gladiators removeplayerpos g1 2",
                "/spacepvp gladiators removeplayerpos g1 1",
                "Admin: /spacepvp gladiators setdisplayname g1",
                "/spacepvp gladiators setdisplayname g1 &cThe Pit",
                "/spacepvp gladiators removedisplayname nope",
                "/spacepvp gladiators regen g1",
                "Admin: /spacepvp gladiators lobby",
                "/spacepvp gladiators setlobby",
                "/spacepvp gladiators remove nope",
                "/spacepvp gladiators center g1",
                "Admin: /spacepvp gladiators addplayerpos nope",
                "/spacepvp gladiators removelobby",
                "/spacepvp gladiators list");
        assertTrue(out.contains("[console] There are no gladiators arenas."), out);
        assertTrue(out.contains("[console] No free confirmed gladiators arena with at least 2 spawn points."), out);
        assertTrue(out.contains("[console] The gladiators event is not running."), out);
        assertTrue(out.contains("[Admin] Not enough arguments."), out);
        assertTrue(out.contains("[Admin] Gladiators arena g1 created."), out);
        assertTrue(out.contains("[Admin] A gladiators arena with that name already exists."), out);
        // pos1, setlobby and center need a position; pos2, removedisplayname, remove, addplayerpos name no arena.
        assertEquals(3, out.split("\\[console] This command can only be used by players\\.", -1).length - 1, out);
        assertEquals(4, out.split("Gladiators arena not found\\.", -1).length - 1, out);
        assertTrue(out.contains("[console] Gladiators lobby removed."), out);
        assertTrue(out.contains("[Admin] Set both positions first."), out);
        assertTrue(out.contains("[Admin] The center of this arena is not set."), out);
        assertTrue(out.contains("[Admin] Set pos1, pos2, center and at least 2 spawn points first."), out);
        assertTrue(out.contains("[Admin] Invalid spawn point number. Use 1-1."), out);
        assertTrue(out.contains("[console] Spawn point #1 removed from g1."), out);
        assertTrue(out.contains("[console] Display name of g1 set to The Pit."), out);
        assertTrue(out.contains("[console] WorldEdit is required for this."), out);
        assertTrue(out.contains("[Admin] No lobby has been set."), out);
        assertTrue(out.contains("- g1 (The Pit) spawns: 0, status: ready, confirmed: no"), out);

        out = console.run("tp Admin arena -20 64 -20", "Admin: /spacepvp gladiators pos1 g1",
                "tp Admin arena 20 70 20", "Admin: /spacepvp gladiators pos2 g1", "Admin: /spacepvp gladiators center g1",
                "Admin: /spacepvp gladiators addplayerpos g1", "Admin: /spacepvp gladiators addplayerpos g1",
                "Admin: /spacepvp gladiators confirm g1", "Admin: /spacepvp gladiators confirm g1",
                "Admin: /spacepvp gladiators pos1 g1", "Admin: /spacepvp gladiators teleport g1");
        assertTrue(out.contains("[Admin] Gladiators arena g1 confirmed."), out);
        assertTrue(out.contains("[Admin] This arena is already confirmed."), out);
        assertTrue(out.contains("[Admin] This arena is confirmed and cannot be changed."), out);
        assertTrue(out.contains("[Admin tp] arena 20"), out);
        String yml = Files.readString(dir.resolve("plugins/SpacePvP/gladiators/arenas.yml"));
        assertTrue(yml.contains("confirmed: true") && yml.contains("spawn_points:") && yml.contains("display_name: '&cThe Pit'"), yml);
    }

    @Test
    void threePlayersFightToAWinnerWithPointsAndRewards() throws Exception {
        withArena();
        String out = startWith(console, "Ann", "Bob", "Cid");
        assertTrue(out.contains("The gladiators event starts in 60 seconds in g1!"), out);
        assertTrue(out.contains("[Ann] You joined the gladiators event (1/3)."), out);
        assertTrue(out.contains("The fight has begun with 3 players in g1!"), out);
        assertTrue(out.contains("[Bob tp] arena -5"), out);

        out = console.run("block arena 1 64 1 STONE", "kill Ann Bob", "respawn Ann", "kill Cid Bob");
        assertTrue(out.contains("[Bob] [Gladiators] Ann was eliminated. 2 left."), out);
        assertTrue(out.contains("[Bob actionbar] +5 points for a kill in Gladiators"), out);
        assertTrue(out.contains("[Ann tp] world 10"), out);
        assertTrue(out.contains("[Gladiators] Bob won the gladiators event!"), out);
        assertTrue(out.contains("[Bob actionbar] +50 points for place #1 in Gladiators"), out);
        assertTrue(out.contains("[Cid actionbar] +30 points for place #2 in Gladiators"), out);
        assertTrue(out.contains("[Ann actionbar] +2 points for taking part in Gladiators"), out);
        assertTrue(out.contains("[Bob] You won the gladiators event!"), out);
        assertTrue(out.contains("[Ann] You took third place in the gladiators event!"), out);
        assertTrue(out.contains("[Bob tp] world 10"), out);
        // The arena was pasted back from its schematic and is free again for a new event.
        assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(1, 64, 1).getType());
        assertTrue(console.run("tick 1", "/spacepvp gladiators start").contains("starts in 60 seconds"));
    }

    @Test
    void tooFewPlayersCancels() throws Exception {
        String out = startWith(withArena(), "Ann");
        assertTrue(out.contains("[Gladiators] Cancelled: not enough players (1/2)."), out);
        assertFalse(out.contains("The fight has begun"), out);
    }

    @Test
    void stopMidEventSendsPlayersToTheLobby() throws Exception {
        withArena();
        startWith(console, "Ann", "Bob");
        String out = console.run("/spacepvp gladiators stop");
        assertTrue(out.contains("[Gladiators] The event was stopped."), out);
        assertTrue(out.contains("[Ann tp] world 10") && out.contains("[Bob tp] world 10"), out);
        assertTrue(console.run("/spacepvp gladiators stop").contains("The gladiators event is not running."));
    }

    @Test
    void bannedPlayerIsRefused() throws Exception {
        withArena();
        console.run("join Ann", "/spacepvp ban Ann gladiators", "tick 2");
        String out = startWith(console, "Ann", "Bob");
        assertTrue(out.contains("[Ann] You are banned from the gladiators event."), out);
        assertTrue(out.contains("[Bob] You joined the gladiators event (1/3)."), out);
        assertTrue(out.contains("Cancelled: not enough players (1/2)."), out);
    }

    @Test
    void zoneDamagesPlayersOutsideIt() throws Exception {
        withArena();
        startWith(console, "Ann", "Bob");
        String out = console.run("tp Ann arena 100 64 100", "tick 10");
        assertTrue(out.contains("[Ann title] Outside the zone! | Go back to the center"), out);
        assertFalse(out.contains("[Bob title] Outside the zone!"), out);
    }

    @Test
    void scheduledStartOpensRegistration() throws Exception {
        withArena();
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        Files.writeString(dir.resolve("plugins/SpacePvP/gladiators/config.yml"),
                "schedule:\n  enabled: true\n  timezone: UTC\n  check_interval: 1\n  daily: ['" + now.format(hhmm) + "', '"
                        + now.plusMinutes(1).format(hhmm) + "']\n");
        String out = console.run("/spacepvp reload", "tick 140");
        assertTrue(out.contains("The gladiators event starts in 60 seconds in g1!"), out);
    }
}
