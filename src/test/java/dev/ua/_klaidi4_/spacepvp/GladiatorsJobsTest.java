/*
 * Drives the gladiators event through Console. First each wrong setup step must give its error,
 * and a fully set up arena is confirmed and saved to arenas.yml. Then come rounds: one cancelled
 * for too few players, one stopped mid-fight, and a full round with placings, rewards, a bounty
 * payout and the arena pasted back. Last, a schedule entry for the current minute starts the
 * event. All rounds share one Console, so each part depends on the state the previous one left.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The gladiators event, its setup command and its schedule. */
class GladiatorsJobsTest {

    @TempDir
    Path dir;

    /**
     * Lines with this prefix run as player Admin; the rest run from the console, which is how the
     * "only by players" refusal is reached.
     */
    private static final String G = "Admin: /spacepvp gladiators ";

    @Test
    void setupActionsAndTheirMistakes() throws Exception {
        Console console = new Console(dir);
        // Each line triggers one reply. "create" without a name lacks arguments, pos1 from the
        // console is refused, and removing spawn 2 when only one exists gives "Use 1-1". Removing
        // spawn 1 then leaves 0 spawns in the list.
        String out = console.run("plugin WorldEdit", "op Admin", "join Admin", "/spacepvp gladiators list",
                "/spacepvp gladiators start", "/spacepvp gladiators stop", G + "create", G + "create g1", G + "create g1",
                "/spacepvp gladiators pos1 g1", G + "pos2 nope", G + "saveschem g1", G + "teleport g1", G + "confirm g1",
                G + "addplayerpos g1", G + "removeplayerpos g1 2", "/spacepvp gladiators removeplayerpos g1 1",
                "/spacepvp gladiators setdisplayname g1 &cThe Pit", "/spacepvp gladiators regen g1", G + "lobby",
                "/spacepvp gladiators remove nope", "/spacepvp gladiators list");
        assertContains(out, "[console] There are no gladiators arenas.", "[console] The gladiators event is not running.",
                "[console] No free confirmed gladiators arena with at least 2 spawn points.", "[Admin] Not enough arguments.",
                "[Admin] A gladiators arena with that name already exists.", "[console] This command can only be used by players.",
                "[Admin] Gladiators arena not found.", "[Admin] Set both positions first.", "[Admin] The center of this arena is not set.",
                "[Admin] Set pos1, pos2, center and at least 2 spawn points first.", "[Admin] Invalid spawn point number. Use 1-1.",
                "[console] Spawn point #1 removed from g1.", "[console] Display name of g1 set to The Pit.",
                "[console] No schematic found for gladiators g1.", "[Admin] No lobby has been set.",
                "- g1 (The Pit) spawns: 0, status: ready, confirmed: no");
        // The WorldEdit selection from -9 63 -9 to 9 70 9 supplies the positions at confirm. The
        // second confirm and pos1 are refused once confirmed, and teleport goes to the center set
        // at 5 64 5.
        out = console.run("tp Admin arena 5 64 5", G + "center g1", G + "addplayerpos g1", G + "addplayerpos g1",
                "select Admin -9 63 -9 9 70 9", G + "confirm g1", G + "confirm g1", G + "pos1 g1", G + "teleport g1");
        assertContains(out, "[Admin] Positions taken from your WorldEdit selection.", "[Admin] Gladiators arena g1 confirmed.",
                "[Admin] This arena is already confirmed.", "[Admin] This arena is confirmed and cannot be changed.", "[Admin tp] arena 5");
        String yml = Files.readString(dir.resolve("plugins/SpacePvP/gladiators/arenas.yml"));
        // x: -9.0 is the selection's low corner written as a position.
        assertContains(yml, "confirmed: true", "spawn_points:", "display_name: '&cThe Pit'", "x: -9.0");
        console.close();
    }

    /** Starts registration, joins the players from the /pvp menu item (slot 16) and lets the fight begin. */
    private static String round(Console console, String... players) {
        StringBuilder out = new StringBuilder(console.run("/spacepvp gladiators start"));
        // Each player opens /pvp and clicks slot 16 to register.
        for (String p : players) out.append(console.run(p + ": /pvp", "click " + p + " 16"));
        // 1200 ticks are 60 seconds at 20 ticks a second, matching the announced countdown.
        return out.append(console.run("tick 1200")).toString();
    }

