/*
 * Runs the points command on SQLite and on MariaDB. It checks give, take, set and check, the error
 * replies and tab completion. A fresh Console on the same folder then has to report the same
 * balances. It also holds useMariaDb and assertContains, which the other tests share.
 */
package dev.ua._klaidi4_.spacepvp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /spacepvp points on SQLite and on MariaDB, and its tab completion. */
class PointsJobsTest {

    @TempDir
    Path dir;

    @Test
    void pointsOnSqlite() throws Exception {
        pointsJob();
    }

    @Test
    void pointsOnMariaDb() throws Exception {
        useMariaDb(dir);
        pointsJob();
    }

    /** Points the plugin in dir at the local MariaDB server (user, password and database "spacepvp"), emptied. */
    static void useMariaDb(Path dir) throws Exception {
        String url = "jdbc:mariadb://127.0.0.1:3306/spacepvp";
        try (Connection c = DriverManager.getConnection(url, "spacepvp", "spacepvp"); Statement st = c.createStatement()) {
            // Dropping the tables makes every run start empty. A failed connection aborts the
            // test, so a missing server skips rather than fails.
            st.executeUpdate("DROP TABLE IF EXISTS players, bounties, global_data, mode_bans");
        } catch (Exception e) {
            Assumptions.abort("No MariaDB server answers: " + e.getMessage());
        }
        Path folder = Files.createDirectories(dir.resolve("plugins/SpacePvP"));
        // Written before any Console starts, so the plugin opens MariaDB at startup instead of the
        // default store.
        Files.writeString(folder.resolve("config.yml"), """
                database:
                  type: MARIADB
                  mariadb:
                    host: 127.0.0.1
                    port: 3306
                    database: spacepvp
                    username: spacepvp
                    password: spacepvp
                """);
    }

    private void pointsJob() throws Exception {
        Console console = new Console(dir);
        // Bob ends at 20 − 5 = 15. Alice gets 50, and taking 80 reports "Took 50", so a take stops
        // at the current balance before set makes it 7. "lots" is not a number and Nobody never
        // joined. A bare check from the console lacks arguments, while Alice as a player sees her
        // own points.
        String out = console.run("join Bob", "quit Bob", "join Alice", "op Alice",
                "/spacepvp points give Alice 50", "/spacepvp points give Bob 20", "/spacepvp points take Bob 5",
                "/spacepvp points take Alice 80", "/spacepvp points set Alice 7",
                "/spacepvp points check Bob", "Alice: /spacepvp points check",
                "/spacepvp points give Alice lots", "/spacepvp points give Nobody 5", "/spacepvp points check",
                "tab Alice /spacepvp points ", "tab Alice /spacepvp points give A");
        assertContains(out, "[console] Gave 50 points to Alice.", "[console] Gave 20 points to Bob.",
                "[console] Took 5 points from Bob.", "[console] Took 50 points from Alice.",
                "[console] Set the points of Alice to 7.", "[console] Bob has 15 points.", "[Alice] You have 7 points.",
                "[tab] give, take, set, check", "[tab] Alice", "[console] Invalid amount.",
                "[console] Player not found.", "[console] Not enough arguments.");
        // After stop, the Console below starts on the same folder, so the balances it reports must
        // come from storage.
        console.run("stop");

        out = new Console(dir).run("join Bob", "join Alice", "/spacepvp points check Bob", "/spacepvp points check Alice");
        assertContains(out, "[console] Bob has 15 points.", "[console] Alice has 7 points.");
    }

    static void assertContains(String out, String... expected) {
        // The failure message carries the whole output to show what was printed instead.
        for (String e : expected) assertTrue(out.contains(e), "missing \"" + e + "\" in:\n" + out);
    }
}
