/*
 * Suggests completions for the party subcommand only to senders with the forceignore permission:
 * the word forceignore while the second word is typed, then the name of each online player as the
 * third word once forceignore is chosen; every other position gets an empty list.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /spacepvp party: the forceignore action, then online player names.
 */
public class AdminPartyCompleter implements SubCompleter {
    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (!sender.hasPermission("spacepvp.command.party.forceignore")) return suggestions;
        if (args.length == 2) {
            suggestions.add("forceignore");
        } else if (args.length == 3 && args[1].equalsIgnoreCase("forceignore")) {
            for (Player p : Bukkit.getOnlinePlayers()) suggestions.add(p.getName());
        }
        return suggestions;
    }
}