    @Test
    void eventsFromStartToEnd() throws Exception {
        Console console = new Console(dir);
        // Three spawn points cap a round at 3 players. The lobby at world 10 64 10 is where
        // players are sent back. Cid is banned before the first round.
        console.run("plugin WorldEdit", "op Admin", "join Admin", "tp Admin arena -20 64 -20", G + "create g1", G + "pos1 g1",
                "tp Admin arena 20 70 20", G + "pos2 g1", "tp Admin arena 0 64 0", G + "center g1",
                "tp Admin arena 5 64 0", G + "addplayerpos g1", "tp Admin arena -5 64 0", G + "addplayerpos g1",
                "tp Admin arena 0 64 5", G + "addplayerpos g1", G + "confirm g1", G + "saveschem g1",
                "tp Admin world 10 64 10", G + "setlobby", "join Ann", "join Bob", "join Cid", "join Dan",
                "/spacepvp ban Cid gladiators", "tick 2");
        // Too few players: Cid is banned.
        String out = round(console, "Ann", "Cid");
        // With Cid banned only Ann registers, 1 of the 2 needed; the 3 in "(1/3)" is the spawn
        // count.
        assertContains(out, "The gladiators event starts in 60 seconds in g1!", "[Ann] You joined the gladiators event (1/3).",
                "[Cid] You are banned from the gladiators event.", "[Gladiators] Cancelled: not enough players (1/2).");
        assertFalse(out.contains("The fight has begun"), out);

        // Stopped mid-fight, after the zone hurt Ann outside it.
        round(console, "Ann", "Bob");
        // Ann is moved far outside and 10 ticks let the zone act on her; Bob stays inside, so he
        // gets no title.
        out = console.run("tp Ann arena 100 64 100", "tick 10", "/spacepvp gladiators stop");
        assertContains(out, "[Ann title] Outside the zone! | Go back to the center", "[Gladiators] The event was stopped.",
                "[Ann tp] world 10", "[Bob tp] world 10");
        assertFalse(out.contains("[Bob title]"), out);

        // Three players to a winner; Bob's kill of Ann pays Dan's bounty on her: 90 + 2 kills 10 + 2 + 50.
        out = console.run("/spacepvp unban Cid gladiators", "/spacepvp points give Dan 100", "Dan: /pvp bounty Ann points 100", "tick 2")
                + round(console, "Ann", "Bob", "Cid", "Dan")
                + console.run("block arena 1 64 1 STONE", "kill Ann Bob", "respawn Ann", "kill Cid Bob", "/spacepvp points check Bob");
        // Dan, the fourth to register, is refused because the 3 places are full. The STONE block
        // placed inside the arena lets the later check see the schematic paste remove it. Bob
        // spawns at the second point (-5), kills Ann and Cid, and wins. Ann as third only gets the
        // 2 participation points.
        assertContains(out, "[Dan] All places of the gladiators event are taken.", "The fight has begun with 3 players in g1!",
                "[Bob tp] arena -5", "[Bob] [Gladiators] Ann was eliminated. 2 left.", "[Bob actionbar] +5 points for a kill in Gladiators",
                "[Bounty] Bob claimed the bounty on Ann!", "[Ann tp] world 10", "[Gladiators] Bob won the gladiators event!",
                "[Bob actionbar] +50 points for place #1 in Gladiators", "[Cid actionbar] +30 points for place #2 in Gladiators",
                "[Ann actionbar] +2 points for taking part in Gladiators", "[Bob] You won the gladiators event!",
                "[Ann] You took third place in the gladiators event!", "[Bob tp] world 10");
        // The 10 tax points go to the piggy bank, which Bob may break (5%).
        assertTrue(out.matches("(?s).*Bob has 1[56]2 points.*"), out);
        // The arena was pasted back from its schematic.
        assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(1, 64, 1).getType());

        // A scheduled start at the current minute.
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // Times are written in UTC. Both this minute and the next are listed, so a minute rollover
        // during the reload still leaves a matching entry.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        Files.writeString(dir.resolve("plugins/SpacePvP/gladiators/config.yml"), "schedule:\n  enabled: true\n  check_interval: 1\n"
                + "  daily: ['" + now.format(hhmm) + "', '" + now.plusMinutes(1).format(hhmm) + "']\n");
        // The reload picks up the schedule, and within 140 ticks the check must announce the
        // start.
        assertContains(console.run("/spacepvp reload", "tick 140"), "The gladiators event starts in 60 seconds in g1!");
        console.close();
    }
}
