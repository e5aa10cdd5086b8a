package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.earth2me.essentials.Essentials;
import com.sun.net.httpserver.HttpServer;

import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.leymooo.antirelog.Antirelog;
import standin.Console;

/** Issue 4: parties, team arena setup and team matches from the format menu to the result. */
class TeamPvPJobsTest {

    @TempDir
    Path dir;

    /** Arena a1 for 2v2 in world "arena" with its schematic saved; team lobby at world 100 64 100. */
    private static final String[] ARENA = {"op Admin", "join Admin", "tp Admin arena -10 63 -10",
            "Admin: /spacepvp teamarena create a1", "Admin: /spacepvp teamarena pos1 a1",
            "tp Admin arena 10 70 10", "Admin: /spacepvp teamarena pos2 a1", "tp Admin arena 0 64 0",
            "Admin: /spacepvp teamarena center a1", "tp Admin arena -5 64 0", "Admin: /spacepvp teamarena setspawn a1 team1",
            "tp Admin arena 5 64 0", "Admin: /spacepvp teamarena setspawn a1 team2",
            "Admin: /spacepvp teamarena formats a1 2v2", "Admin: /spacepvp teamarena confirm a1",
            "Admin: /spacepvp teamarena saveschem a1", "tp Admin world 100 64 100", "Admin: /spacepvp teamarena setlobby"};
    private static final String[] PARTIES = {"join Alice 10.0.0.1", "join Bob 10.0.0.2", "join Carol 10.0.0.3",
            "join Dave 10.0.0.4", "Alice: /pvp party invite Bob", "Bob: /pvp party accept",
            "Carol: /pvp party invite Dave", "Dave: /pvp party accept"};

