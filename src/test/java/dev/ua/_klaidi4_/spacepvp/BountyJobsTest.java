/*
 * Covers bounties. Placing them in points and Vault money must pass the rejections for too small,
 * self, unknown currency, lacking funds and duplicates. The bounty menu lists them, and a restart
 * keeps them. Inside a gladiators round, the test checks payouts with tax to the piggy bank, the
 * bring-head mode and expiry refunds. bounties.yml is edited and reloaded between runs to switch
 * these rules.
 */
package dev.ua._klaidi4_.spacepvp;

import static dev.ua._klaidi4_.spacepvp.PointsJobsTest.assertContains;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Placing bounties in points and Vault money, the menu, a restart, payouts from a gladiators kill and expiry. */
class BountyJobsTest {

    @TempDir
    Path dir;

    @Test
    void placeListAndKeepBounties() {
        Console console = new Console(dir);
        // Alice has 100 points. A bounty of 5 is below the minimum of 10, and 500 exceeds her
        // balance. 50 succeeds and leaves her 50, so the later 50 and 20 are refused by the
        // one-bounty-per-currency rule. "2k" is read as $2,000.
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
        // The next Console works on the same folder, so bounties shown there must have been
        // reloaded from storage.
        console.run("stop");

        // One tick passes after the joins before the menu is opened and read.
        out = new Console(dir).run("plugin Vault", "join Alice", "join Bob", "tick 1", "Alice: /pvp bounty", "inv Alice");
        assertContains(out, "[Alice inv] slot 0: PLAYER_HEAD x1 \"Bob\"", "- $2,000", "- 50 points");
    }

    /** Arena g1 (see GladiatorsJobsTest); then Alice sets $1000 and 100 PlayerPoints on Bob. */
    private static final String[] SETUP = {"plugin Vault", "plugin PlayerPoints", "plugin WorldEdit", "op Admin", "join Admin",
            "tp Admin arena -20 64 -20", "Admin: /spacepvp gladiators create g1", "Admin: /spacepvp gladiators pos1 g1",
            "tp Admin arena 20 70 20", "Admin: /spacepvp gladiators pos2 g1", "tp Admin arena 0 64 0",
            "Admin: /spacepvp gladiators center g1", "tp Admin arena 5 64 0", "Admin: /spacepvp gladiators addplayerpos g1",
            "tp Admin arena -5 64 0", "Admin: /spacepvp gladiators addplayerpos g1", "Admin: /spacepvp gladiators confirm g1",
            "Admin: /spacepvp gladiators saveschem g1", "join Alice", "join Bob", "join Carl", "join Dan", "money Alice 3000",
            "/playerpoints give Alice 250"};
    /** Bob (spawn 5 64 0) and Carl join the event and Carl kills Bob. */
    private static final String[] KILL = {"Alice: /pvp bounty Bob money 1000", "Alice: /pvp bounty Bob playerpoints 100",
            "/spacepvp gladiators start", "Bob: /pvp", "click Bob 16", "Carl: /pvp", "click Carl 16", "tick 1201", "kill Bob Carl", "respawn Bob", "tick 1"};

    @Test
    void killPaysOutWithTaxToThePiggyBankAndExpiryRefunds() throws Exception {
        Console console = new Console(dir);
        console.run(SETUP);
        Path yml = console.dataFolder().resolve("bounties.yml");
        // A break chance of 0 keeps Carl's kill from emptying the piggy bank, so the admin
        // breakpiggy calls below have something to pay out.
        Files.writeString(yml, Files.readString(yml).replace("break_chance: 5.0", "break_chance: 0.0"));
        // The reload applies the edited file. From the 100 PlayerPoints bounty Carl gets 90 and 10
        // goes to the piggy bank; of the $1000, $100 goes there too. Dan's first break wins both,
        // and the second finds it empty.
        String out = console.run("/spacepvp reload") + console.run(KILL) + console.run("/playerpoints look Carl", "Alice: /pvp bounty", "inv Alice",
                "Admin: /spacepvp bounty breakpiggy Dan", "Admin: /spacepvp bounty breakpiggy Dan", "Admin: /spacepvp bounty restorepiggy");
        assertContains(out, "[Bounty] Carl claimed the bounty on Bob!", "Carl has 90 PlayerPoints.", "- 10 PlayerPoints", "- $100",
                "Dan broke the piggy bank and won 10 PlayerPoints, $100!", "[Admin] The piggy bank is empty.");

        // In BRING_HEAD mode the kill only announces, and the claim needs the head. Dan goes to 5
        // 64 0, Bob's spawn point, and claims from slot 0 of his menu, leaving his inventory
        // empty. A break chance of 100 makes him break the bank: 10 from the first break plus 90
        // payout plus 10 = 110.
        Files.writeString(yml, Files.readString(yml).replace("INSTANT", "BRING_HEAD").replace("break_chance: 0.0", "break_chance: 100.0"));
        out = console.run("/spacepvp reload") + console.run(KILL) + console.run("tp Dan arena 5 64 0", "Dan: /pvp bounty", "click Dan 0",
                "close Dan", "inv Dan", "/playerpoints look Dan");
        assertContains(out, "Bob was killed by Carl. Bring the head", "[Bounty] Dan claimed the bounty on Bob!",
                "Dan broke the piggy bank and won 10 PlayerPoints, $100!", "[Dan inv] (empty)", "Dan has 110 PlayerPoints.");

        // An expiry of 0 minutes makes a new bounty lapse at once. Alice holds 250 − 100 − 100 =
        // 50 PlayerPoints, drops to 0 when placing 50, and gets them back within 20 ticks. "NaN"
        // is rejected as an invalid amount.
        Files.writeString(yml, Files.readString(yml).replace("expire_time_minutes: 1440", "expire_time_minutes: 0")
                .replace("allow_suffixes: true", "allow_suffixes: false"));
        out = console.run("/spacepvp reload", "Alice: /pvp bounty Carl playerpoints NaN", "Alice: /pvp bounty Carl playerpoints 50",
                "/playerpoints look Alice", "tick 20", "/playerpoints look Alice");
        assertContains(out, "[Alice] Invalid amount.", "Alice has 0 PlayerPoints.", "Alice has 50 PlayerPoints.");
        console.run("stop");
    }
}
