/*
 * Suggests arguments for gladiator arena commands: a list of actions at the second position and
 * arena names at the third. For removeplayerpos, the fourth position gets the one-based indexes of
 * the chosen arena's spawn points. Every action here that takes an arena gets all arena names,
 * confirmed or not.
 */
package dev.ua._klaidi4_.spacepvp.commands.tabcompleters;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCompleter;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;

public class GladiatorsCompleter implements SubCompleter {

    private final SpacePvP plugin;

    public GladiatorsCompleter(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            return Arrays.asList("start", "stop", "create", "pos1", "pos2", "addplayerpos", "removeplayerpos", "center", "saveschem", "confirm", "remove", "teleport", "list", "setlobby", "removelobby", "lobby", "setdisplayname", "removedisplayname", "regen");
        }

        String sub = args[1].toLowerCase();

        if (args.length == 3) {
            switch (sub) {
                // start, stop, create, list and the lobby actions are not listed, so they fall
                // through to the empty list.
                case "pos1", "pos2", "addplayerpos", "removeplayerpos", "center", "saveschem", "confirm", "regen", "remove", "teleport", "setdisplayname", "removedisplayname":
                    return getArenaNames();
            }
        }

        if (args.length == 4) {

            if (sub.equals("removeplayerpos")) {
                String arenaName = args[2];
                // The arena name is looked up exactly as typed; an unknown name, or an arena with
                // no spawn points, yields no numbers.
                GladiatorsArenasConfig.GladiatorArena arena = plugin.getConfigManager().getGladiatorsArenasConfig().arenas.get(arenaName);
                if (arena != null && !arena.spawnPoints.isEmpty()) {
                    List<String> numbers = new ArrayList<>();
                    // Numbering starts at 1, so an arena with three spawn points gives "1", "2"
                    // and "3".
                    for (int i = 1; i <= arena.spawnPoints.size(); i++) {
                        numbers.add(String.valueOf(i));
                    }
                    return numbers;
                }
            }
        }

        return Collections.emptyList();
    }
    private List<String> getArenaNames() {
        return new ArrayList<>(plugin.getConfigManager().getGladiatorsArenasConfig().arenas.keySet());
    }
}
