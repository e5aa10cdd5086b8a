/*
 * Checks the /pvp menu. Each default slot must open its submenu or run its action. Then
 * menus/pvp.yml is edited to rename the title and give the compass item a message, a 20-tick delay
 * and a close, which only take effect after reload. The second test checks that an open menu is
 * refreshed for its viewer when a team arena turns busy.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The /pvp menu, its default items, and an edited item with [delay] and [close]. */
class PvPMenuJobsTest {

    @TempDir
    Path dir;

    @Test
    void menuItemsRunTheirActions() throws Exception {
        Console console = new Console(dir);
        // Slots 10, 12, 14, 16 and 22 lead to the formats menu, the team queue, bounties,
        // gladiators registration and the lobby teleport.
        String out = console.run("join Alice", "Alice: /pvp", "click Alice 10", "Alice: /pvp", "click Alice 12",
                "Alice: /pvp", "click Alice 14", "Alice: /pvp", "click Alice 16", "Alice: /pvp", "click Alice 22",
                "Alice: /pvp", "click Alice 54", "inv Alice");
        assertContains(out, "[Alice opens] PvP", "[Alice opens] Team PvP formats", "[Alice opens] Team queue",
                "[Alice opens] Bounties", "[Alice] Registration for the gladiators event is not open.",
                "[Alice] Teleported to the lobby.", "[Alice inv] slot 10: DIAMOND_SWORD");

        Path yml = console.dataFolder().resolve("menus/pvp.yml");
        // The search text must match the file exactly, including its four-space indentation;
        // otherwise replace changes nothing and the assertions below fail.
        Files.writeString(yml, Files.readString(yml).replace("'&8PvP'", "'&8Fights'")
                .replace("- '[close]'\n    - '[player] pvp lobby'", "- '[message] one'\n    - '[delay] 20'\n    - '[close]'"));
        out = console.run("/spacepvp reload", "Alice: /pvp", "click Alice 22", "inv Alice");
        // Right after the click the message shows while the menu is still open, with the compass
        // at slot 22.
        assertContains(out, "[Alice opens] Fights", "[Alice] one", "[Alice inv] slot 22: COMPASS");
        // After 20 ticks the delayed [close] has run, so no menu is shown any more.
        out = console.run("tick 20", "inv Alice");
        assertContains(out, "[Alice inv] (empty)");
        assertFalse(out.contains("COMPASS"));
    }

    @Test
    void openMenuIsRefreshedWhenATeamArenaTurnsBusy() {
        Console console = new Console(dir);
        // Arena a1 is set up with a 2v2 format, and Ann with Bob and Cid with Dan form parties,
        // each player on a separate address. Eve keeps the PvP menu open and Admin the bounty
        // menu. Both party leaders then pick slots 10 and 13.
        console.run("op Admin", "join Admin", "tp Admin arena -10 63 -10", "Admin: /spacepvp teamarena create a1",
                "Admin: /spacepvp teamarena pos1 a1", "tp Admin arena 10 70 10", "Admin: /spacepvp teamarena pos2 a1",
                "Admin: /spacepvp teamarena center a1", "Admin: /spacepvp teamarena setspawn a1 team1",
                "Admin: /spacepvp teamarena setspawn a1 team2", "Admin: /spacepvp teamarena formats a1 2v2",
                "Admin: /spacepvp teamarena confirm a1", "join Ann 10.0.0.1", "join Bob 10.0.0.2", "join Cid 10.0.0.3",
                "join Dan 10.0.0.4", "Ann: /pvp party invite Bob", "Bob: /pvp party accept", "Cid: /pvp party invite Dan",
                "Dan: /pvp party accept", "join Eve", "Eve: /pvp", "Admin: /pvp bounty",
                "Ann: /pvp", "click Ann 10", "click Ann 13", "Cid: /pvp", "click Cid 10");
        // This last click is run on its own, so only the output it causes is checked.
        String out = console.run("click Cid 13");
        // Eve's open PvP menu is reopened after the change, while Admin's bounty menu is left
        // alone.
        assertContains(out, "[Eve opens] PvP");
        assertFalse(out.contains("[Admin opens]"), out);
    }
}
