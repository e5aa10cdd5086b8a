/*
 * Routes the ban family of subcommands, where args[0] picks ban, ipban, unban or checkban, each
 * behind its own permission. Each handler checks the argument count and game mode on the calling
 * thread. It then resolves the named player on an async scheduler task and passes the result, with
 * the sender, mode and options, to the BansManager. Ban and ipban share one parser that differs
 * only in the BanType it passes on. Help and ban-specific messages come from the bans config,
 * while the permission denial comes from the general messages.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;
import dev.ua._klaidi4_.spacepvp.utils.BanTimeParser;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BansSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public BansSubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        // An empty argument array returns silently, with no help shown.
        if (args.length == 0) return;

        String action = args[0].toLowerCase();

        switch (action) {
            case "ban":
                if (!checkPerm(sender, "spacepvp.command.ban")) return;
                handleBan(sender, args, BanType.NAME);
                break;
            case "ipban":
                if (!checkPerm(sender, "spacepvp.command.ipban")) return;
                handleBan(sender, args, BanType.IP);
                break;
            case "unban":
                if (!checkPerm(sender, "spacepvp.command.unban")) return;
                handleUnban(sender, args);
                break;
            case "checkban":
                if (!checkPerm(sender, "spacepvp.command.checkban")) return;
                handleCheck(sender, args);
                break;
            default:
                sendHelp(sender);
                break;
        }
    }

    private void handleBan(CommandSender sender, String[] args, BanType type) {
        // Needs at least the action, a target name and a game mode, as in "ban <name> <mode>".
        if (args.length < 3) {
            sendHelp(sender);
            return;
        }

        String targetName = args[1];
        String modeStr = args[2];

        // A null result from fromString marks an unknown mode, which is rejected before any async
        // work starts.
        GameModeType mode = GameModeType.fromString(modeStr);
        if (mode == null) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getBansConfig().messages.invalid_mode));
            return;
        }

        // Looking up a player by name can block, so the lookup and all remaining parsing run off
        // the main thread, and the error messages are sent from that async task.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            OfflinePlayer target = getOfflinePlayer(targetName);

            // A name that has neither joined before nor is online counts as unknown, so names
            // never seen on this server are refused.
            if (!target.hasPlayedBefore() && !target.isOnline()) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getBansConfig().messages.player_not_found));
                return;
            }

            // Only a player sender can hit the self-ban check; the console skips it.
            if (sender instanceof Player && target.getUniqueId().equals(((Player) sender).getUniqueId())) {
                sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getBansConfig().messages.self_ban_error));
                return;
            }

            // The duration stays 0 when no time argument parses, and the reason falls back to the
            // configured default_reason.
            long duration = 0;
            String reason = plugin.getConfigManager().getBansConfig().default_reason;
            boolean silent = false;

            int reasonStartIndex = 3;

            // An optional duration argument shifts the reason one position further
            if (args.length > 3) {
                long parsedTime = BanTimeParser.parseTime(args[3]);
                // parseTime returning -1 means args[3] is not a duration, so it stays the first
                // reason word; with a parsable time at index 3 the reason starts at index 4
                // instead.
                if (parsedTime != -1) {
                    duration = parsedTime;
                    reasonStartIndex = 4;
                }
            }

            if (args.length > reasonStartIndex) {
                StringBuilder sb = new StringBuilder();
                for (int i = reasonStartIndex; i < args.length; i++) {
                    // -s is matched in any case and at any position after the reason start; it is
                    // dropped from the text and makes the ban silent.
                    if (args[i].equalsIgnoreCase("-s")) {
                        silent = true;
                    } else {
                        sb.append(args[i]).append(" ");
                    }
                }
                // If only -s followed, the builder stays empty and the default reason is kept.
                if (sb.length() > 0) reason = sb.toString().trim();
            }

            plugin.getBansManager().banPlayer(sender, target, type, mode, duration, reason, silent);
        });
    }

    private void handleUnban(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sendHelp(sender);
            return;
        }

        String targetName = args[1];
        GameModeType mode = GameModeType.fromString(args[2]);

        if (mode == null) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getBansConfig().messages.invalid_mode));
            return;
        }

        boolean silent = false;
        // For unban the silent flag is only recognized as the fourth argument, and any later
        // arguments are ignored.
        if (args.length > 3 && args[3].equalsIgnoreCase("-s")) {
            silent = true;
        }

        // The lambda needs an effectively final copy because silent may be reassigned above.
        boolean finalSilent = silent;
        // Unlike ban, no has-played-before check is made here; the resolved player goes straight
        // to the manager.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            OfflinePlayer target = getOfflinePlayer(targetName);
            plugin.getBansManager().unbanPlayer(sender, target, mode, finalSilent);
        });
    }

    private void handleCheck(CommandSender sender, String[] args) {
        // checkban needs only a target name, no mode.
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }

        String targetName = args[1];
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            OfflinePlayer target = getOfflinePlayer(targetName);
            plugin.getBansManager().checkBans(sender, target);
        });
    }

    private OfflinePlayer getOfflinePlayer(String name) {
        // An online player of exactly that name is preferred. The name lookup is only a fallback.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online;
        // Bukkit.getOfflinePlayer(name) returns an object even for names never seen, which is why
        // handleBan checks hasPlayedBefore.
        return Bukkit.getOfflinePlayer(name);
    }

    /**
     * Sends the general no-permission message and returns false when the sender lacks perm, so
     * callers can simply return.
     */
    private boolean checkPerm(CommandSender sender, String perm) {
        if (!sender.hasPermission(perm)) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return false;
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        plugin.getConfigManager().getBansConfig().messages.help_message.forEach(line ->
                sender.sendMessage(Colorize.parseHEX(line))
        );
    }
}
