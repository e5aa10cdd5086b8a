/*
 * Completes the backup subcommand for senders with the backup permission: the three actions for
 * the second word and, after restore, the names of .zip files in the plugin's backups folder.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class BackupCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public BackupCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (!sender.hasPermission("spacepvp.command.backup")) return suggestions;

        if (args.length == 2) {
            suggestions.addAll(List.of("create", "list", "restore"));
        } else if (args.length == 3 && args[1].equalsIgnoreCase("restore")) {
            // listFiles returns null when the folder is missing or cannot be read, so that case
            // gives no suggestions instead of an error.
            File[] files = new File(plugin.getDataFolder(), "backups").listFiles((dir, name) -> name.endsWith(".zip"));
            if (files != null) {
                for (File f : files) suggestions.add(f.getName());
            }
            // sort(null) uses natural String order, so file names appear alphabetically.
            suggestions.sort(null);
        }
        return suggestions;
    }
}
