/*
 * Suggests arguments for the admin bounty subcommand, and returns nothing to senders without the
 * admin bounty permission.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminBountyCompleter implements SubCompleter {
    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        List<String> suggestions = new ArrayList<>();
        // Senders without the permission get this empty, mutable list at every position.
        if (!sender.hasPermission("spacepvp.command.bounty.admin")) {
            return suggestions;
        }

        if (args.length == 2) {
            suggestions.add("breakpiggy");
            suggestions.add("restorepiggy");
        } else if (args.length == 3 && args[1].equalsIgnoreCase("breakpiggy")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                suggestions.add(p.getName());
            }
        }
        return suggestions;
    }
}
