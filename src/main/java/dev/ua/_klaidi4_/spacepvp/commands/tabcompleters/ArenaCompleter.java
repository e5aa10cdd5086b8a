/*
 * Suggests arguments for arena setup commands. The second position gets a fixed list of actions,
 * and the third gets arena names from the arenas config, filtered by what the chosen action can
 * work on. Setup steps get arenas that are not yet confirmed, saveschem gets arenas with no
 * schematic file, and management actions get every arena.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

public class ArenaCompleter implements SubCompleter {
    private final SpacePvP plugin;

    public ArenaCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        // The list is the same whatever part of the word has been typed.
        if (args.length == 2) return Arrays.asList("create", "pos1", "pos2", "posplayer1", "posplayer2", "center", "confirm", "saveschem", "remove", "regen", "teleport", "list", "setlobby", "removelobby", "lobby", "setdisplayname", "removedisplayname");
        if (args.length == 3) {
            String sub = args[1].toLowerCase();
            // The action is matched without regard to case; create, list and the lobby actions
            // take no arena name and fall through to the empty list.
            switch (sub) {
                case "pos1": case "pos2": case "posplayer1": case "posplayer2": case "center": case "confirm": return getUnconfirmedArenas();
                case "saveschem": return getArenasWithoutSchem();
                case "remove": case "regen": case "teleport": case "setdisplayname": case "removedisplayname": return getAllArenas();
            }
        }
        return Collections.emptyList();
    }
    private List<String> getUnconfirmedArenas() {
        return plugin.getConfigManager().getArenasConfig().arenas.entrySet().stream().filter(entry -> !entry.getValue().confirmed).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private List<String> getArenasWithoutSchem() {
        // Each call checks the disk: an arena named foo is offered only if schematics/foo.schem
        // does not exist under the plugin data folder.
        File schemDir = new File(plugin.getDataFolder(), "schematics");
        return plugin.getConfigManager().getArenasConfig().arenas.keySet().stream().filter(arenaName -> !new File(schemDir, arenaName + ".schem").exists()).collect(Collectors.toList());
    }

    private List<String> getAllArenas() {
        return new ArrayList<>(plugin.getConfigManager().getArenasConfig().arenas.keySet());
    }
}
