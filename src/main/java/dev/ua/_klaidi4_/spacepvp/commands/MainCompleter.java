/*
 * Supplies tab completions for /pvp, and gives nothing to senders without spacepvp.command.pvp.
 * For the first word it offers list, lobby, help, party and bounty, each only with its own
 * permission, filtered by the typed prefix. For later words only party and bounty have completers.
 * Those completers receive the full args array, and their results are filtered by the last word.
 */
package dev.ua._klaidi4_.spacepvp.commands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.BountyCompleter;
import dev.ua._klaidi4_.spacepvp.commands.tabcompleters.PartyCompleter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TabCompleter для основної команди гравця /pvp.
 * Надає підказки для основних функцій PvP (party, bounty, list, lobby, help).
 */
public class MainCompleter implements TabCompleter {
    private final SpacePvP plugin;
    /**
     * Maps each lowercase first word to its completer; list, lobby and help have no entry, so they
     * get no further suggestions.
     */
    private final Map<String, SubCompleter> subCompleters = new HashMap<>();

    public MainCompleter(SpacePvP plugin) {
        this.plugin = plugin;
        registerSubCompleters();
    }

    private void registerSubCompleters() {
        subCompleters.put("party", new PartyCompleter(plugin));
        subCompleters.put("bounty", new BountyCompleter(plugin));
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (!sender.hasPermission("spacepvp.command.pvp")) return Collections.emptyList();

        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            addIfPerm(sender, suggestions, "spacepvp.command.list", "list");
            addIfPerm(sender, suggestions, "spacepvp.command.lobby", "lobby");
            addIfPerm(sender, suggestions, "spacepvp.command.help", "help");
            addIfPerm(sender, suggestions, "spacepvp.command.party", "party");
            addIfPerm(sender, suggestions, "spacepvp.command.bounty", "bounty");
            return filter(suggestions, args[0]);
        }

        // At this depth only the base pvp permission has been checked, not the per-subcommand node
        // used for the first word.
        if (args.length >= 2) {
            SubCompleter c = subCompleters.get(args[0].toLowerCase());
            if (c != null) return filter(c.complete(sender, args), args[args.length - 1]);
        }

        return Collections.emptyList();
    }

    private void addIfPerm(CommandSender sender, List<String> list, String perm, String val) {
        if (sender.hasPermission(perm)) list.add(val);
    }

    private List<String> filter(List<String> list, String arg) {
        // This is the same case-insensitive prefix filter as in AdminCompleter: a null or empty
        // source yields an empty list, and typing PA keeps party.
        if (list == null || list.isEmpty()) return Collections.emptyList();
        
        String lowerArg = arg.toLowerCase();
        List<String> result = new ArrayList<>();
        for (String s : list) {
            if (s.toLowerCase().startsWith(lowerArg)) {
                result.add(s);
            }
        }
        return result;
    }
}
