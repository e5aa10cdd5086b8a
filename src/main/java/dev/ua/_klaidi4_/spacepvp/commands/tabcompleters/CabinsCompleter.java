/*
 * Suggests arguments for cabin setup commands: a fixed list of actions at the second position,
 * then cabin names from the cabins config. The steps that build a cabin (positions, center, doors,
 * confirm) offer only unconfirmed cabins. Remove, load, unload, teleport and the display-name
 * actions offer every cabin.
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

public class CabinsCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public CabinsCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 2) return Arrays.asList("create", "pos1", "pos2", "center", "adddoor", "removedoor", "confirm", "remove", "list", "load", "unload", "teleport", "setlobby", "removelobby", "lobby", "setdisplayname", "removedisplayname");
        if (args.length == 3) {
            String sub = args[1].toLowerCase();
            // The action is matched without regard to case; create, list and the lobby actions
            // take no cabin name and fall through to the empty list.
            switch (sub) {
                case "pos1": case "pos2": case "center": case "adddoor": case "removedoor": case "confirm": return getUnconfirmedCabins();
                case "remove": case "load": case "unload": case "teleport": case "setdisplayname": case "removedisplayname": return getAllCabins();
            }
        }
        return Collections.emptyList();
    }

    private List<String> getUnconfirmedCabins() {
        // A cabin drops out of this list once its confirmed flag is set, so it is no longer
        // offered for the building steps.
        return plugin.getConfigManager().getCabinsConfig().cabins.entrySet().stream().filter(entry -> !entry.getValue().confirmed).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private List<String> getAllCabins() {
        return new ArrayList<>(plugin.getConfigManager().getCabinsConfig().cabins.keySet());
    }
}
