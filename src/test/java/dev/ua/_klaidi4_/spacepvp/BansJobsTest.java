/*
 * Exercises the ban commands on the default store and on MariaDB. It covers name bans and an IP
 * ban with durations and the -s flag, refusals for an unknown mode and self-bans, and the checkban
 * listing. After a real second it checks that a 1s ban has expired and that unban works. It also
 * checks BanTimeParser's unit rules directly.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.ua._klaidi4_.spacepvp.utils.BanTimeParser;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /spacepvp ban, ipban, unban and checkban. */
class BansJobsTest {

    @TempDir
    Path dir;

    @Test
    void banIpbanUnbanCheckban() throws Exception {
        bansJob();
    }

    @Test
    void bansOnMariaDb() throws Exception {
        PointsJobsTest.useMariaDb(dir);
        bansJob();
    }

    private void bansJob() throws Exception {
        Console console = new Console(dir);
        String out = console.run("join Bob 10.0.0.7", "quit Bob", "join Bobby", "join Alice", "op Alice",
                "/spacepvp ban Bob gladiators 1s spam", "/spacepvp ban Bob arena -s",
                "/spacepvp ipban Bob random 2h", "/spacepvp ban Bob nomode", "Alice: /spacepvp ban Alice arena",
                "/spacepvp checkban Bob", "tick 2");
        assertContains(out, "Banned Bob from GLADIATORS for 1s. Reason: spam", "Banned Bob from ARENA for permanent",
                "Banned the IP of Bob from RANDOM for 2h", "[Alice] Bob was banned from GLADIATORS",
                "Unknown mode", "[Alice] You cannot ban yourself.", "Bans of Bob:", "- ARENA (NAME), expires: permanent",
                "- RANDOM (IP), expires: 2h");
        // The ARENA ban used -s, so unlike the GLADIATORS ban it must not be broadcast to Alice.
        assertFalse(out.contains("[Alice] Bob was banned from ARENA"), out);

        // 1100 ms outlasts the 1s GLADIATORS ban, so the later unban of that mode finds nothing to
        // remove.
        Thread.sleep(1100);
        out = console.run("/spacepvp unban Bob gladiators", "/spacepvp checkban Bob", "/spacepvp unban Bob arena", "tick 2");
        // "GLADIATORS (" only appears in a checkban line, so the expired ban must be gone from the
        // list while ARENA (NAME) still shows.
        assertFalse(out.contains("GLADIATORS ("), out);
        assertContains(out, "- ARENA (NAME)", "Unbanned Bob from ARENA.", "Bob is not banned from GLADIATORS.",
                "[Alice] Bob was unbanned from ARENA");
    }

    @Test
    void banTimeParserRules() {
        // Units s, m, h and d become milliseconds in either case. For example 2H = 2 × 3,600,000 =
        // 7,200,000 and 7d = 7 × 86,400,000 = 604,800,000.
        assertEquals(30_000, BanTimeParser.parseTime("30s"));
        assertEquals(600_000, BanTimeParser.parseTime("10m"));
        assertEquals(7_200_000, BanTimeParser.parseTime("2H"));
        assertEquals(604_800_000, BanTimeParser.parseTime("7d"));
        // Both "perm" and "0" give 0, which the ban output shows as permanent; -1 marks text
        // without a number or with an unknown unit such as x.
        assertEquals(0, BanTimeParser.parseTime("perm"));
        assertEquals(0, BanTimeParser.parseTime("0"));
        assertEquals(-1, BanTimeParser.parseTime("spam"));
        assertEquals(-1, BanTimeParser.parseTime("5x"));
    }
}
