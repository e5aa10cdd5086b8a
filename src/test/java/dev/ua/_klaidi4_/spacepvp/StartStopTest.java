/*
 * Checks the plugin's life cycle and its general commands with scripted Console sessions on a
 * JUnit temp folder. One test reads the start log, the three files left in the data folder and the
 * stop log, and allows no SEVERE line in either log. The other runs help, permission refusals, tab
 * completion and lobby commands, then edits config.yml and langs/en.yml on disk and reloads, so
 * its second half shows reload reading the edited files.
 */
package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The plugin enables on the stand-in server, writes its files, and stops cleanly. */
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

    @Test
    void helpLobbyReloadRefusalsAndTabs() throws Exception {
        Console console = new Console(dir);
        // Carol's permission is removed before she joins, and Bob lacks the bounty permission,
        // which is why his expected /pvp tab list has no bounty.
        String out = console.run("join Admin", "op Admin", "join Bob", "perm Bob -spacepvp.command.bounty",
                "perm Carol -spacepvp.command.pvp", "join Carol", "/pvp", "Bob: /pvp help", "Bob: /spacepvp",
                "Carol: /pvp", "Admin: /spacepvp nope", "tab Bob /pvp ", "tab Admin /spacepvp b",
                "tp Admin arena 5.5 70 -3", "Admin: /spacepvp setlobby", "Bob: /pvp lobby");
        // Tab lines include their trailing newline, so the list must end there with no further
        // entries.
        for (String s : new String[]{"[console] This command can only be used by players.", "[Bob] /pvp lobby - go to the lobby",
                "[Bob] You don't have permission", "[Carol] You don't have permission", "[Admin] /spacepvp reload - reload",
                "[tab] list, lobby, help, party\n", "[tab] backup, bounty, ban\n", "[Bob tp] arena 5.5 70 -3"}) {
            assertTrue(out.contains(s), s + "\n" + out);
        }
        Path config = console.dataFolder().resolve("config.yml"), en = console.dataFolder().resolve("langs/en.yml");
        // Pointing the lobby at a world named gone and turning the playtime requirement on changes
        // what /pvp lobby answers after reload.
        Files.writeString(config, Files.readString(config).replace("world: arena", "world: gone")
                .replace("enable_playtime_requirement: false", "enable_playtime_requirement: true"));
        Files.writeString(en, Files.readString(en).replace("Teleported to the lobby.", "Lobby v2"));
        // 1200 ticks make one minute at Minecraft's 20 ticks a second, matching the 59m that Bob
        // is then told he still needs.
        out = console.run("/spacepvp reload", "tick 1200", "Bob: /pvp lobby", "Admin: /pvp lobby", "Admin: /spacepvp setlobby", "Admin: /pvp lobby",
                "perm Admin -spacepvp.command.help", "Admin: /pvp help", "perm Admin spacepvp.command.help", "Admin: /pvp help");
        assertTrue(out.contains("[Admin] You don't have permission to do that."), out);
        assertTrue(out.contains("[Admin] /pvp help - show this help"), out);
        assertTrue(out.contains("[Bob] You need 59m more playtime"), out);
        assertTrue(out.contains("[Admin] The world for the lobby has not been found: gone"), out);
        assertTrue(out.contains("[Admin] Lobby v2"), out);
    }
}
