/*
 * Drives parties, team arena setup and whole team matches through scripted Console sessions, and
 * checks chat, inventories, teleports, health, blocks, the arena status, the SQLite database and a
 * webhook request. Config files are written with write() before a Console opens, so the plugin
 * reads them at start. Scripts are "|"-joined strings that run() expands. ARENA builds and
 * confirms arena a1 and the team lobby, and PARTIES forms two parties of two.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.leymooo.antirelog.Antirelog;
import standin.Console;

/** Parties, team arena setup and team matches from the format menu to the result. */
class TeamPvPJobsTest {

    @TempDir
    Path dir;

    /** Arena a1 for 2v2 in world "arena" with its schematic saved; team lobby at world 100 64 100. */
    private static final String ARENA = "op Admin|join Admin|tp Admin arena -10 63 -10|Admin: ta create a1"
            + "|Admin: ta pos1 a1|tp Admin arena 10 70 10|Admin: ta pos2 a1|tp Admin arena 0 64 0"
            + "|Admin: ta center a1|tp Admin arena -5 64 0|Admin: ta setspawn a1 team1"
            + "|tp Admin arena 5 64 0|Admin: ta setspawn a1 team2|Admin: ta formats a1 2v2"
            + "|Admin: ta confirm a1|Admin: ta saveschem a1|tp Admin world 100 64 100"
            + "|Admin: ta setlobby|";
    /**
     * Each player joins with a distinct address. Like ARENA, it ends in "|" so strings can be
     * joined, and split drops the trailing empty piece.
     */
    private static final String PARTIES = "join Alice 10.0.0.1|join Bob 10.0.0.2|join Carol 10.0.0.3|join Dave 10.0.0.4"
            + "|Alice: party invite Bob|Bob: party accept|Carol: party invite Dave|Dave: party accept|";

    /** Runs "|"-separated lines; "X: ta" is /spacepvp teamarena, "X: party" /pvp party, "queue X": leader X picks 2v2 in the menu. */
    private static String run(Console console, String lines) {
        // The replacements run before the split, so "queue Carol" becomes "Carol: /pvp", "click
        // Carol 10" and "click Carol 13". A console line such as "/spacepvp party forceignore
        // Dave" has no ": " before the word and stays as it is.
        return console.run(lines.replace(": ta ", ": /spacepvp teamarena ").replace(": party ", ": /pvp party ")
                .replaceAll("queue (\\w+)", "$1: /pvp|click $1 10|click $1 13").split("\\|"));
    }

    private Path write(String file, String yaml) throws Exception {
        // createDirectories makes plugins/SpacePvP/teamarenas and getParent steps back to
        // plugins/SpacePvP. That puts "teamarenas/party.yml" in the subfolder and "webhook.yml" in
        // the data folder itself, which is returned for the database path.
        Path folder = Files.createDirectories(dir.resolve("plugins/SpacePvP/teamarenas")).getParent();
        Files.writeString(folder.resolve(file), yaml);
        return folder;
    }

    @Test
    void partyActions() throws Exception {
        write("teamarenas/party.yml", "max_party_size: 2\ninvite_expiration_seconds: 1\n");
        try (Console console = new Console(dir)) {
            String out = run(console, "plugin LuckPerms|op Admin|join Admin|join Alice|join Bob|join Carol|join Dave"
                    + "|Alice: party invite Alice|Alice: party invite Bob|tab Bob /pvp party accept "
                    + "|Bob: party accept Alice|Alice: party invite Carol|Alice: party list"
                    + "|Carol: party invite Dave|Dave: party deny|Dave: party ignore"
                    + "|Carol: party invite Dave|Dave: party ignore|/spacepvp party forceignore Dave"
                    + "|/spacepvp party forceignore Dave|Carol: party invite Dave");
            // Alice's invite to Carol is refused because Bob already fills the second of two
            // places; Dave denies, then ignores, so Carol's next invite is refused.
            assertContains(out, "[Alice] You cannot invite yourself.", "[Bob] [ACCEPT] [DENY]", "[tab] Alice",
                    "[Bob] You joined the party of Alice.", "[Alice] Bob joined the party.", "[Alice] The party is full.",
                    "[Alice] - Bob [Member] online", "[Dave] You denied the invite from Carol.",
                    "[Carol] Dave denied your party invite.", "[Carol] Dave does not accept party invites.",
                    "[console] Party invites are now ignored for Dave.", "[Dave] An admin turned party invites on for you.");
            // Real time, not ticks: 1.1 s passes the one-second expiry, so Carol's last invite has
            // run out by the next run.
            Thread.sleep(1100);
            // Once Bob leads, Alice's kick is refused and Bob's succeeds; Alice then rejoins by
            // invite only to leave, and Bob disbands.
            out = run(console, "tick 100|Alice: party leader Bob|Alice: party kick Bob|Bob: party kick Alice"
                    + "|Bob: party invite Alice|Alice: party accept|Alice: party leave|Bob: party disband"
                    + "|tab Alice /pvp party |tab Admin /spacepvp party |tab Admin /spacepvp party forceignore D");
            assertContains(out, "[Dave] The party invite from Carol has expired.", "[Alice] Bob is now the party leader.",
                    "[Alice] Only the party leader can do that.", "[Alice] You were kicked from the party.",
                    "[Alice] You left the party.", "[Bob] Alice left the party.", "[Bob] The party has been disbanded.",
                    "[tab] invite, accept, deny, list, leave, ignore, kick, leader, disband", "[tab] forceignore", "[tab] Dave");
        }
    }

