/*
 * Suggests arguments for ban-related commands, branching on the command word in args[0]. It offers
 * online player names first, then game mode names, then duration or flag tokens.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class BansCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public BansCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        String subCommand = args[0].toLowerCase();
        // Only this position is filtered by the typed text: a name is kept when it starts with
        // that text, ignoring case, so "St" matches "steve".
        if (args.length == 2) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(OfflinePlayer::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 3) {
            // checkban stops after the player, and every other command gets all GameModeType
            // constant names in declaration order.
            if (subCommand.equals("checkban")) return Collections.emptyList();
            return Arrays.stream(GameModeType.values())
                    .map(Enum::name)
                    .collect(Collectors.toList());
        }
        if (args.length == 4) {
            if (subCommand.equals("unban")) return List.of("-s");
            if (subCommand.equals("ban") || subCommand.equals("ipban")) return Arrays.asList("perm", "permanent");
        }
        // For ban and ipban the -s flag is offered at the fifth position and at every position
        // after it.
        if (args.length >= 5 && (subCommand.equals("ban") || subCommand.equals("ipban"))) {
            return List.of("-s");
        }
        return Collections.emptyList();
    }
}
