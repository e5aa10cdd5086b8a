/*
 * Declares the bounty settings as a ConfigLib configuration: each field becomes a YAML key, field
 * initialisers supply the defaults, and each nested configuration class becomes a section. The
 * economy section defines three currencies that share one Currency type, and the command section
 * maps amount suffixes to multipliers. The remaining sections hold expiry, allowed modes, claim
 * method, head item, tax and piggy bank settings.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.enums.BreakMethod;
import dev.ua._klaidi4_.spacepvp.enums.ClaimMethod;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * bounties.yml.
 */
@Configuration
public class BountiesConfig {
    public boolean enabled = true;
    @Comment("Currencies a bounty can be set in; command_name is the word typed in /pvp bounty <player> <currency> <amount>")
    public Economy economy = new Economy();
    public CommandSettings command = new CommandSettings();
    public Expiration expiration = new Expiration();
    @Comment("Modes in which killing a player claims his bounty")
    public AllowedModes allowed_modes = new AllowedModes();
    @Comment("The player who set a bounty cannot claim it")
    public boolean prevent_setter_claim = true;
    @Comment("INSTANT pays the killer at once, BRING_HEAD drops a head that pays when handed in")
    public ClaimMethod claim_method = ClaimMethod.INSTANT;
    @Comment("Head item for BRING_HEAD. Placeholders: {target_prefix} {target_name} {target_displayname}")
    public HeadSettings head = new HeadSettings();
    @Comment("Part of every payout that goes to the piggy bank")
    public Tax tax = new Tax();
    public PiggyBank piggy_bank = new PiggyBank();

    @Configuration
    public static class Economy {
        /**
         * The default currencies differ only in their typed word and display text; example: the
         * vault entry is typed as money, and with {amount} filled in, a 50 bounty displays as
         * &a$50.
         */
        public Currency points = new Currency("points", "&e{amount} points");
        public Currency vault = new Currency("money", "&a${amount}");
        public Currency playerpoints = new Currency("playerpoints", "&b{amount} PlayerPoints");
    }

    @Configuration
    public static class Currency {
        public boolean enabled = true;
        public String command_name = "points";
        @Comment("Accept amounts like 5k (see command.amount_suffixes)")
        public boolean allow_suffixes = true;
        @Comment("java.text.DecimalFormat pattern")
        public String format = "#,##0.##";
        @Comment("Placeholder: {amount}")
        public String display_format = "{amount}";
        public double min_bounty = 10;
        public double max_bounty = 1000000;

        /**
         * ConfigLib creates configuration objects through a no-argument constructor when loading,
         * so this one must stay.
         */
        public Currency() {
        }

        /**
         * Package-private; it sets the defaults in Economy, while the other fields keep their
         * initial values.
         */
        Currency(String commandName, String displayFormat) {
            this.command_name = commandName;
            this.display_format = displayFormat;
        }
    }

    @Configuration
    public static class CommandSettings {
        @Comment("Lower-case suffix -> multiplier")
        public Map<String, Double> amount_suffixes = new LinkedHashMap<>();
        @Comment("Tab-completion hint for the amount")
        public String amount_placeholder = "<amount>";

        /**
         * Fills the default suffixes; example: k maps to 1000.0, so 5k stands for 5 × 1000 = 5000,
         * and 2m for 2,000,000.
         */
        public CommandSettings() {
            amount_suffixes.put("k", 1000.0);
            amount_suffixes.put("m", 1000000.0);
        }
    }

    @Configuration
    public static class Expiration {
        public boolean enabled = true;
        /**
         * 1440 minutes is 24 hours.
         */
        public int expire_time_minutes = 1440;
    }

    @Configuration
    public static class AllowedModes {
        public boolean random_location = true;
        public boolean arenas = true;
        public boolean cabins = true;
        public boolean gladiators = true;
    }

    @Configuration
    public static class HeadSettings {
        public String name = "&c{target_name}'s head";
        /**
         * Mutable ArrayList copy of the default lore lines.
         */
        public List<String> lore = new ArrayList<>(List.of("&7Bounty head of {target_prefix}{target_name}", "&7Hand it in to claim the bounty."));
    }

    @Configuration
    public static class Tax {
        public boolean enabled = true;
        @Comment("Percent (0-100)")
        public double percentage = 10;
    }

    @Configuration
    public static class PiggyBank {
        public boolean enabled = true;
        @Comment("RANDOM_ON_CLAIM: may break on every claim (break_chance); MANUAL: only by an admin")
        public BreakMethod break_method = BreakMethod.RANDOM_ON_CLAIM;
        @Comment("Percent (0-100)")
        public double break_chance = 5;
    }
}
