/*
 * Completes the points subcommand for senders with the points permission: an action, then any
 * online player's name, then sample amounts.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PointsCompleter implements SubCompleter {
    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (!sender.hasPermission("spacepvp.command.points")) return suggestions;

        if (args.length == 2) {
            suggestions.addAll(List.of("give", "take", "set", "check"));
        } else if (args.length == 3) {
            for (Player p : Bukkit.getOnlinePlayers()) suggestions.add(p.getName());
        } else if (args.length == 4 && !args[1].equalsIgnoreCase("check")) {
            suggestions.addAll(List.of("10", "50", "100"));
        }
        return suggestions;
    }
}
