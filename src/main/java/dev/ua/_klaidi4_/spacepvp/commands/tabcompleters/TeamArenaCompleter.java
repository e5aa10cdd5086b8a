/*
 * Suggests arguments for team arena commands: a list of actions, then team arena names, then a
 * team or format argument. Setup actions offer unconfirmed arenas, and management actions offer
 * all of them. setspawn takes team1 or team2, and formats builds comma-separated lists from the
 * format names in the team arena formats config.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

public class TeamArenaCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public TeamArenaCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 2) return Arrays.asList("create", "remove", "pos1", "pos2", "center", "setspawn", "formats", "confirm", "saveschem", "regen", "teleport", "list", "setdisplayname", "removedisplayname", "setlobby", "removelobby", "lobby");

        if (args.length == 3) {
            String sub = args[1].toLowerCase();
            switch (sub) {
                case "pos1": case "pos2": case "center": case "setspawn": case "formats": case "confirm": return getUnconfirmedArenas();
                case "remove": case "saveschem": case "regen": case "teleport": case "setdisplayname": case "removedisplayname": return getAllArenas();
            }
        }

        if (args.length == 4) {
            String sub = args[1].toLowerCase();
            // args[3] is the word being typed; it is passed whole so that formats already typed
            // before a comma can be kept.
            if (sub.equals("setspawn")) return Arrays.asList("team1", "team2");
            if (sub.equals("formats")) return getFormatSuggestions(args[3]);
        }

        return Collections.emptyList();
    }

    private List<String> getUnconfirmedArenas() {
        return plugin.getConfigManager().getTeamArenasConfig().arenas.entrySet().stream()
                .filter(entry -> !entry.getValue().confirmed)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    private List<String> getAllArenas() {
        return new ArrayList<>(plugin.getConfigManager().getTeamArenasConfig().arenas.keySet());
    }

    private List<String> getFormatSuggestions(String currentInput) {
        List<String> availableFormats = new ArrayList<>(plugin.getConfigManager().getTeamArenaFormats().formats.keySet());

        // For a comma-separated list, suggest the formats not yet typed, appended after the last comma
        if (currentInput.contains(",")) {
            // The prefix keeps everything up to and including the last comma. With formats a, b
            // and c and input "a,", split gives ["a"] because the trailing empty piece is dropped,
            // so "a,b" and "a,c" are offered.
            String prefix = currentInput.substring(0, currentInput.lastIndexOf(',') + 1);
            List<String> typedFormats = Arrays.asList(currentInput.split(","));

            List<String> suggestions = new ArrayList<>();
            for (String format : availableFormats) {
                // Matching is exact and case-sensitive, and a finished last word counts as typed,
                // so input "a,b" suggests only "a,c".
                if (!typedFormats.contains(format)) {
                    suggestions.add(prefix + format);
                }
            }

            return suggestions;
        }

        // Without a comma, every format is offered, including ones that do not match the typed
        // text.
        return availableFormats;
    }
}
