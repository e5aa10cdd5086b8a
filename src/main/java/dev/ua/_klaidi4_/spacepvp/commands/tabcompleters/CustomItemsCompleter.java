/*
 * Completes the custom items subcommand with no permission check: the four actions for the second
 * word, the keys of the custom items map after give or remove, and online player names as the
 * fourth word of give.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class CustomItemsCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public CustomItemsCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 2) return List.of("create", "give", "remove", "list");
        // Lower-cased once so that action matching ignores case.
        String sub = args[1].toLowerCase();
        if (args.length == 3 && (sub.equals("give") || sub.equals("remove"))) {
            // Copied into a new list so the config's own key set is not handed out.
            return new ArrayList<>(plugin.getConfigManager().getCustomItems().items.keySet());
        }
        if (args.length == 4 && sub.equals("give")) {
            return Bukkit.getOnlinePlayers().stream().map(OfflinePlayer::getName).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
