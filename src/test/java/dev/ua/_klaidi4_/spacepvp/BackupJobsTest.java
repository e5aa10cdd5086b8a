/*
 * Drives the backup command through Console on the default storage and on MariaDB. Bob is given 40
 * points and a backup named before is made; his points then change to 3, and restoring the backup
 * must bring back 40. Create and restore are awaited with waitFor because their replies only show
 * up after later ticks.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /spacepvp backup create, list and restore, and its tab completion. */
class BackupJobsTest {

    @TempDir
    Path dir;

    @Test
    void createListRestore() throws Exception {
        backupJob();
    }

    @Test
    void backupOnMariaDb() throws Exception {
        // useMariaDb writes the config before the Console is built, so the plugin opens MariaDB at
        // startup; with no server the test is aborted instead.
        PointsJobsTest.useMariaDb(dir);
        backupJob();
    }

    private void backupJob() throws Exception {
        Console console = new Console(dir);
        // Bob joins and quits so he exists as an offline player; Alice is made op so her tab
        // completions can be checked.
        String out = console.run("join Bob", "quit Bob", "join Alice", "op Alice", "/spacepvp points set Bob 40");
        out += waitFor(console, "Backup created", "/spacepvp backup create before");
        // Restoring "nothing" exercises the not-found path; the trailing space in the tab lines
        // asks for completions of the next argument.
        out += console.run("/spacepvp points set Bob 3", "/spacepvp backup list", "/spacepvp backup restore nothing",
                "tab Alice /spacepvp backup ", "tab Alice /spacepvp backup restore ");
        out += waitFor(console, "restored", "/spacepvp backup restore before");
        out += console.run("/spacepvp points check Bob");
        assertContains(out, "[console] Backup created: before.zip", "[console] - before.zip",
                "[console] Backup not found: nothing.zip", "[tab] create, list, restore", "[tab] before.zip",
                "[console] Backup before.zip restored.", "[console] Bob has 40 points.");
    }

    /** Runs the line, then ticks until the output holds the text (the work runs off the main thread). */
    private static String waitFor(Console console, String text, String line) throws InterruptedException {
        StringBuilder out = new StringBuilder(console.run(line));
        // At most 100 rounds of 50 ms, about 5 seconds; the method returns either way, and
        // assertContains then reports the missing text.
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) {
            Thread.sleep(50);
            // Each tick lets replies queued back to the server be printed, and that output is
            // appended.
            out.append(console.run("tick 1"));
        }
        return out.toString();
    }
}
