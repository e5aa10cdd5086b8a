/*
 * Suggests arguments for placing a bounty in the order target player, currency, then amount. It
 * does so only for player senders, and only while bounties are enabled in the bounties config. The
 * currencies come from whichever economy sections are enabled, each listed under its configured
 * command name.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BountyCompleter implements SubCompleter {

    private final SpacePvP plugin;

    public BountyCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        // Console and other non-player senders get nothing, because the sender's UUID is needed to
        // leave them out of the target list.
        if (!(sender instanceof Player player)) return Collections.emptyList();
        if (!plugin.getConfigManager().getBountiesConfig().enabled) return Collections.emptyList();

        if (args.length == 2) {
            List<String> playerNames = new ArrayList<>();
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Players are compared by UUID, so the sender never sees their own name as a
                // target.
                if (!onlinePlayer.getUniqueId().equals(player.getUniqueId())) {
                    playerNames.add(onlinePlayer.getName());
                }
            }
            return playerNames;
        }

        if (args.length == 3) {
            // The order is points, Vault, then PlayerPoints; if no economy is enabled, the list is
            // empty.
            List<String> currencies = new ArrayList<>();
            if (plugin.getConfigManager().getBountiesConfig().economy.points.enabled) {
                currencies.add(plugin.getConfigManager().getBountiesConfig().economy.points.command_name);
            }
            if (plugin.getConfigManager().getBountiesConfig().economy.vault.enabled) {
                currencies.add(plugin.getConfigManager().getBountiesConfig().economy.vault.command_name);
            }
            if (plugin.getConfigManager().getBountiesConfig().economy.playerpoints.enabled) {
                currencies.add(plugin.getConfigManager().getBountiesConfig().economy.playerpoints.command_name);
            }
            return currencies;
        }

        if (args.length == 4) {
            // No number is suggested for the amount; the single entry is the placeholder text set
            // in the config.
            return Collections.singletonList(plugin.getConfigManager().getBountiesConfig().command.amount_placeholder);
        }

        return Collections.emptyList();
    }
}
