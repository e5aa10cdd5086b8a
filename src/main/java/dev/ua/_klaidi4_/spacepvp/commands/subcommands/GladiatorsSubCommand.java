/*
 * Drives the gladiators subcommand. It starts and stops the event through the gladiators manager,
 * and it builds arenas in the gladiators arena config from corners, a center, a list of spawn
 * points and an optional schematic. Actions that read the sender's location or teleport them are
 * limited to players by PLAYER_ONLY; the console can still create, remove, confirm, list,
 * regenerate and manage display names. Arenas can be edited until confirmed, and confirming needs
 * at least max(2, min_players) spawns. The arena the manager names as current can't be removed or
 * regenerated.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import com.sk89q.worldedit.regions.Region;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig.GladiatorArena;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// /spacepvp gladiators: arena setup (gladiators/arenas.yml) and event start/stop; the console may use actions without a position.
public class GladiatorsSubCommand implements SubCommand {

    /**
     * Checked before dispatch; every action below that casts sender to Player is in this set.
     */
    private static final Set<String> PLAYER_ONLY = Set.of("pos1", "pos2", "addplayerpos", "center", "teleport", "setlobby", "lobby");

    private final SpacePvP plugin;

    public GladiatorsSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    private GladiatorsArenasConfig config() { return plugin.getConfigManager().getGladiatorsArenasConfig(); }

    private ENMessages.Messages messages() { return plugin.getConfigManager().getMessages().messages; }

    private void send(CommandSender sender, String text) { sender.sendMessage(Colorize.parseHEX(text)); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.gladiators")) {
            send(sender, messages().no_permission);
            return;
        }
        if (args.length < 2) {
            sendUsage(sender);
            return;
        }
        // args[0] is this subcommand's name, args[1] the action and args[2] the arena name.
        String action = args[1].toLowerCase();
        String arenaName = args.length > 2 ? args[2] : null;
        if (PLAYER_ONLY.contains(action) && !(sender instanceof Player)) {
            sender.sendMessage(messages().only_player);
            return;
        }

        switch (action) {
            // start and stop take no arena name and pass the sender on to the manager.
            case "start" -> plugin.getGladiatorsManager().start(sender);
            case "stop" -> plugin.getGladiatorsManager().stop(sender);
            case "create" -> handleCreate(sender, arenaName);
            case "remove" -> handleRemove(sender, arenaName);
            case "pos1" -> handlePosition((Player) sender, arenaName, 1);
            case "pos2" -> handlePosition((Player) sender, arenaName, 2);
            case "center" -> handlePosition((Player) sender, arenaName, 0);
            case "addplayerpos" -> handleAddSpawn((Player) sender, arenaName);
            case "removeplayerpos" -> handleRemoveSpawn(sender, arenaName, args);
            case "confirm" -> handleConfirm(sender, arenaName);
            case "saveschem" -> handleSaveSchematic(sender, arenaName);
            case "regen" -> handleRegen(sender, arenaName);
            case "teleport" -> handleTeleport((Player) sender, arenaName);
            case "list" -> handleList(sender);
            case "setdisplayname" -> handleSetDisplayName(sender, args);
            case "removedisplayname" -> handleRemoveDisplayName(sender, arenaName);
            // setlobby and removelobby share one setter, and removing stores null.
            case "setlobby" -> setLobby(sender, ((Player) sender).getLocation(), messages().gladiators.lobby_set);
            case "removelobby" -> setLobby(sender, null, messages().gladiators.lobby_removed);
            case "lobby" -> handleLobbyTeleport((Player) sender);
            default -> sendUsage(sender);
        }
    }

    private void sendUsage(CommandSender sender) {
        plugin.getConfigManager().getMessages().usage.gladiators.forEach(line -> send(sender, line));
    }

    // Sends the matching error itself; null when the name is missing or unknown.
    private GladiatorArena findArena(CommandSender sender, String arenaName) {
        if (arenaName == null) {
            send(sender, messages().not_enough_arguments);
            return null;
        }
        GladiatorArena arena = config().arenas.get(arenaName);
        if (arena == null) send(sender, messages().gladiators.not_found);
        return arena;
    }

    // Like findArena, but also refuses confirmed arenas.
    private GladiatorArena findEditableArena(CommandSender sender, String arenaName) {
        GladiatorArena arena = findArena(sender, arenaName);
        if (arena != null && arena.confirmed) {
            send(sender, messages().gladiators.modify_confirmed);
            return null;
        }
        return arena;
    }

    /**
     * Callers reach this only after findArena returned an arena, so arenaName is non-null; a null
     * name from the manager reads as not in use.
     */
    private boolean inUse(CommandSender sender, String arenaName) {
        if (arenaName.equals(plugin.getGladiatorsManager().getArenaName())) {
            send(sender, messages().gladiators.arena_in_use);
            return true;
        }
        return false;
    }

    /**
     * Called after each change, so the gladiators arenas file matches what is in memory.
     */
    private void save() {
        plugin.getConfigManager().saveGladiatorsArenasConfig();
    }

    private void handleCreate(CommandSender sender, String arenaName) {
        if (arenaName == null) {
            send(sender, messages().not_enough_arguments);
            return;
        }
        if (config().arenas.containsKey(arenaName)) {
            send(sender, messages().gladiators.already_exists);
            return;
        }
        // The arena is added blank and saved at once; corners, center and spawns are added later.
        config().arenas.put(arenaName, new GladiatorArena());
        save();
        send(sender, messages().gladiators.created.replace("{arena_name}", arenaName));
    }

    private void handleRemove(CommandSender sender, String arenaName) {
        // The order matters: || stops on a null from findArena before inUse, which calls equals on
        // the name.
        if (findArena(sender, arenaName) == null || inUse(sender, arenaName)) return;
        config().arenas.remove(arenaName);
        save();
        // A leftover schematic file does not matter, so a failed delete is ignored.
        new File(plugin.getDataFolder(), "schematics/gladiators_" + arenaName + ".schem").delete();
        send(sender, messages().gladiators.deleted.replace("{arena_name}", arenaName));
    }

    // posNumber 1 and 2 set the corners, 0 the center.
    private void handlePosition(Player player, String arenaName, int posNumber) {
        GladiatorArena arena = findEditableArena(player, arenaName);
        if (arena == null) return;
        if (posNumber == 0) {
            arena.center = player.getLocation();
        } else {
            // Only corner changes call resetCache; setting the center does not.
            if (posNumber == 1) arena.pos1 = player.getLocation(); else arena.pos2 = player.getLocation();
            arena.resetCache();
        }
        save();
        String text = posNumber == 0 ? messages().gladiators.center_set
                : messages().gladiators.position_set.replace("{position}", String.valueOf(posNumber));
        send(player, text.replace("{arena_name}", arenaName));
    }

    private void handleAddSpawn(Player player, String arenaName) {
        GladiatorArena arena = findEditableArena(player, arenaName);
        if (arena == null) return;
        // Spawns are appended in order, and the reply shows the new 1-based index, so the third
        // spawn added reports 3.
        arena.spawnPoints.add(player.getLocation());
        save();
        send(player, messages().gladiators.spawn_added.replace("{index}", String.valueOf(arena.spawnPoints.size()))
                .replace("{arena_name}", arenaName));
    }

    private void handleRemoveSpawn(CommandSender sender, String arenaName, String[] args) {
        GladiatorArena arena = findEditableArena(sender, arenaName);
        if (arena == null) return;
        // Checked after the arena lookup, so an unknown or confirmed arena is reported before a
        // missing index.
        if (args.length < 4) {
            send(sender, messages().not_enough_arguments);
            return;
        }
        // 1-based, as the completer lists them.
        int index;
        try {
            index = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            // A value that is not a number becomes 0, which the range check below rejects;
            // "removeplayerpos a x" gets invalid_spawn_index with the current maximum.
            index = 0;
        }
        if (index < 1 || index > arena.spawnPoints.size()) {
            send(sender, messages().gladiators.invalid_spawn_index.replace("{max}", String.valueOf(arena.spawnPoints.size())));
            return;
        }
        // Later spawns shift down by one: removing 2 of 4 turns the old 3 and 4 into 2 and 3.
        arena.spawnPoints.remove(index - 1);
        save();
        send(sender, messages().gladiators.spawn_removed.replace("{index}", String.valueOf(index)).replace("{arena_name}", arenaName));
    }

    private void handleConfirm(CommandSender sender, String arenaName) {
        GladiatorArena arena = findArena(sender, arenaName);
        if (arena == null) return;
        if (arena.confirmed) {
            send(sender, messages().arena_already_confirmed);
            return;
        }
        // As for team arenas, missing corners may come from the player's WorldEdit selection.
        if (sender instanceof Player player && (arena.pos1 == null || arena.pos2 == null)
                && plugin.getConfigManager().getSettings().generalSettings.use_worldedit_selection
                && plugin.getWorldEditHook().isEnabled()) {
            // Only a player sender has a selection; both corners are replaced from it and placed
            // in the player's current world.
            Region selection = plugin.getWorldEditHook().getSelection(player);
            if (selection != null) {
                arena.pos1 = new Location(player.getWorld(), selection.getMinimumPoint().getX(), selection.getMinimumPoint().getY(), selection.getMinimumPoint().getZ());
                arena.pos2 = new Location(player.getWorld(), selection.getMaximumPoint().getX(), selection.getMaximumPoint().getY(), selection.getMaximumPoint().getZ());
                arena.resetCache();
                send(sender, messages().worldedit_selection_set);
            }
        }
        // At least two spawns however low min_players is set: min_players 0 or 1 gives 2, and
        // min_players 6 gives 6.
        int min = Math.max(2, plugin.getConfigManager().getGladiatorsSettings().min_players);
        // An incomplete arena stays unconfirmed, and the reply states the required spawn count.
        if (arena.pos1 == null || arena.pos2 == null || arena.center == null || arena.spawnPoints.size() < min) {
            send(sender, messages().gladiators.data_incomplete.replace("{min}", String.valueOf(min)));
            return;
        }
        arena.confirmed = true;
        save();
        send(sender, messages().gladiators.confirmed.replace("{arena_name}", arenaName));
    }

    private void handleSaveSchematic(CommandSender sender, String arenaName) {
        GladiatorArena arena = findArena(sender, arenaName);
        if (arena == null) return;
        if (arena.pos1 == null || arena.pos2 == null) {
            send(sender, messages().arena_data_incomplete);
            return;
        }
        // The gladiators_ prefix keeps these files apart from 1v1 arena schematics of the same
        // name in the schematics folder.
        if (plugin.getWorldEditHook().saveSchematic(arena.pos1, arena.pos2, "gladiators_" + arenaName)) {
            arena.schematic = "gladiators_" + arenaName + ".schem";
            save();
            send(sender, messages().schematic_saved);
        } else {
            send(sender, messages().schematic_save_failed);
        }
    }

    /**
     * Follows the same steps as the 1v1 regen, but the lobby comes from the gladiators manager and
     * the arena used by the event is refused.
     */
    private void handleRegen(CommandSender sender, String arenaName) {
        if (!plugin.getWorldEditHook().isEnabled()) {
            send(sender, messages().worldedit_required);
            return;
        }
        GladiatorArena arena = findArena(sender, arenaName);
        if (arena == null || inUse(sender, arenaName)) return;
        if (arena.schematic == null || arena.schematic.isEmpty()) {
            send(sender, messages().schematic_not_found.replace("{type}", "gladiators").replace("{arena}", arenaName));
            return;
        }
        Location lobby = plugin.getGladiatorsManager().getLobby();
        if (lobby == null) {
            send(sender, messages().no_lobby_set);
            return;
        }
        // Players inside the area are moved out before it is pasted over.
        Cuboid area = arena.getCuboid();
        if (area != null) {
            // Each online player inside the area is sent to the lobby before the paste starts.
            Bukkit.getOnlinePlayers().stream().filter(area::isIn).forEach(p -> p.teleport(lobby));
        }
        send(sender, messages().arena_regen_started);
        // The REGEN status is saved before the paste, and only the completion callback sets READY
        // again.
        arena.status = ArenaStatus.REGEN;
        save();
        // The callback captures sender, so the console gets the success message too when it
        // started the regen.
        plugin.getArenaRegenManager().regenerate(arena.schematic, area, arena.pos1, arena.pos2, () -> {
            arena.status = ArenaStatus.READY;
            save();
            send(sender, messages().arena_regen_success.replace("{arena_name}", arenaName));
        });
    }

    private void handleTeleport(Player player, String arenaName) {
        GladiatorArena arena = findArena(player, arenaName);
        if (arena == null) return;
        if (arena.center == null) {
            send(player, messages().center_not_set);
            return;
        }
        player.teleport(arena.center);
        send(player, messages().teleported_to_center.replace("{arena_name}", arenaName));
    }

    /**
     * Arenas are listed in the config map's own iteration order, unsorted; status text comes from
     * the helper shared with the arena command.
     */
    private void handleList(CommandSender sender) {
        if (config().arenas.isEmpty()) {
            send(sender, messages().gladiators.no_arenas);
            return;
        }
        send(sender, messages().gladiators.list_header);
        config().arenas.forEach((name, arena) -> send(sender, messages().gladiators.list_line
                .replace("{name}", name)
                .replace("{display_name}", arena.displayName != null ? arena.displayName : "N/A")
                .replace("{spawns}", String.valueOf(arena.spawnPoints.size()))
                .replace("{status}", ArenasSubCommand.statusText(messages(), arena.status))
                .replace("{confirmed}", arena.confirmed ? messages().status_confirmed : messages().status_not_confirmed)));
    }

    /**
     * The length check guarantees args[2] exists, so the name is read from it directly.
     */
    private void handleSetDisplayName(CommandSender sender, String[] args) {
        if (args.length < 4) {
            send(sender, messages().not_enough_arguments);
            return;
        }
        GladiatorArena arena = findArena(sender, args[2]);
        if (arena == null) return;
        // Everything after the arena name, stored raw and colourized when shown.
        arena.displayName = Arrays.stream(args).skip(3).collect(Collectors.joining(" "));
        save();
        send(sender, messages().gladiators.displayname_set.replace("{arena_name}", args[2])
                .replace("{display_name}", Colorize.parseHEX(arena.displayName)));
    }

    private void handleRemoveDisplayName(CommandSender sender, String arenaName) {
        GladiatorArena arena = findArena(sender, arenaName);
        if (arena == null) return;
        arena.displayName = null;
        save();
        send(sender, messages().gladiators.displayname_removed.replace("{arena_name}", arenaName));
    }

    /**
     * Writes the lobby field in the gladiators config; handleLobbyTeleport reads that field, while
     * regen asks the gladiators manager for its lobby.
     */
    private void setLobby(CommandSender sender, Location lobby, String text) {
        config().lobby = lobby;
        save();
        send(sender, text);
    }

    private void handleLobbyTeleport(Player player) {
        Location lobby = config().lobby;
        // A null lobby means none has been set, or it was cleared with removelobby.
        if (lobby == null) {
            send(player, messages().no_lobby_set);
            return;
        }
        player.teleport(lobby);
        send(player, messages().gladiators.teleported_lobby);
    }
}
