/*
 * Handles the admin "teamarena" subcommand, which lets a player with the right permission build,
 * configure, lock, snapshot, regenerate and browse team PvP arenas. Each action name picks one
 * handler, and each handler reads or changes a TeamArena entry in the shared TeamArenasConfig map
 * and saves the config right after any change. An arena is built step by step: create, then
 * corners, center, both team spawns and formats, then confirm. After confirm the geometry and
 * format handlers refuse further changes. Regeneration uses a saved schematic plus the team lobby,
 * so saveschem and setlobby must both run before regen can work.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import com.sk89q.worldedit.regions.Region;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats.TeamFormat;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig.TeamArena;
import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Cuboid;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends all feedback through Colorize.parseHEX on configured message templates, apart from a few
 * inline literals. Placeholders such as {arena_name} are filled with plain String.replace calls.
 */
public class TeamArenasSubCommand implements SubCommand {

    /**
     * Plugin handle used to reach the config manager, the WorldEdit hook, the team PvP manager and
     * the regen manager.
     */
    private final SpacePvP plugin;

    public TeamArenasSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    /**
     * The config is fetched from the config manager on every call rather than cached here, so each
     * handler works on whatever object the manager holds at that moment.
     */
    private TeamArenasConfig getTeamArenasConfig() { return plugin.getConfigManager().getTeamArenasConfig(); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Logs the full argument list before any checks, so console and unauthorized attempts are
        // logged too.
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessages().messages.only_player);
            return;
        }
        if (!player.hasPermission("spacepvp.command.teamarena")) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_permission));
            return;
        }
        // args[0] is never read here; the action is args[1] and the optional arena name is
        // args[2], so anything shorter than two arguments only shows usage.
        if (args.length < 2) {
            sendUsage(player);
            return;
        }

        // The action is matched case-insensitively, but the arena name keeps its case and map
        // lookups on it are exact.
        String action = args[1].toLowerCase();
        // The arena name is null when absent; each handler decides whether that is an error, and
        // list, setlobby, removelobby and lobby never use it.
        String arenaName = args.length > 2 ? args[2] : null;

        switch (action) {
            case "create" -> handleCreate(player, arenaName);
            case "remove" -> handleRemove(player, arenaName);
            case "pos1" -> handlePosition(player, arenaName, 1);
            case "pos2" -> handlePosition(player, arenaName, 2);
            case "center" -> handleCenter(player, arenaName);
            case "setspawn" -> handleSpawn(player, arenaName, args);
            case "formats" -> handleFormats(player, arenaName, args);
            case "confirm" -> handleConfirm(player, arenaName);
            case "saveschem" -> handleSaveSchematic(player, arenaName);
            case "regen" -> handleRegen(player, arenaName);
            case "teleport" -> handleTeleport(player, arenaName);
            case "list" -> handleList(player, args);
            case "setdisplayname" -> handleSetDisplayName(player, args);
            case "removedisplayname" -> handleRemoveDisplayName(player, args);
            case "setlobby" -> handleSetLobby(player);
            case "removelobby" -> handleRemoveLobby(player);
            case "lobby" -> handleLobbyTeleport(player);
            default -> sendUsage(player);
        }
    }

    /**
     * Prints every line of the configured usage list in order, each one colour-parsed on its own.
     */
    private void sendUsage(Player player) {
        for (String line : plugin.getConfigManager().getMessages().usage.teamarena) {
            player.sendMessage(Colorize.parseHEX(line));
        }
    }

    /**
     * Shared guard for handlers that need an existing arena: a missing name gets "not enough
     * arguments" and an unknown name gets "not found". On false the caller must return at once,
     * because later get() calls assume the key exists.
     */
    private boolean validateArena(Player player, String arenaName) {
        if (arenaName == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return false;
        }
        if (!getTeamArenasConfig().arenas.containsKey(arenaName)) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_not_found));
            return false;
        }
        return true;
    }

    /**
     * Does not call validateArena, because that guard requires the arena to exist already; it does
     * the inverse check.
     */
    private void handleCreate(Player player, String arenaName) {
        if (arenaName == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        if (getTeamArenasConfig().arenas.containsKey(arenaName)) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_already_exists));
            return;
        }
        // The new arena gets the TeamArena defaults for all its fields, and its name is stored
        // both as the map key and on the object.
        TeamArena newArena = new TeamArena();
        newArena.name = arenaName;
        getTeamArenasConfig().arenas.put(arenaName, newArena);
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_created.replace("{arena_name}", arenaName)));
    }

    /**
     * Removes the config entry first and saves, then deletes the schematic file. The file path
     * uses the same "team_" prefix that handleSaveSchematic passes to the WorldEdit hook.
     */
    private void handleRemove(Player player, String arenaName) {
        if (!validateArena(player, arenaName)) return;

        getTeamArenasConfig().arenas.remove(arenaName);
        plugin.getConfigManager().saveTeamArenasConfig();

        File schemFile = new File(plugin.getDataFolder(), "schematics/team_" + arenaName + ".schem");
        if (schemFile.exists()) {
            try {
                // If the file cannot be deleted, the IOException is swallowed and the deleted
                // message is still sent.
                Files.delete(schemFile.toPath());
            } catch (IOException ignored) {
            }
        }
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_deleted.replace("{arena_name}", arenaName)));
    }

    /**
     * posNumber selects the corner: 1 writes pos1 and any other value writes pos2. The player's
     * current location, including the world, becomes that corner.
     */
    private void handlePosition(Player player, String arenaName, int posNumber) {
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.confirmed) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_modify_confirmed));
            return;
        }
        if (posNumber == 1) arena.pos1 = player.getLocation(); else arena.pos2 = player.getLocation();
        // The arena's cached derived data is reset because a corner changed. The cuboid used by
        // regen comes from getCuboid, which is built from these corners.
        arena.resetCache();
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_position_set
                .replace("{position}", String.valueOf(posNumber))
                .replace("{arena_name}", arenaName)));
    }

    /**
     * Sets the point that the teleport handler and clickable list entries send players to; this is
     * refused once the arena is confirmed.
     */
    private void handleCenter(Player player, String arenaName) {
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.confirmed) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_modify_confirmed));
            return;
        }
        arena.center = player.getLocation();
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_center_set.replace("{arena_name}", arenaName)));
    }

    private void handleSpawn(Player player, String arenaName, String[] args) {
        if (!validateArena(player, arenaName)) return;
        // Needs args[3] to be the spawn type, so the form is "<action> setspawn <arena>
        // <team1|team2>".
        if (args.length < 4) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.confirmed) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_modify_confirmed));
            return;
        }
        // The type is lowercased before comparison, so TEAM1 and Team1 are accepted. The
        // lowercased form is what shows up in the reply.
        String type = args[3].toLowerCase();
        if (type.equals("team1")) {
            arena.team1Spawn = player.getLocation();
        } else if (type.equals("team2")) {
            arena.team2Spawn = player.getLocation();
        } else {
            player.sendMessage(Colorize.parseHEX("&#FF6B6BInvalid spawn type. Use 'team1' or 'team2'."));
            return;
        }
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_spawn_set
                .replace("{type}", type)
                .replace("{arena_name}", arenaName)));
    }

    /**
     * Replaces the arena's whole format list with the list from args[3]. It never merges into the
     * old list.
     */
    private void handleFormats(Player player, String arenaName, String[] args) {
        if (!validateArena(player, arenaName)) return;
        if (args.length < 4) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.confirmed) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_modify_confirmed));
            return;
        }

        String formatsStr = args[3];
        // The split is on bare commas with no trimming, so each entry must match a configured
        // format key exactly. For example, "2v2,3v3" gives two entries, while "2v2, 3v3" gives "
        // 3v3" with a leading space.
        List<String> formats = new ArrayList<>(Arrays.asList(formatsStr.split(",")));

        Map<String, TeamFormat> configuredFormats = plugin.getConfigManager().getTeamArenaFormats().formats;
        // All entries are checked before anything is assigned. One unknown name aborts the command
        // and leaves the old list untouched, and the reply lists the available keys.
        for (String format : formats) {
            if (!configuredFormats.containsKey(format)) {
                player.sendMessage(Colorize.parseHEX("&#FF6B6BФормат '" + format + "' не знайдено в конфігу! Доступні: " + String.join(", ", configuredFormats.keySet())));
                return;
            }
        }

        arena.supportedFormats = formats;
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_formats_set
                .replace("{arena_name}", arenaName)
                .replace("{formats}", String.join(", ", formats))));
    }

    /**
     * Confirming locks the arena against pos, center, spawn and format edits. Display name,
     * schematic and regen actions still work on a confirmed arena.
     */
    private void handleConfirm(Player player, String arenaName) {
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.confirmed) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.arena_already_confirmed));
            return;
        }

        // Fall back to the player's WorldEdit selection when the corners were not set manually
        boolean useWE = plugin.getConfigManager().getSettings().generalSettings.use_worldedit_selection;
        // The selection is used only when the setting is on, the hook is enabled and at least one
        // corner is missing. It then overwrites both corners, even one that was set by hand.
        if (useWE && plugin.getWorldEditHook().isEnabled() && (arena.pos1 == null || arena.pos2 == null)) {
            Region selection = plugin.getWorldEditHook().getSelection(player);
            if (selection != null) {
                // Corner coordinates are taken from the selection's block points, but the world is
                // the player's current world.
                Location min = new Location(player.getWorld(), selection.getMinimumPoint().getX(), selection.getMinimumPoint().getY(), selection.getMinimumPoint().getZ());
                Location max = new Location(player.getWorld(), selection.getMaximumPoint().getX(), selection.getMaximumPoint().getY(), selection.getMaximumPoint().getZ());
                arena.pos1 = min;
                arena.pos2 = max;
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.worldedit_selection_set));
            }
        }

        // All five locations must be set and at least one format listed; otherwise nothing is
        // locked and corners filled from a selection stay unsaved for now.
        if (arena.pos1 == null || arena.pos2 == null || arena.center == null || arena.team1Spawn == null || arena.team2Spawn == null || arena.supportedFormats.isEmpty()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_data_incomplete));
            return;
        }

        // Formats are checked again here because the format config may have changed since they
        // were set with the formats action.
        Map<String, TeamFormat> configuredFormats = plugin.getConfigManager().getTeamArenaFormats().formats;
        for (String format : arena.supportedFormats) {
            if (!configuredFormats.containsKey(format)) {
                player.sendMessage(Colorize.parseHEX("&#FF6B6BФормат '" + format + "' більше не існує в конфігу! Оновіть формати арени."));
                return;
            }
        }

        // Saving here also saves any corners that were just filled from the WorldEdit selection.
        arena.confirmed = true;
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_confirmed.replace("{arena_name}", arenaName)));
    }

    /**
     * Needs only the two corners. The schematic is saved under the base name "team_<arena>", and
     * on success the arena records that name with ".schem" added.
     */
    private void handleSaveSchematic(Player player, String arenaName) {
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.pos1 == null || arena.pos2 == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.arena_data_incomplete));
            return;
        }
        if (plugin.getWorldEditHook().saveSchematic(arena.pos1, arena.pos2, "team_" + arenaName)) {
            arena.schematic = "team_" + arenaName + ".schem";
            plugin.getConfigManager().saveTeamArenasConfig();
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.schematic_saved));
        } else {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.schematic_save_failed));
        }
    }

    /**
     * The WorldEdit check comes before arena validation, so without WorldEdit even an unknown name
     * gets the "WorldEdit required" reply.
     */
    private void handleRegen(Player player, String arenaName) {
        if (!plugin.getWorldEditHook().isEnabled()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.worldedit_required));
            return;
        }
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.schematic == null || arena.schematic.isEmpty()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.schematic_not_found.replace("{type}", "teamarena").replace("{arena}", arenaName)));
            return;
        }
        // The lobby is read through the team PvP manager, and a null result stops the regen before
        // any player is moved or the status changes.
        Location lobbyLoc = plugin.getTeamPvPManager().getTeamLobbyLocation();
        if (lobbyLoc == null) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_lobby_set));
            return;
        }
        // Move everyone out of the arena area before it is regenerated
        if (arena.pos1 != null && arena.pos2 != null) {
            Cuboid arenaArea = arena.getCuboid();
            // Every online player whose location is inside the arena cuboid is teleported to the
            // lobby so nobody is inside while blocks are replaced.
            Bukkit.getOnlinePlayers().stream().filter(p -> arenaArea != null && arenaArea.isIn(p.getLocation())).forEach(p -> p.teleport(lobbyLoc));
        }
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.arena_regen_started));
        // The status becomes REGEN and is saved before the regen starts. The callback sets it back
        // to READY, saves again and tells the player who ran the command.
        arena.status = TeamArenaStatus.REGEN;
        plugin.getConfigManager().saveTeamArenasConfig();
        plugin.getArenaRegenManager().regenerate(arena.schematic, arena.getCuboid(), arena.pos1, arena.pos2, () -> {
            arena.status = TeamArenaStatus.READY;
            plugin.getConfigManager().saveTeamArenasConfig();
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.arena_regen_success.replace("{arena_name}", arenaName)));
        });
    }

    /**
     * Teleports only to the center; an arena with no center gets a message and no teleport.
     */
    private void handleTeleport(Player player, String arenaName) {
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        if (arena.center != null) {
            player.teleport(arena.center);
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teleported_to_center.replace("{arena_name}", arenaName)));
        } else {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.center_not_set));
        }
    }

    /**
     * Pages hold ten names each, in the iteration order of the config's key set, so page contents
     * follow that map's ordering.
     */
    private void handleList(Player player, String[] args) {
        int page = 1;
        int perPage = 10;
        List<String> arenas = new ArrayList<>(getTeamArenasConfig().arenas.keySet());
        if (arenas.isEmpty()) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_teamarenas));
            return;
        }
        // Total pages round up. For example, 23 arenas give ceil(2.3) = 3 pages, and the empty
        // case has already returned, so the total is at least 1.
        int totalPages = (int) Math.ceil((double) arenas.size() / perPage);
        if (args.length >= 3) {
            try {
                // Only a non-numeric page is rejected. Numbers out of range are clamped on the
                // next step instead.
                page = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.invalid_page));
                return;
            }
        }
        // For example, with 3 pages a request for page 7 becomes 3 and page 0 or -2 becomes 1.
        // Page 3 then covers indexes 20 to 22.
        page = Math.max(1, Math.min(page, totalPages));
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_list_header.replace("{page}", String.valueOf(page)).replace("{total}", String.valueOf(totalPages))));

        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, arenas.size());

        for (int i = start; i < end; i++) {
            String name = arenas.get(i);
            TeamArena arena = getTeamArenasConfig().arenas.get(name);

            String confirmedStatus = arena.confirmed ?
                    plugin.getConfigManager().getMessages().messages.status_confirmed :
                    plugin.getConfigManager().getMessages().messages.status_not_confirmed;

            // An empty format list shows as "N/A" both in the hover and in the square brackets on
            // the line itself.
            String formats = arena.supportedFormats.isEmpty() ? "N/A" : String.join(", ", arena.supportedFormats);

            String hoverText = plugin.getConfigManager().getMessages().messages.teamarena_list_hover
                    .replace("{name}", name)
                    .replace("{display_name}", arena.displayName != null ? arena.displayName : "N/A")
                    .replace("{formats}", formats)
                    .replace("{status}", getStatusString(arena.status))
                    .replace("{confirmed}", confirmedStatus);

            // The same command string drives both the click-to-run line and the copy button, which
            // only puts it in the chat box.
            String teleportCmd = plugin.getConfigManager().getMessages().messages.teleport_teamarena_cmd.replace("{name}", name);

            // Each line is colour-parsed, converted from legacy text into components, and then
            // given click and hover events so the whole line is clickable.
            TextComponent line = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX("&#44D7A8➤ &#FFD93D" + name + " &8[" + formats + "]")));
            line.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, teleportCmd));
            line.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(hoverText))));

            TextComponent copy = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(" &#44D7A8[&7📋&#44D7A8]")));
            copy.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, teleportCmd));
            copy.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teleport_copied))));
            line.addExtra(copy);

            player.spigot().sendMessage(line);
        }
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_list_footer));

        // The row is built from an optional previous arrow, the page info and an optional next
        // arrow. Arrows appear only when a page exists in that direction, and they run the list
        // command with the neighbouring page number.
        List<BaseComponent> paginationComponents = new ArrayList<>();
        if (page > 1) {
            TextComponent prevArrow = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.pagination.prev)));
            prevArrow.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/spacepvp teamarena list " + (page - 1)));
            prevArrow.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.pagination.prev_hover))));
            paginationComponents.add(prevArrow);
        }

        TextComponent pageInfo = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(
                plugin.getConfigManager().getMessages().messages.pagination.page_info
                        .replace("{page}", String.valueOf(page))
                        .replace("{total_pages}", String.valueOf(totalPages)))));
        paginationComponents.add(pageInfo);

        if (page < totalPages) {
            TextComponent nextArrow = new TextComponent(TextComponent.fromLegacyText(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.pagination.next)));
            nextArrow.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/spacepvp teamarena list " + (page + 1)));
            nextArrow.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.pagination.next_hover))));
            paginationComponents.add(nextArrow);
        }

        // Pad with leading spaces so the pagination row appears roughly centered in chat
        TextComponent centeredPagination = new TextComponent();
        if (!paginationComponents.isEmpty()) {
            int totalWidth = 50;
            // Width is measured in characters of the colour-stripped legacy text, against a
            // nominal line width of 50.
            int contentWidth = paginationComponents.stream().mapToInt(c -> Colorize.cleanColorCodes(c.toLegacyText()).length()).sum();
            // Half the leftover width goes on the left. For example, content 20 characters wide
            // gives (50 - 20) / 2 = 15 spaces, and content wider than 50 gets no padding because
            // the value is clamped at 0.
            int padding = (totalWidth - contentWidth) / 2;
            centeredPagination.addExtra(new TextComponent(TextComponent.fromLegacyText(" ".repeat(Math.max(0, padding)))));
            // A single space goes between neighbouring parts, but it is not counted in
            // contentWidth.
            for (int i = 0; i < paginationComponents.size(); i++) {
                if (i > 0) {
                    centeredPagination.addExtra(new TextComponent(" "));
                }
                centeredPagination.addExtra(paginationComponents.get(i));
            }
        }
        player.spigot().sendMessage(centeredPagination);
    }

    /**
     * Maps each known status to its configured label and falls back to a red "Unknown" for any
     * other constant. A null status cannot be passed, because switching on null throws
     * NullPointerException.
     */
    private String getStatusString(TeamArenaStatus status) {
        return switch (status) {
            case READY -> plugin.getConfigManager().getMessages().messages.status_ready;
            case BUSY -> plugin.getConfigManager().getMessages().messages.status_busy;
            case OPENING -> plugin.getConfigManager().getMessages().messages.status_opening;
            case REGEN -> plugin.getConfigManager().getMessages().messages.status_regen;
            default -> "&#FF0000Unknown";
        };
    }

    /**
     * Takes the arena name from args[2] and joins every argument from index 3 with single spaces.
     * For example, "setdisplayname base &aRed Base" stores "&aRed Base".
     */
    private void handleSetDisplayName(Player player, String[] args) {
        if (args.length < 4) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        String arenaName = args[2];
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        String displayName = Arrays.stream(args).skip(3).collect(Collectors.joining(" "));
        // The raw text with colour codes is stored. It is colour-parsed only for the confirmation
        // message.
        arena.displayName = displayName;
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_displayname_set
                .replace("{arena_name}", arenaName)
                .replace("{display_name}", Colorize.parseHEX(displayName))));
    }

    /**
     * Clears the display name to null, which the list hover shows as "N/A".
     */
    private void handleRemoveDisplayName(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.not_enough_arguments));
            return;
        }
        String arenaName = args[2];
        if (!validateArena(player, arenaName)) return;
        TeamArena arena = getTeamArenasConfig().arenas.get(arenaName);
        arena.displayName = null;
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_displayname_removed.replace("{arena_name}", arenaName)));
    }

    /**
     * Stores the player's current location as the team lobby in the arena config. It does not
     * check arenas or permissions beyond the checks done in execute.
     */
    private void handleSetLobby(Player player) {
        getTeamArenasConfig().teamLobby = player.getLocation();
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_lobby_set));
    }

    /**
     * Clears the stored lobby; regen and lobby teleport then reply that no lobby is set, as long
     * as the team PvP manager reports null.
     */
    private void handleRemoveLobby(Player player) {
        getTeamArenasConfig().teamLobby = null;
        plugin.getConfigManager().saveTeamArenasConfig();
        player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teamarena_lobby_removed));
    }

    /**
     * Reads the lobby through the team PvP manager, the same source regen uses for evacuation.
     */
    private void handleLobbyTeleport(Player player) {
        Location lobby = plugin.getTeamPvPManager().getTeamLobbyLocation();
        if (lobby != null) {
            player.teleport(lobby);
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.teleported_teamarena_lobby));
        } else {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.no_lobby_set));
        }
    }
}
