package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Issue 5: placing bounties in points and Vault money, the menu, and a restart. */
class BountyJobsTest {

    @TempDir
    Path dir;

    @Test
    void placeListAndKeepBounties() {
        Console console = new Console(dir);
        String out = console.run("plugin Vault", "join Alice", "join Bob", "/spacepvp points give Alice 100",
                "money Alice 3000", "Alice: /pvp bounty Bob points 5", "Alice: /pvp bounty Alice points 50",
                "Alice: /pvp bounty Bob gems 50", "Alice: /pvp bounty Bob points 500",
                "Alice: /pvp bounty Bob points 50", "Alice: /pvp bounty Bob points 20",
                "Alice: /pvp bounty Bob money 2k", "Alice: /pvp bounty Bob money 2k",
                "/spacepvp points check Alice", "Alice: /pvp bounty", "inv Alice");
        assertContains(out, "[Alice] The minimum bounty is 10 points.", "[Alice] You cannot set a bounty on yourself.",
                "[Alice] That currency is not available.", "[Alice] You don't have enough funds.",
                "[Alice] You set a bounty of 50 points (points) on Bob.",
                "[Alice] This player already has a bounty in that currency.",
                "[Alice] You set a bounty of $2,000 (vault) on Bob.", "[console] Alice has 50 points.",
                "[Alice opens] Bounties", "[Alice inv] slot 0: PLAYER_HEAD x1 \"Bob\"", "- $2,000", "- 50 points",
                "Expires in: 24h", "[Alice inv] slot 49: GOLD_BLOCK");
        assertFalse(out.contains("$5,000"));
        console.run("stop");

        out = new Console(dir).run("plugin Vault", "join Alice", "join Bob", "tick 1", "Alice: /pvp bounty", "inv Alice");
        assertContains(out, "[Alice inv] slot 0: PLAYER_HEAD x1 \"Bob\"", "- $2,000", "- 50 points");
    }
}
