/*
 * Handles the bounty subcommand for player senders. With only the subcommand word it opens the
 * bounties GUI, and with a target, currency and amount it places a bounty through the
 * BountyManager. The currency word is matched against the command names of the enabled economies
 * to decide whether amount suffixes are allowed, and the amount is then parsed and checked before
 * the bounty is added. Other argument counts print the usage lines, and non-player senders get the
 * player-only message.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.BountiesConfig;
import dev.ua._klaidi4_.spacepvp.guis.GUIBounties;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BountySubCommand implements SubCommand {

    private final SpacePvP plugin;

    public BountySubCommand(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + this.getClass().getSimpleName() + " with args: " + String.join(" ", args));
        // The permission check runs before the player check, so a console without the permission
        // gets no_permission rather than only_player.
        if (!sender.hasPermission("spacepvp.command.bounty")) {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }

        if (sender instanceof Player) {
            Player player = (Player) sender;

            // With bounties disabled in config, no form of the command runs, the GUI included.
            if (!plugin.getConfigManager().getBountiesConfig().enabled) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_disabled));
                return;
            }

            if (args.length == 1) {

                new GUIBounties(plugin).open(player);
                return;
            }

            // Two or three arguments fall through to the usage branch; arguments past the fourth
            // are ignored.
            if (args.length >= 4) {
                String targetName = args[1];
                String currencyName = args[2].toLowerCase();
                String amountStr = args[3];

                // Only online players matched by exact name are accepted as targets.
                Player target = Bukkit.getPlayerExact(targetName);
                if (target == null || !target.isOnline()) {
                    player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.player_not_found));
                    return;
                }

                if (target.getUniqueId().equals(player.getUniqueId())) {
                    player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_cannot_set_self));
                    if (plugin.getConfigManager().getSounds().bounty_error_enabled)
                        plugin.getSoundUtils().playSound(player, plugin.getConfigManager().getSounds().bounty_error_sound);
                    return;
                }

                double amount;
                boolean allowSuffixes = false;

                // Economies are tried in the order points, vault, playerpoints, and the first
                // enabled one whose command name matches case-insensitively sets allowSuffixes. An
                // unknown currency leaves suffixes off but still reaches addBounty.
                if (plugin.getConfigManager().getBountiesConfig().economy.points.enabled &&
                        plugin.getConfigManager().getBountiesConfig().economy.points.command_name.equalsIgnoreCase(currencyName)) {
                    allowSuffixes = plugin.getConfigManager().getBountiesConfig().economy.points.allow_suffixes;
                } else if (plugin.getConfigManager().getBountiesConfig().economy.vault.enabled &&
                        plugin.getConfigManager().getBountiesConfig().economy.vault.command_name.equalsIgnoreCase(currencyName)) {
                    allowSuffixes = plugin.getConfigManager().getBountiesConfig().economy.vault.allow_suffixes;
                } else if (plugin.getConfigManager().getBountiesConfig().economy.playerpoints.enabled &&
                        plugin.getConfigManager().getBountiesConfig().economy.playerpoints.command_name.equalsIgnoreCase(currencyName)) {
                    allowSuffixes = plugin.getConfigManager().getBountiesConfig().economy.playerpoints.allow_suffixes;
                }

                try {
                    amount = parseAmount(amountStr, allowSuffixes);
                    // Zero, negative, NaN and infinite amounts share the invalid-number path, so the
                    // same message and sound are used.
                    if (!Double.isFinite(amount) || amount <= 0) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_invalid_amount));
                    if (plugin.getConfigManager().getSounds().bounty_error_enabled)
                        plugin.getSoundUtils().playSound(player, plugin.getConfigManager().getSounds().bounty_error_sound);
                    return;
                }

                // The lowercased currency word is passed on as typed; this method does not itself
                // reject one that matches no economy.
                plugin.getBountyManager().addBounty(player, target, currencyName, amount);

            } else {

                for (String line : plugin.getConfigManager().getMessages().usage.bounty_usage) {
                    player.sendMessage(Colorize.parseHEX(line));
                }
            }
        } else {
            sender.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.only_player));
        }
    }

    // Parses an amount, optionally applying a configured multiplier suffix (e.g. "5k")
    private double parseAmount(String input, boolean allowSuffixes) throws NumberFormatException {
        // Without suffixes the raw text goes to Double.parseDouble, so input such as "5k" throws
        // NumberFormatException.
        if (!allowSuffixes) {
            return Double.parseDouble(input);
        }
        // Lowercasing lets "5K" match, but endsWith is case-sensitive, so only lower-case suffix
        // keys can ever match.
        input = input.toLowerCase();
        BountiesConfig.CommandSettings cmdSettings = plugin.getConfigManager().getBountiesConfig().command;
        // The first suffix the input ends with wins, in the map's iteration order; with k mapped
        // to 1000, "2.5k" gives 2.5 * 1000 = 2500. Input that is only a suffix leaves an empty
        // number part, and parseDouble throws.
        for (Map.Entry<String, Double> entry : cmdSettings.amount_suffixes.entrySet()) {
            if (input.endsWith(entry.getKey())) {
                String numberPart = input.substring(0, input.length() - entry.getKey().length());
                return Double.parseDouble(numberPart) * entry.getValue();
            }
        }
        // No suffix matched, so the whole input is parsed as a plain number.
        return Double.parseDouble(input);
    }
}