    @Test
    void teamArenaActions() throws Exception {
        try (Console console = new Console(dir)) {
            // The second create hits the duplicate check, pos1 names a missing arena, and confirm
            // without setup lists what is missing.
            String out = run(console, "plugin WorldEdit|op Bob|join Bob|Bob: ta create a1"
                    + "|Bob: ta create a1|Bob: ta pos1 nope|Bob: ta confirm a1");
            assertContains(out, "[Bob] Team arena a1 created.", "[Bob] A team arena with that name already exists.",
                    "[Bob] Team arena not found.", "[Bob] Set pos1, pos2, center, both team spawns and formats first.");
            // Same Console, so ARENA's setters work on the a1 that Bob created. The gold block
            // placed after saveschem is there for regen to wipe.
            out = run(console, ARENA + "Admin: ta pos1 a1|Admin: ta removelobby"
                    + "|Admin: ta regen a1|Admin: ta setlobby|block arena 2 64 2 GOLD_BLOCK"
                    + "|Admin: ta teleport a1|Admin: ta regen a1|tick"
                    + "|Admin: ta setdisplayname a1 &bBig|Admin: ta removedisplayname a1"
                    + "|Admin: ta list|Admin: ta lobby|Admin: ta remove a1");
            assertContains(out, "[Admin] Team arena a1 confirmed.", "[Admin] This arena is confirmed and cannot be changed.",
                    "[Admin] Schematic saved.", "[Admin] Team lobby removed.", "[Admin] No lobby has been set.",
                    "[Admin tp] arena 0 64 0", "[Admin] Regenerating the arena...", "[Admin] Arena a1 regenerated.",
                    "[Admin] Display name of a1 set to Big.", "[Admin] Display name of a1 removed.", "[Admin] ➤ a1 [2v2]",
                    "[Admin] Teleported to the team lobby.", "[Admin] Team arena a1 removed.");
            // The gold block was not in the saved schematic, so regen is expected to leave air
            // there.
            assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(2, 64, 2).getType());
            assertFalse(Files.exists(dir.resolve("plugins/SpacePvP/schematics/team_a1.schem")));
        }
    }

    @Test
    void teamMatchFromFormatMenuToResult() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for webhook.yml.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CompletableFuture<String> hook = new CompletableFuture<>();
        // Completes the future with the posted body and answers 204, where -1 as the length means
        // no response body.
        http.createContext("/hook", ex -> {
            hook.complete(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        http.start();
        Path folder = write("webhook.yml", "enabled: true\nurl: http://127.0.0.1:" + http.getAddress().getPort() + "/hook\n");
        try (Console console = new Console(dir)) {
            // Alice opens the menu and clicks 10, then 13, to queue her party, and the macro
            // queues Carol's; 120 ticks, six seconds, pass. Alice then hits Carol and her teammate
            // Bob, Carol is killed, and Carol, now out, hits Alice.
            String out = run(console, "plugin WorldEdit|plugin LuckPerms|plugin AntiRelog|" + ARENA + PARTIES
                    + "give Alice DIAMOND 5|Alice: /pvp|click Alice 10|inv Alice|click Alice 13|queue Carol|tick 120|inv Alice"
                    + "|block arena 1 64 1 GOLD_BLOCK|damage Alice Carol 1|damage Alice Bob 5|kill Carol Alice|damage Carol Alice 5");
            assertContains(out, "[Alice inv] slot 13: IRON_SWORD x1 \"2v2\" | Players per team: 2 / Parties waiting: 0",
                    "[Alice] Your party joined the 2v2 queue.", "[Dave] Match found (2v2)!", "[Carol title] 3 | Get ready",
                    "[Alice] The 2v2 fight in a1 has started!", "[Alice inv] slot 0: IRON_SWORD x1", "[Bob] Carol was eliminated.");
            assertEquals(20.0, console.player("Bob").getHealth(), "teammates cannot hurt each other");
            assertEquals(20.0, console.player("Alice").getHealth(), "spectators cannot hit");
            // The first hit between enemies is expected to put both Alice and Carol into
            // AntiRelog's combat state.
            Antirelog antiRelog = (Antirelog) Bukkit.getPluginManager().getPlugin("AntiRelog");
            assertTrue(antiRelog.getPvpManager().isInPvP(console.player("Alice")) && antiRelog.getPvpManager().isInPvP(console.player("Carol")));

            // Dave is not respawned by hand: the plugin respawns him, so he too reaches the lobby.
            out = run(console, "kill Dave Bob|tick 120|inv Alice");
            // With Dave dead the match ends: the winners get 10 points, all players return to the
            // lobby set by ARENA, and Alice has her five diamonds back.
            assertContains(out, "won the 2v2 fight against", "[Alice] +10 points (total: 10)", "[Alice tp] world 100 64 100",
                    "[Dave tp] world 100 64 100", "[Alice inv] slot 0: DIAMOND x5");
            // The handler runs on the HTTP server's thread, so the test waits up to ten seconds; a
            // timeout throws and fails the test.
            String body = hook.get(10, TimeUnit.SECONDS);
            assertTrue(body.contains("won the 2v2 fight against") && !body.contains("&") && !body.contains("§"), body);
            // After the end the arena is READY again and the block placed mid-fight is gone.
            assertEquals(TeamArenaStatus.READY, SpacePvP.getInstance().getConfigManager().getTeamArenasConfig().arenas.get("a1").status);
            assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(1, 64, 1).getType());
            // Reads the plugin's SQLite file directly: two winners and two losers make each sum 2.
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("database.db"));
                 ResultSet rs = c.createStatement().executeQuery("SELECT SUM(team_wins), SUM(team_losses) FROM players")) {
                assertTrue(rs.next());
                assertEquals("2 2", rs.getInt(1) + " " + rs.getInt(2));
            }
        } finally {
            // In finally, so the port is released even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    void quitMidFightGetsStateBackOnJoin() throws Exception {
        // With restore_on_quit off, Carol is expected to get her items back when she joins again
        // with her old address, not when she quits.
        write("teamarenas/team-pvp.yml", "inventory:\n  restore_on_quit: false\n");
        try (Console console = new Console(dir)) {
            // Carol's quit mid-fight is expected to disband her party and count as her
            // elimination; Dave's death then ends the match.
            String out = run(console, ARENA + PARTIES + "give Carol DIAMOND 3|queue Alice|queue Carol|tick 120"
                    + "|quit Carol|kill Dave Bob|tick 120|join Carol 10.0.0.3|inv Carol");
            assertContains(out, "[Alice] Carol was eliminated.", "[Dave] The party has been disbanded.",
                    "won the 2v2 fight against", "[Carol inv] slot 0: DIAMOND x3");
        }
    }

    @Test
    void queueRefusalsCountdownDamageAndList() throws Exception {
        // The queue cooldown is off, so a party can leave and rejoin the queue at once.
        write("teamarenas/team-pvp.yml", "queue:\n  cooldown_enabled: false\n");
        try (Console console = new Console(dir)) {
            // Eve makes Carol's party three strong, too many for 2v2; Admin, who is in no party,
            // opens the queue list.
            String out = run(console, "plugin Essentials|" + ARENA + PARTIES + "join Eve 10.0.0.5"
                    + "|Carol: party invite Eve|Eve: party accept|Admin: /pvp list|inv Admin");
            assertContains(out, "[Admin opens] Team queue", "[Admin inv] slot 22: BARRIER x1 \"No party is waiting\"");
            assertContains(run(console, "click Admin 22|inv Admin"), "[Admin inv] slot 22: BARRIER"); // not taken
            assertContains(run(console, "queue Alice|inv Admin"), "[Admin inv] slot 0: PLAYER_HEAD x1 \"Alice's party\"");
            // Queueing while already queued takes the party out and empties the list.
            assertContains(run(console, "queue Alice|inv Admin"), "[Alice] Your party left the queue.",
                    "[Admin inv] slot 22: BARRIER x1 \"No party is waiting\"");
            assertContains(run(console, "queue Alice|queue Carol|Carol: party kick Eve"),
                    "[Carol] Format 2v2 needs 2 players per team, your party has 3.");
            // Essentials god mode on one member blocks the whole party; it is switched off again
            // in the same run.
            assertContains(run(console, "/essentials god Dave true|queue Carol|/essentials god Dave false"),
                    "[Carol] You or a party member cannot join right now.");
            // 20 ticks is one second, so Dave's hit on Alice lands before the match starts and
            // cancels it.
            out = run(console, "queue Carol|tick 20|damage Dave Alice 1");
            assertContains(out, "[Alice] Match found (2v2)!", "[Alice] The fight was cancelled.", "[Bob tp] world 100 64 100");
            assertFalse(out.contains("has started"), out);
            assertEquals(TeamArenaStatus.READY, SpacePvP.getInstance().getConfigManager().getTeamArenasConfig().arenas.get("a1").status);
        }
    }
}
