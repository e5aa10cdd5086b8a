/*
 * Suggests arguments for kit commands and for linking kits to arenas and cabins. Kit names come
 * from the kits config, split by their confirmed flag. Arena and cabin names come from their own
 * configs, and the links come from the two name maps under linkedKits. The connect path runs
 * action, type, target, kit; for example, typing connect arena foo then offers the confirmed kits.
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

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class KitCompleter implements SubCompleter {

    private final SpacePvP plugin;

    public KitCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            return Arrays.asList("create", "confirm", "give", "edit", "remove", "list", "connect", "disconnect");
        }

        String sub = args[1].toLowerCase();

        if (args.length == 3) {
            // confirm takes only unconfirmed kits, while give, edit and remove take only confirmed
            // ones, so each kit is offered to one group or the other.
            switch (sub) {
                case "confirm":
                    return getUnconfirmedKits();
                case "give": case "edit": case "remove":
                    return getConfirmedKits();
                case "connect": case "disconnect":
                    return Arrays.asList("arena", "cabin");
            }
        }

        if (args.length == 4) {
            if (sub.equals("give")) {
                return getOnlinePlayers();
            }
            if (sub.equals("connect")) {
                // The type word is compared in lower case; any type other than arena or cabin
                // gives no targets.
                String type = args[2].toLowerCase();
                if (type.equals("arena")) return getArenasWithoutKit();
                if (type.equals("cabin")) return getCabinsWithoutKit();
            }
            // disconnect ends at the target; only connect goes on to a fifth position.
            if (sub.equals("disconnect")) {
                String type = args[2].toLowerCase();
                if (type.equals("arena")) return getArenasWithKit();
                if (type.equals("cabin")) return getCabinsWithKit();
            }
        }

        if (args.length == 5 && sub.equals("connect")) {
            return getConfirmedKits();
        }

        return Collections.emptyList();
    }

    private List<String> getUnconfirmedKits() {
        return plugin.getConfigManager().getKitsConfig().kits.entrySet().stream()
                .filter(entry -> !entry.getValue().confirmed)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    private List<String> getConfirmedKits() {
        return plugin.getConfigManager().getKitsConfig().kits.entrySet().stream()
                .filter(entry -> entry.getValue().confirmed)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    private List<String> getOnlinePlayers() {
        // Lists the names of all online players, in the order the server returns them.
        return Bukkit.getOnlinePlayers().stream()
                .map(OfflinePlayer::getName)
                .collect(Collectors.toList());
    }

    private List<String> getArenasWithoutKit() {
        // An arena counts as linked when its name is a key in this map; the value is not read
        // here.
        Map<String, String> linked = plugin.getConfigManager().getKitsConfig().linkedKits.arenas;
        return plugin.getConfigManager().getArenasConfig().arenas.keySet().stream()
                .filter(arena -> !linked.containsKey(arena))
                .collect(Collectors.toList());
    }

    private List<String> getCabinsWithoutKit() {
        // Applies the same rule as for arenas, using cabin names and the cabin link map.
        Map<String, String> linked = plugin.getConfigManager().getKitsConfig().linkedKits.cabins;
        return plugin.getConfigManager().getCabinsConfig().cabins.keySet().stream()
                .filter(cabin -> !linked.containsKey(cabin))
                .collect(Collectors.toList());
    }

    private List<String> getArenasWithKit() {
        // The names come straight from the link map's keys and are not checked against the arena
        // config, so a linked name appears even if no such arena exists.
        return new ArrayList<>(plugin.getConfigManager().getKitsConfig().linkedKits.arenas.keySet());
    }

    private List<String> getCabinsWithKit() {
        return new ArrayList<>(plugin.getConfigManager().getKitsConfig().linkedKits.cabins.keySet());
    }
}
