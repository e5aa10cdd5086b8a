/*
 * Handles the arena subcommand for players only. It checks permission, takes the action from
 * args[1] and the arena name from args[2], then hands off to a handler that edits an Arena in the
 * arenas config, saves it and replies with configured messages. An arena is built in steps: create
 * it, set its corners, both player spawns and its center, then confirm it; after that, position
 * edits are refused. Schematic saving and regeneration go through the WorldEdit hook and the regen
 * manager; regen sets the status to REGEN and a completion callback sets it back to READY.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import com.sk89q.worldedit.regions.Region;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.ArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.ArenasConfig.Arena;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// /spacepvp arena: the 1v1 arenas in arenas.yml (player-only, like teamarena).
public class ArenasSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public ArenasSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    /**
     * Looked up on each call instead of kept in a field, so it always reflects what the config
     * manager currently returns.
     */
    private ArenasConfig config() { return plugin.getConfigManager().getArenasConfig(); }

    private ENMessages.Messages msg() { return plugin.getConfigManager().getMessages().messages; }

    /**
     * Every reply passes through Colorize.parseHEX, except the console-only notice in execute,
     * which is sent as is.
     */
    private void send(CommandSender sender, String text) { sender.sendMessage(Colorize.parseHEX(text)); }

    /**
     * Called after each change, so the arenas map in memory and the saved file stay in step.
     */
    private void save() { plugin.getConfigManager().saveArenasConfig(); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!(sender instanceof Player player)) {
            sender.sendMessage(msg().only_player);
            return;
        }
        if (!player.hasPermission("spacepvp.command.arena")) {
            send(player, msg().no_permission);
            return;
        }
        // args[0] is the subcommand's own name, so fewer than two entries means no action was
        // given.
        if (args.length < 2) {
            sendUsage(player);
            return;
        }
        // A missing name becomes null, and each handler answers that with not_enough_arguments;
        // for list, args[2] is read as a page number instead.
        String name = args.length > 2 ? args[2] : null;
        switch (args[1].toLowerCase()) {
            case "create" -> handleCreate(player, name);
            case "remove" -> handleRemove(player, name);
            // The lower-cased action is also the key that handlePosition switches on.
            case "pos1", "pos2", "posplayer1", "posplayer2", "center" -> handlePosition(player, name, args[1].toLowerCase());
            case "confirm" -> handleConfirm(player, name);
            case "saveschem" -> handleSaveSchematic(player, name);
            case "regen" -> handleRegen(player, name);
            case "teleport" -> handleTeleport(player, name);
            case "list" -> handleList(player, args);
            case "setdisplayname" -> handleSetDisplayName(player, name, args);
            case "removedisplayname" -> handleRemoveDisplayName(player, name);
            case "setlobby" -> {
                // One lobby shared by all arenas; regen also sends the players it moves out of an
                // area to this location.
                config().arenaLobby = player.getLocation();
                save();
                send(player, msg().arena_lobby_set);
            }
            case "removelobby" -> {
                config().arenaLobby = null;
                save();
                send(player, msg().arena_lobby_removed);
            }
            case "lobby" -> {
                // A lobby whose world is not loaded counts as unset, since there is nowhere to
                // teleport to.
                if (config().arenaLobby == null || config().arenaLobby.getWorld() == null) {
                    send(player, msg().no_lobby_set);
                    return;
                }
                player.teleport(config().arenaLobby);
                send(player, msg().teleported_arena_lobby);
            }
            default -> sendUsage(player);
        }
    }

    private void sendUsage(Player player) {
        plugin.getConfigManager().getMessages().usage.arena.forEach(line -> send(player, line));
    }

    /**
     * Sends the right error itself and returns null, so callers only need a null check to stop.
     */
    private Arena getArena(Player player, String name) {
        if (name == null) {
            send(player, msg().not_enough_arguments);
            return null;
        }
        Arena arena = config().arenas.get(name);
        if (arena == null) {
            send(player, msg().arena_not_found);
            return null;
        }
        return arena;
    }

    private void handleCreate(Player player, String name) {
        if (name == null) {
            send(player, msg().not_enough_arguments);
            return;
        }
        // Refuses to overwrite an arena that already has this key.
        if (config().arenas.containsKey(name)) {
            send(player, msg().arena_already_exists);
            return;
        }
        // The arena is added blank and saved at once; the position actions fill it in later.
        config().arenas.put(name, new Arena());
        save();
        send(player, msg().arena_created.replace("{arena_name}", name));
    }

    private void handleRemove(Player player, String name) {
        // getArena has already told the player why it returned null.
        if (getArena(player, name) == null) return;
        config().arenas.remove(name);
        save();
        // A kit linked to the arena would point at nothing, so the link goes too.
        if (plugin.getConfigManager().getKitsConfig().linkedKits.arenas.remove(name) != null) {
            plugin.getConfigManager().saveKitsConfig();
        }
        // Looks for the file at schematics/<name>.schem; a missing file is skipped, and a failed
        // delete only logs a warning while the arena stays removed.
        File schem = new File(plugin.getDataFolder(), "schematics/" + name + ".schem");
        if (schem.exists() && !schem.delete()) {
            Debug.warn("Could not delete " + schem.getPath());
        }
        send(player, msg().arena_deleted.replace("{arena_name}", name));
    }

    private void handlePosition(Player player, String name, String type) {
        Arena arena = getArena(player, name);
        if (arena == null) return;
        // Confirmed arenas are frozen; no action in this command clears confirmed again.
        if (arena.confirmed) {
            send(player, msg().arena_modify_confirmed);
            return;
        }
        Location loc = player.getLocation();
        switch (type) {
            case "pos1" -> arena.pos1 = loc;
            case "pos2" -> arena.pos2 = loc;
            case "posplayer1" -> arena.player1Spawn = loc;
            case "posplayer2" -> arena.player2Spawn = loc;
            // Only "center" reaches this default, because execute passes just the five position
            // words.
            default -> arena.center = loc;
        }
        // Runs after every position change so that values the Arena derives from its positions are
        // rebuilt from the new location.
        arena.resetCache();
        save();
        send(player, msg().arena_position_set.replace("{position}", type).replace("{arena_name}", name));
    }

    private void handleConfirm(Player player, String name) {
        Arena arena = getArena(player, name);
        if (arena == null) return;
        if (arena.confirmed) {
            send(player, msg().arena_already_confirmed);
            return;
        }
        // As for team arenas: a missing corner is filled from the WorldEdit selection (both corners).
        if (plugin.getConfigManager().getSettings().generalSettings.use_worldedit_selection
                && plugin.getWorldEditHook().isEnabled() && (arena.pos1 == null || arena.pos2 == null)) {
            Region selection = plugin.getWorldEditHook().getSelection(player);
            if (selection != null) {
                // Both corners are replaced from the selection even if only one was missing, and
                // they are placed in the player's current world.
                arena.pos1 = new Location(player.getWorld(), selection.getMinimumPoint().getX(), selection.getMinimumPoint().getY(), selection.getMinimumPoint().getZ());
                arena.pos2 = new Location(player.getWorld(), selection.getMaximumPoint().getX(), selection.getMaximumPoint().getY(), selection.getMaximumPoint().getZ());
                arena.resetCache();
                send(player, msg().worldedit_selection_set);
            }
        }
        // All five locations are required; confirm stops here without marking the arena confirmed.
        if (arena.pos1 == null || arena.pos2 == null || arena.player1Spawn == null || arena.player2Spawn == null || arena.center == null) {
            send(player, msg().arena_confirm_incomplete);
            return;
        }
        arena.confirmed = true;
        save();
        send(player, msg().arena_confirmed.replace("{arena_name}", name));
    }

    private void handleSaveSchematic(Player player, String name) {
        Arena arena = getArena(player, name);
        if (arena == null) return;
        // Saving a schematic only needs the two corners; the arena does not have to be confirmed.
        if (arena.pos1 == null || arena.pos2 == null) {
            send(player, msg().arena_data_incomplete);
            return;
        }
        // The hook gets the bare name, and the stored reference adds the .schem extension that
        // handleRegen passes back to the regen manager.
        if (plugin.getWorldEditHook().saveSchematic(arena.pos1, arena.pos2, name)) {
            arena.schematic = name + ".schem";
            save();
            send(player, msg().schematic_saved);
        } else {
            send(player, msg().schematic_save_failed);
        }
    }

    private void handleRegen(Player player, String name) {
        // WorldEdit is checked before the arena lookup, so without it no other error is reported.
        if (!plugin.getWorldEditHook().isEnabled()) {
            send(player, msg().worldedit_required);
            return;
        }
        Arena arena = getArena(player, name);
        if (arena == null) return;
        if (arena.schematic == null || arena.schematic.isEmpty()) {
            send(player, msg().schematic_not_found.replace("{type}", "arena").replace("{arena}", name));
            return;
        }
        // Players inside the area are moved here before the paste, so a usable lobby is required
        // up front.
        Location lobby = config().arenaLobby;
        if (lobby == null || lobby.getWorld() == null) {
            send(player, msg().no_lobby_set);
            return;
        }
        // getCuboid may return null; then nobody is moved, but regenerate is still called with
        // that null area.
        Cuboid area = arena.getCuboid();
        if (area != null) {
            Bukkit.getOnlinePlayers().stream().filter(p -> area.isIn(p.getLocation())).forEach(p -> p.teleport(lobby));
        }
        send(player, msg().arena_regen_started);
        // The REGEN status is saved before the paste starts; only the completion callback sets it
        // back to READY.
        arena.status = ArenaStatus.REGEN;
        save();
        // The callback captures player, so the success message goes to whoever started the regen.
        plugin.getArenaRegenManager().regenerate(arena.schematic, area, arena.pos1, arena.pos2, () -> {
            arena.status = ArenaStatus.READY;
            save();
            send(player, msg().arena_regen_success.replace("{arena_name}", name));
        });
    }

    private void handleTeleport(Player player, String name) {
        Arena arena = getArena(player, name);
        if (arena == null) return;
        if (arena.center == null) {
            send(player, msg().center_not_set);
            return;
        }
        player.teleport(arena.center);
        send(player, msg().teleported_to_center.replace("{arena_name}", name));
    }

    private void handleList(Player player, String[] args) {
        // Example: 23 arenas give (23 + 10 - 1) / 10 = 3 pages, and page 3 shows entries 20 to 22
        // of the sorted list.
        int perPage = 10;
        List<String> names = new ArrayList<>(config().arenas.keySet());
        if (names.isEmpty()) {
            send(player, msg().no_arenas);
            return;
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        int totalPages = (names.size() + perPage - 1) / perPage;
        int page = 1;
        // Here args[2] is the page number, and a value that is not a number stops with
        // invalid_page.
        if (args.length >= 3) {
            try {
                page = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                send(player, msg().invalid_page);
                return;
            }
        }
        // Clamped to 1..totalPages, so page 0 or -5 shows page 1 and page 99 of 3 shows page 3;
        // totalPages is at least 1 because the list is not empty.
        page = Math.max(1, Math.min(page, totalPages));
        send(player, msg().arena_list_header.replace("{page}", String.valueOf(page)).replace("{total}", String.valueOf(totalPages)));
        // Example: page 2 of 23 names gives subList(10, 20); the last page is cut short by
        // names.size().
        for (String name : names.subList((page - 1) * perPage, Math.min(page * perPage, names.size()))) {
            Arena arena = config().arenas.get(name);
            String hover = msg().arena_list_hover
                    .replace("{name}", name)
                    .replace("{display_name}", arena.displayName != null ? arena.displayName : "N/A")
                    .replace("{status}", statusText(msg(), arena.status))
                    .replace("{confirmed}", arena.confirmed ? msg().status_confirmed : msg().status_not_confirmed);
            // Each name is a line that runs the configured teleport command when clicked and shows
            // name, display name, status and confirmation on hover.
            TextComponent line = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX("&#44D7A8➤ &#FFD93D" + name)));
            line.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, msg().teleport_arena_cmd.replace("{name}", name)));
            line.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(hover))));
            player.spigot().sendMessage(line);
        }
        send(player, msg().teamarena_list_footer);

        // The previous and next links appear only when such a page exists, one on each side of the
        // page info.
        TextComponent row = new TextComponent();
        if (page > 1) row.addExtra(pageLink(msg().pagination.prev, msg().pagination.prev_hover, page - 1));
        row.addExtra(new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(msg().pagination.page_info
                .replace("{page}", String.valueOf(page)).replace("{total_pages}", String.valueOf(totalPages))))));
        if (page < totalPages) row.addExtra(pageLink(msg().pagination.next, msg().pagination.next_hover, page + 1));
        player.spigot().sendMessage(row);
    }

    /**
     * Builds a clickable label that runs the list command again for the given page, with its own
     * hover text.
     */
    private TextComponent pageLink(String text, String hover, int page) {
        TextComponent link = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(text)));
        link.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/spacepvp arena list " + page));
        link.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(hover))));
        return link;
    }

    /**
     * Shared with the gladiators list; it has no default, so it compiles only while these cases
     * name every ArenaStatus constant.
     */
    static String statusText(ENMessages.Messages msg, ArenaStatus status) {
        return switch (status) {
            case READY -> msg.status_ready;
            case BUSY -> msg.status_busy;
            case OPENING -> msg.status_opening;
            case REGEN -> msg.status_regen;
        };
    }

    private void handleSetDisplayName(Player player, String name, String[] args) {
        // Needs the action, the arena name and at least one word of display name.
        if (args.length < 4) {
            send(player, msg().not_enough_arguments);
            return;
        }
        Arena arena = getArena(player, name);
        if (arena == null) return;
        // Words from args[3] on are joined with single spaces: "arena setdisplayname duel1 &aRed
        // Arena" stores "&aRed Arena" raw, and it is colourized only when shown.
        arena.displayName = Arrays.stream(args).skip(3).collect(Collectors.joining(" "));
        save();
        send(player, msg().arena_displayname_set.replace("{arena_name}", name).replace("{display_name}", Colorize.parseHEX(arena.displayName)));
    }

    private void handleRemoveDisplayName(Player player, String name) {
        Arena arena = getArena(player, name);
        if (arena == null) return;
        // Null makes the list show N/A for this arena.
        arena.displayName = null;
        save();
        send(player, msg().arena_displayname_removed.replace("{arena_name}", name));
    }
}