    /** Flattens console lines; "queue X": leader X opens /pvp, then the team format menu, and clicks 2v2. */
    private static String[] lines(Object... parts) {
        List<String> result = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof String[] many) result.addAll(Arrays.asList(many));
            else if (((String) part).startsWith("queue ")) {
                String leader = ((String) part).substring(6);
                result.addAll(List.of(leader + ": /pvp", "click " + leader + " 10", "click " + leader + " 13"));
            } else result.add((String) part);
        }
        return result.toArray(new String[0]);
    }

    /** Writes a config file into the plugin folder before the start; returns the folder. */
    private Path write(String file, String yaml) throws Exception {
        Path folder = Files.createDirectories(dir.resolve("plugins/SpacePvP/teamarenas")).getParent();
        Files.writeString(folder.resolve(file), yaml);
        return folder;
    }

    @Test
    void partyActions() throws Exception {
        write("teamarenas/party.yml", "max_party_size: 2\ninvite_expiration_seconds: 1\n");
        try (Console console = new Console(dir)) {
            String out = console.run("plugin LuckPerms", "op Admin", "join Admin", "join Alice", "join Bob", "join Carol", "join Dave",
                    "Alice: /pvp party invite Alice", "Alice: /pvp party invite Bob", "tab Bob /pvp party accept ",
                    "Bob: /pvp party accept Alice", "Alice: /pvp party invite Carol", "Alice: /pvp party list",
                    "Carol: /pvp party invite Dave", "Dave: /pvp party deny", "Dave: /pvp party ignore",
                    "Carol: /pvp party invite Dave", "Dave: /pvp party ignore", "/spacepvp party forceignore Dave",
                    "/spacepvp party forceignore Dave", "Carol: /pvp party invite Dave");
            assertContains(out, "[Alice] You cannot invite yourself.", "[Bob] [ACCEPT] [DENY]", "[tab] Alice",
                    "[Bob] You joined the party of Alice.", "[Alice] Bob joined the party.", "[Alice] The party is full.",
                    "[Alice] - Bob [Member] online", "[Dave] You denied the invite from Carol.",
                    "[Carol] Dave denied your party invite.", "[Carol] Dave does not accept party invites.",
                    "[console] Party invites are now ignored for Dave.", "[Dave] An admin turned party invites on for you.");
            Thread.sleep(1100);
            out = console.run("tick 100", "Alice: /pvp party leader Bob", "Alice: /pvp party kick Bob", "Bob: /pvp party kick Alice",
                    "Bob: /pvp party invite Alice", "Alice: /pvp party accept", "Alice: /pvp party leave",
                    "Bob: /pvp party disband", "tab Alice /pvp party ", "tab Admin /spacepvp party ",
                    "tab Admin /spacepvp party forceignore D");
            assertContains(out, "[Dave] The party invite from Carol has expired.", "[Alice] Bob is now the party leader.",
                    "[Alice] Only the party leader can do that.", "[Alice] You were kicked from the party.",
                    "[Alice] You left the party.", "[Bob] Alice left the party.", "[Bob] The party has been disbanded.",
                    "[tab] invite, accept, deny, list, leave, ignore, kick, leader, disband", "[tab] forceignore", "[tab] Dave");
        }
    }

    @Test
    void teamArenaActions() throws Exception {
        try (Console console = new Console(dir)) {
            String out = console.run("plugin WorldEdit", "op Bob", "join Bob", "Bob: /spacepvp teamarena create a1", "Bob: /spacepvp teamarena create a1",
                    "Bob: /spacepvp teamarena pos1 nope", "Bob: /spacepvp teamarena confirm a1");
            assertContains(out, "[Bob] Team arena a1 created.", "[Bob] A team arena with that name already exists.",
                    "[Bob] Team arena not found.", "[Bob] Set pos1, pos2, center, both team spawns and formats first.");
            out = console.run(lines(ARENA, "Admin: /spacepvp teamarena pos1 a1", "Admin: /spacepvp teamarena removelobby",
                    "Admin: /spacepvp teamarena regen a1", "Admin: /spacepvp teamarena setlobby",
                    "block arena 2 64 2 GOLD_BLOCK", "Admin: /spacepvp teamarena teleport a1",
                    "Admin: /spacepvp teamarena regen a1", "tick", "Admin: /spacepvp teamarena setdisplayname a1 &bBig",
                    "Admin: /spacepvp teamarena removedisplayname a1", "Admin: /spacepvp teamarena list",
                    "Admin: /spacepvp teamarena lobby", "Admin: /spacepvp teamarena remove a1"));
            assertContains(out, "[Admin] Team arena a1 confirmed.", "[Admin] This arena is confirmed and cannot be changed.",
                    "[Admin] Schematic saved.", "[Admin] Team lobby removed.", "[Admin] No lobby has been set.",
                    "[Admin tp] arena 0 64 0", "[Admin] Regenerating the arena...", "[Admin] Arena a1 regenerated.",
                    "[Admin] Display name of a1 set to Big.", "[Admin] Display name of a1 removed.", "[Admin] ➤ a1 [2v2]",
                    "[Admin] Teleported to the team lobby.", "[Admin] Team arena a1 removed.");
            assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(2, 64, 2).getType());
            assertFalse(Files.exists(dir.resolve("plugins/SpacePvP/schematics/team_a1.schem")));
        }
    }

    @Test
    void teamMatchFromFormatMenuToResult() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CompletableFuture<String> hook = new CompletableFuture<>();
        http.createContext("/hook", ex -> {
            hook.complete(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        http.start();
        Path folder = write("webhook.yml", "enabled: true\nurl: http://127.0.0.1:" + http.getAddress().getPort() + "/hook\n");
        try (Console console = new Console(dir)) {
            String out = console.run(lines("plugin WorldEdit", "plugin LuckPerms", "plugin AntiRelog", ARENA, PARTIES,
                    "give Alice DIAMOND 5", "Alice: /pvp", "click Alice 10", "inv Alice", "click Alice 13", "queue Carol",
                    "tick 120", "inv Alice", "block arena 1 64 1 GOLD_BLOCK", "damage Alice Carol 1", "damage Alice Bob 5",
                    "kill Carol Alice", "respawn Carol", "damage Carol Alice 5"));
            assertContains(out, "[Alice inv] slot 13: IRON_SWORD x1 \"2v2\" | Players per team: 2 / Parties waiting: 0",
                    "[Alice] Your party joined the 2v2 queue.", "[Dave] Match found (2v2)!", "[Carol title] 3 | Get ready",
                    "[Alice] The 2v2 fight in a1 has started!", "[Alice inv] slot 0: IRON_SWORD x1", "[Bob] Carol was eliminated.");
            assertEquals(20.0, console.player("Bob").getHealth(), "teammates cannot hurt each other");
            assertEquals(20.0, console.player("Alice").getHealth(), "spectators cannot hit");
            Antirelog antiRelog = (Antirelog) Bukkit.getPluginManager().getPlugin("AntiRelog");
            assertTrue(antiRelog.getPvpManager().isInPvP(console.player("Alice")) && antiRelog.getPvpManager().isInPvP(console.player("Carol")));

            out = console.run("kill Dave Bob", "respawn Dave", "tick 120", "inv Alice");
            assertContains(out, "won the 2v2 fight against", "[Alice] +10 points (total: 10)", "[Alice tp] world 100 64 100",
                    "[Dave tp] world 100 64 100", "[Alice inv] slot 0: DIAMOND x5");
            String body = hook.get(10, TimeUnit.SECONDS);
            assertTrue(body.contains("won the 2v2 fight against") && !body.contains("&") && !body.contains("§"), body);
            assertEquals(TeamArenaStatus.READY, SpacePvP.getInstance().getConfigManager().getTeamArenasConfig().arenas.get("a1").status);
            assertEquals(Material.AIR, Bukkit.getWorld("arena").getBlockAt(1, 64, 1).getType());
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("database.db"));
                 ResultSet rs = c.createStatement().executeQuery("SELECT uuid, team_wins, team_losses FROM players")) {
                int wins = 0, losses = 0;
                while (rs.next()) {
                    wins += rs.getInt(2);
                    losses += rs.getInt(3);
                }
                assertEquals(List.of(2, 2), List.of(wins, losses));
            }
        } finally {
            http.stop(0);
        }
    }

    @Test
    void quitMidFightGetsStateBackOnJoin() throws Exception {
        write("teamarenas/team-pvp.yml", "inventory:\n  restore_on_quit: false\n");
        try (Console console = new Console(dir)) {
            String out = console.run(lines(ARENA, PARTIES, "give Carol DIAMOND 3", "queue Alice", "queue Carol", "tick 120",
                    "quit Carol", "kill Dave Bob", "tick 120", "join Carol 10.0.0.3", "inv Carol"));
            assertContains(out, "[Alice] Carol was eliminated.", "[Dave] The party has been disbanded.",
                    "won the 2v2 fight against", "[Carol inv] slot 0: DIAMOND x3");
        }
    }

    @Test
    void queueRefusalsCountdownDamageAndList() throws Exception {
        write("teamarenas/team-pvp.yml", "queue:\n  cooldown_enabled: false\n");
        try (Console console = new Console(dir)) {
            String out = console.run(lines("plugin Essentials", ARENA, PARTIES, "join Eve 10.0.0.5",
                    "Carol: /pvp party invite Eve", "Eve: /pvp party accept", "Admin: /pvp list", "inv Admin"));
            assertContains(out, "[Admin opens] Team queue", "[Admin inv] slot 22: BARRIER x1 \"No party is waiting\"");
            assertContains(console.run("click Admin 22", "inv Admin"), "[Admin inv] slot 22: BARRIER"); // not taken
            assertContains(console.run(lines("queue Alice", "inv Admin")), "[Admin inv] slot 0: PLAYER_HEAD x1 \"Alice's party\"");
            assertContains(console.run(lines("queue Alice", "inv Admin")), "[Alice] Your party left the queue.",
                    "[Admin inv] slot 22: BARRIER x1 \"No party is waiting\"");
            assertContains(console.run(lines("queue Alice", "queue Carol", "Carol: /pvp party kick Eve")),
                    "[Carol] Format 2v2 needs 2 players per team, your party has 3.");
            Essentials essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
            essentials.getUser(console.player("Dave")).setGodModeEnabled(true);
            assertContains(console.run(lines("queue Carol")), "[Carol] You or a party member cannot join right now.");
            essentials.getUser(console.player("Dave")).setGodModeEnabled(false);
            out = console.run(lines("queue Carol", "tick 20", "damage Dave Alice 1"));
            assertContains(out, "[Alice] Match found (2v2)!", "[Alice] The fight was cancelled.", "[Bob tp] world 100 64 100");
            assertFalse(out.contains("has started"), out);
            assertEquals(TeamArenaStatus.READY, SpacePvP.getInstance().getConfigManager().getTeamArenasConfig().arenas.get("a1").status);
        }
    }

    static void assertContains(String out, String... expected) {
        for (String e : expected) assertTrue(out.contains(e), "missing \"" + e + "\" in:\n" + out);
    }
}
