/*
 * Handles the cabins subcommand for players only. It checks permission, takes the action from
 * args[1] and the cabin name from args[2], edits a Cabin in the cabins config and saves after each
 * change. A cabin gets two corners, a center and numbered doors taken from the block the player is
 * looking at, and it is confirmed once all of these are present. Confirmation locks the setup
 * actions and is required before the cabins manager loads or unloads the cabin. The lobby actions
 * manage one shared cabin lobby.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.CabinsConfig;
import dev.ua._klaidi4_.spacepvp.config.CabinsConfig.Cabin;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// /spacepvp cabins: cabins in cabins.yml with numbered doors (player-only).
public class CabinsSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public CabinsSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    private CabinsConfig config() { return plugin.getConfigManager().getCabinsConfig(); }

    private ENMessages.Messages msg() { return plugin.getConfigManager().getMessages().messages; }

    private void send(CommandSender sender, String text) { sender.sendMessage(Colorize.parseHEX(text)); }

    /**
     * Called after each change, so the cabins map in memory and the saved file stay in step.
     */
    private void save() { plugin.getConfigManager().saveCabinsConfig(); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!(sender instanceof Player player)) {
            sender.sendMessage(msg().only_player);
            return;
        }
        if (!player.hasPermission("spacepvp.command.cabins")) {
            send(player, msg().no_permission);
            return;
        }
        if (args.length < 2) {
            sendUsage(player);
            return;
        }
        // A missing name becomes null, and each handler answers that with not_enough_arguments.
        String name = args.length > 2 ? args[2] : null;
        switch (args[1].toLowerCase()) {
            case "create" -> handleCreate(player, name);
            case "remove" -> handleRemove(player, name);
            // The lower-cased action is also the key that handlePosition switches on.
            case "pos1", "pos2", "center" -> handlePosition(player, name, args[1].toLowerCase());
            case "adddoor" -> handleAddDoor(player, name);
            case "removedoor" -> handleRemoveDoor(player, name);
            case "confirm" -> handleConfirm(player, name);
            // Both actions share one handler, and the flag is true only for load.
            case "load", "unload" -> handleLoad(player, name, args[1].equalsIgnoreCase("load"));
            case "teleport" -> handleTeleport(player, name);
            case "list" -> handleList(player);
            case "setdisplayname" -> handleSetDisplayName(player, name, args);
            case "removedisplayname" -> {
                // Removing a display name is allowed on confirmed cabins too, since it uses
                // getCabin rather than getEditableCabin.
                Cabin cabin = getCabin(player, name);
                if (cabin == null) return;
                cabin.displayName = null;
                save();
                send(player, msg().cabin_displayname_removed.replace("{cabin_name}", name));
            }
            case "setlobby" -> {
                config().cabinsLobby = player.getLocation();
                save();
                send(player, msg().cabin_lobby_set);
            }
            case "removelobby" -> {
                config().cabinsLobby = null;
                save();
                send(player, msg().cabin_lobby_removed);
            }
            case "lobby" -> {
                // A lobby whose world is not loaded counts as unset, since there is nowhere to
                // teleport to.
                if (config().cabinsLobby == null || config().cabinsLobby.getWorld() == null) {
                    send(player, msg().no_lobby_set);
                    return;
                }
                player.teleport(config().cabinsLobby);
                send(player, msg().teleported_cabin_lobby);
            }
            default -> sendUsage(player);
        }
    }

    private void sendUsage(Player player) {
        plugin.getConfigManager().getMessages().usage.cabins.forEach(line -> send(player, line));
    }

    /**
     * A null name gives not_enough_arguments and an unknown one gives cabin_not_found; either way
     * the message is already sent when null comes back.
     */
    private Cabin getCabin(Player player, String name) {
        if (name == null) {
            send(player, msg().not_enough_arguments);
            return null;
        }
        Cabin cabin = config().cabins.get(name);
        if (cabin == null) send(player, msg().cabin_not_found);
        return cabin;
    }

    /**
     * Adds the confirmed check on top of getCabin; the position and door actions go through it, so
     * a confirmed cabin's shape and doors can't change.
     */
    private Cabin getEditableCabin(Player player, String name) {
        Cabin cabin = getCabin(player, name);
        if (cabin != null && cabin.confirmed) {
            send(player, msg().cabin_modify_confirmed);
            return null;
        }
        return cabin;
    }

    private void handleCreate(Player player, String name) {
        if (name == null) {
            send(player, msg().not_enough_arguments);
            return;
        }
        if (config().cabins.containsKey(name)) {
            send(player, msg().cabin_already_exists);
            return;
        }
        // The cabin is added blank and saved at once; corners, center and doors come from later
        // actions.
        config().cabins.put(name, new Cabin());
        save();
        send(player, msg().cabin_created.replace("{cabin_name}", name));
    }

    private void handleRemove(Player player, String name) {
        Cabin cabin = getCabin(player, name);
        if (cabin == null) return;
        // Its doors would otherwise stay in the world with nothing to remove them.
        if (cabin.confirmed) plugin.getCabinsManager().unloadCabin(cabin);
        config().cabins.remove(name);
        save();
        // Drops any kit link for this cabin name and saves the kits file only if a link existed.
        if (plugin.getConfigManager().getKitsConfig().linkedKits.cabins.remove(name) != null) {
            plugin.getConfigManager().saveKitsConfig();
        }
        send(player, msg().cabin_deleted.replace("{cabin_name}", name));
    }

    private void handlePosition(Player player, String name, String type) {
        Cabin cabin = getEditableCabin(player, name);
        if (cabin == null) return;
        Location loc = player.getLocation();
        switch (type) {
            case "pos1" -> cabin.pos1 = loc;
            case "pos2" -> cabin.pos2 = loc;
            // Only "center" reaches this default, because execute passes just the three position
            // words.
            default -> cabin.center = loc;
        }
        // Runs after each position change so that values derived from the positions are rebuilt.
        cabin.resetCache();
        save();
        send(player, msg().cabin_position_set.replace("{position}", type).replace("{cabin_name}", name));
    }

    private void handleAddDoor(Player player, String name) {
        Cabin cabin = getEditableCabin(player, name);
        if (cabin == null) return;
        // Looks up to 10 blocks along the player's line of sight; getTargetBlockExact returns null
        // when nothing is hit within range.
        Block block = player.getTargetBlockExact(10);
        if (block == null || block.getType() == Material.AIR) {
            send(player, msg().cabin_no_target_block);
            return;
        }
        CabinsConfig.Door door = new CabinsConfig.Door();
        // Numbers are 1-based from the current count, so a cabin with 2 doors gets door 3; because
        // removedoor only takes the last door, the numbers stay 1..n.
        door.number = cabin.doors.size() + 1;
        // The block's material name and location are recorded so the door can be matched later.
        door.material = block.getType().name();
        door.location = block.getLocation();
        cabin.doors.add(door);
        save();
        send(player, msg().cabin_door_added.replace("{number}", String.valueOf(door.number))
                .replace("{material}", door.material).replace("{cabin_name}", name));
    }

    private void handleRemoveDoor(Player player, String name) {
        Cabin cabin = getEditableCabin(player, name);
        if (cabin == null) return;
        if (cabin.doors.isEmpty()) {
            send(player, msg().cabin_no_doors);
            return;
        }
        // Always the most recently added door, which has the highest number, so numbering stays
        // contiguous.
        CabinsConfig.Door door = cabin.doors.remove(cabin.doors.size() - 1);
        save();
        send(player, msg().cabin_door_removed.replace("{number}", String.valueOf(door.number)).replace("{cabin_name}", name));
    }

    private void handleConfirm(Player player, String name) {
        Cabin cabin = getCabin(player, name);
        if (cabin == null) return;
        if (cabin.confirmed) {
            send(player, msg().cabin_already_confirmed);
            return;
        }
        // Needs both corners, a center and at least one door.
        if (cabin.pos1 == null || cabin.pos2 == null || cabin.center == null || cabin.doors.isEmpty()) {
            send(player, msg().cabin_data_incomplete);
            return;
        }
        cabin.confirmed = true;
        save();
        send(player, msg().cabin_confirmed.replace("{cabin_name}", name));
    }

    private void handleLoad(Player player, String name, boolean load) {
        Cabin cabin = getCabin(player, name);
        if (cabin == null) return;
        // An unconfirmed cabin's doors are the blocks being set up, not placed by the plugin.
        if (!cabin.confirmed) {
            send(player, msg().cabin_not_confirmed);
            return;
        }
        // Each call goes straight to the cabins manager; this command keeps no flag for whether a
        // cabin is loaded.
        if (load) {
            plugin.getCabinsManager().loadCabin(cabin);
            send(player, msg().cabin_loaded.replace("{cabin_name}", name));
        } else {
            plugin.getCabinsManager().unloadCabin(cabin);
            send(player, msg().cabin_unloaded.replace("{cabin_name}", name));
        }
    }

    private void handleTeleport(Player player, String name) {
        Cabin cabin = getCabin(player, name);
        if (cabin == null) return;
        if (cabin.center == null) {
            send(player, msg().center_not_set);
            return;
        }
        player.teleport(cabin.center);
        send(player, msg().teleported_to_center.replace("{arena_name}", name));
    }

    /**
     * An unpaged list, sorted case-insensitively, with one line per cabin showing its door count,
     * status and confirmation.
     */
    private void handleList(Player player) {
        if (config().cabins.isEmpty()) {
            send(player, msg().no_cabins);
            return;
        }
        List<String> names = new ArrayList<>(config().cabins.keySet());
        names.sort(String.CASE_INSENSITIVE_ORDER);
        send(player, msg().cabin_list_header.replace("{count}", String.valueOf(names.size())));
        for (String name : names) {
            Cabin cabin = config().cabins.get(name);
            // This switch has no default, so it compiles only while these three cases cover every
            // value of the status type.
            String status = switch (cabin.status) {
                case READY -> msg().status_ready;
                case BUSY -> msg().status_busy;
                case OPENING -> msg().status_opening;
            };
            send(player, msg().cabin_list_line
                    .replace("{name}", name)
                    .replace("{display_name}", cabin.displayName != null ? cabin.displayName : "N/A")
                    .replace("{doors}", String.valueOf(cabin.doors.size()))
                    .replace("{status}", status)
                    .replace("{confirmed}", cabin.confirmed ? msg().status_confirmed : msg().status_not_confirmed));
        }
    }

    private void handleSetDisplayName(Player player, String name, String[] args) {
        // Needs the action, the cabin name and at least one word of display name.
        if (args.length < 4) {
            send(player, msg().not_enough_arguments);
            return;
        }
        Cabin cabin = getCabin(player, name);
        if (cabin == null) return;
        // Words from args[3] on are joined with single spaces and stored raw; they are colourized
        // only in the reply.
        cabin.displayName = Arrays.stream(args).skip(3).collect(Collectors.joining(" "));
        save();
        send(player, msg().cabin_displayname_set.replace("{cabin_name}", name).replace("{display_name}", Colorize.parseHEX(cabin.displayName)));
    }
}
