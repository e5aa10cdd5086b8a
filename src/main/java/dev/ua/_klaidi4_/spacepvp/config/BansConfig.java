/*
 * Holds the mode ban texts as a ConfigLib configuration: fields become YAML keys under their own
 * names, field initialisers supply the defaults, and the nested BanMessages class is written as a
 * section. The texts use & colour codes and brace placeholders.
 */
package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * bans.yml: texts of the mode bans (/spacepvp ban, ipban, unban, checkban).
 */
@Configuration
public class BansConfig {
    public String default_reason = "No reason given";
    /**
     * Nested object saved as the messages section that holds every ban text.
     */
    public BanMessages messages = new BanMessages();

    @Configuration
    public static class BanMessages {
        /**
         * The mode names in this text are typed out by hand, not built from a list of modes.
         */
        public String invalid_mode = "&cUnknown mode. Modes: RANDOM, ARENA, CABIN, GLADIATORS";
        public String player_not_found = "&cPlayer not found.";
        public String self_ban_error = "&cYou cannot ban yourself.";
        @Comment("Placeholders: {player}, {mode}, {duration}, {reason}, {sender}; check_entry also {type}, {expires}")
        public String ban_success = "&aBanned &e{player} &afrom &e{mode} &afor &e{duration}&a. Reason: &f{reason}";
        public String ban_broadcast = "&c{player} was banned from {mode} by {sender} for {duration}. Reason: {reason}";
        public String ip_ban_success = "&aBanned the IP of &e{player} &afrom &e{mode} &afor &e{duration}&a. Reason: &f{reason}";
        public String ip_not_found = "&cNo known IP address for &e{player}&c.";
        public String unban_success = "&aUnbanned &e{player} &afrom &e{mode}&a.";
        public String unban_broadcast = "&a{player} was unbanned from {mode} by {sender}.";
        public String not_banned = "&e{player} &cis not banned from &e{mode}&c.";
        public String check_header = "&6Bans of &e{player}&6:";
        public String check_entry = "&7- &e{mode} &7({type}), expires: &f{expires}&7, by {sender}: &f{reason}";
        public String check_none = "&e{player} &7has no bans.";
        public String permanent = "permanent";
        /**
         * Wrapped in an ArrayList because List.of alone gives an immutable list; the entries are
         * the help lines in order.
         */
        public List<String> help_message = new ArrayList<>(List.of(
                "&6Mode bans:",
                "&e/spacepvp ban <player> <mode> [duration] [reason] [-s] &7- ban a player from a mode",
                "&e/spacepvp ipban <player> <mode> [duration] [reason] [-s] &7- ban the player's IP from a mode",
                "&e/spacepvp unban <player> <mode> [-s] &7- lift a ban",
                "&e/spacepvp checkban <player> &7- list the bans of a player",
                "&7Duration: e.g. 30m, 12h, 7d (none = permanent); -s = silent"));
    }
}
