/*
 * Manages the named kits of the kits config. execute checks the kit permission and dispatches on
 * the action word to handlers that save the sender's inventory as a kit, confirm, give, remove or
 * list kits, or link a kit to an arena or cabin. Each handler reads the live config through
 * config(), changes its maps in place and writes them back with save(). A kit has to be confirmed
 * before it can be given or linked, and removing it also drops every link to it.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.KitsConfig;
import dev.ua._klaidi4_.spacepvp.config.KitsConfig.Kit;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import dev.ua._klaidi4_.spacepvp.utils.PvPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// /spacepvp kit: kits in kits.yml; create/edit take the sender's inventory, the rest works from the console.
public class KitSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public KitSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    private KitsConfig config() { return plugin.getConfigManager().getKitsConfig(); }

    private ENMessages.Messages msg() { return plugin.getConfigManager().getMessages().messages; }

    private void send(CommandSender sender, String text) { sender.sendMessage(Colorize.parseHEX(text)); }

    /**
     * Called by every handler that changes the maps; give and list never write.
     */
    private void save() { plugin.getConfigManager().saveKitsConfig(); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.kit")) {
            send(sender, msg().no_permission);
            return;
        }
        // args[0] is the subcommand word itself, so an action needs at least two args.
        if (args.length < 2) {
            sendUsage(sender);
            return;
        }
        // Third word, or null; link handling reads that word as the type instead.
        String name = args.length > 2 ? args[2] : null;
        switch (args[1].toLowerCase()) {
            case "create", "edit" -> handleSave(sender, name, args[1].equalsIgnoreCase("create"));
            case "confirm" -> handleConfirm(sender, name);
            case "give" -> handleGive(sender, name, args);
            case "remove" -> handleRemove(sender, name);
            case "list" -> handleList(sender);
            case "connect", "disconnect" -> handleLink(sender, args, args[1].equalsIgnoreCase("connect"));
            default -> sendUsage(sender);
        }
    }

    private void sendUsage(CommandSender sender) {
        plugin.getConfigManager().getMessages().usage.kit.forEach(line -> send(sender, line));
    }

    /**
     * Null means the sender has already been told why (missing name or kit_not_found), so callers
     * only return.
     */
    private Kit getKit(CommandSender sender, String name) {
        if (name == null) {
            send(sender, msg().not_enough_arguments);
            return null;
        }
        Kit kit = config().kits.get(name);
        if (kit == null) send(sender, msg().kit_not_found);
        return kit;
    }

    /**
     * Adds the confirmed check used by give and connect.
     */
    private Kit getConfirmedKit(CommandSender sender, String name) {
        Kit kit = getKit(sender, name);
        if (kit != null && !kit.confirmed) {
            send(sender, msg().kit_not_confirmed);
            return null;
        }
        return kit;
    }

    /**
     * Needs an inventory, so console senders stop here. Create rejects a missing or taken name;
     * edit needs an existing kit and keeps its confirmed flag.
     */
    private void handleSave(CommandSender sender, String name, boolean create) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(msg().only_player);
            return;
        }
        Kit kit;
        if (create) {
            if (name == null) {
                send(sender, msg().not_enough_arguments);
                return;
            }
            if (config().kits.containsKey(name)) {
                send(sender, msg().kit_already_exists);
                return;
            }
            kit = new Kit();
        } else {
            kit = getKit(sender, name);
            if (kit == null) return;
        }
        // Slots as in the player inventory: 0-35 storage, 36-39 armour, 40 off hand.
        PlayerInventory inv = player.getInventory();
        // Cleared first so that slots emptied since the last save do not survive an edit.
        kit.items.clear();
        for (int slot = 0; slot <= 40; slot++) {
            ItemStack item = inv.getItem(slot);
            // Air is skipped and items are cloned, so later inventory changes leave the kit as
            // saved. Example: a sword in slot 0 and a helmet in slot 39 store two entries, keys 0
            // and 39.
            if (item != null && item.getType() != Material.AIR) kit.items.put(slot, item.clone());
        }
        // Inserts a new kit on create; on edit it puts the same object back under its name.
        config().kits.put(name, kit);
        save();
        send(sender, (create ? msg().kit_created : msg().kit_edited).replace("{kit_name}", name));
    }

    private void handleConfirm(CommandSender sender, String name) {
        Kit kit = getKit(sender, name);
        if (kit == null) return;
        if (kit.confirmed) {
            send(sender, msg().kit_already_confirmed);
            return;
        }
        // Only the item map at confirm time is checked; a later edit may change it without
        // resetting the flag.
        if (kit.items.isEmpty()) {
            send(sender, msg().kit_empty);
            return;
        }
        kit.confirmed = true;
        save();
        send(sender, msg().kit_confirmed.replace("{kit_name}", name));
    }

    private void handleGive(CommandSender sender, String name, String[] args) {
        // The kit is checked before the target, so a bad kit name is reported first.
        Kit kit = getConfirmedKit(sender, name);
        if (kit == null) return;
        Player target = targetOrSender(sender, args, msg());
        if (target == null) return;
        PvPUtils.equipKit(target, kit);
        send(sender, msg().kit_given.replace("{kit_name}", name).replace("{player_name}", target.getName()));
    }

    /** The player named in args[3], else the sender if he is a player; null after telling the sender why. */
    static Player targetOrSender(CommandSender sender, String[] args, ENMessages.Messages msg) {
        // Example: args kit give starter Steve have length 4, so Steve is looked up by exact name
        // and, if offline, player_not_found is sent; from the console with length 3 there is no
        // target and not_enough_arguments is sent.
        Player target = args.length > 3 ? Bukkit.getPlayerExact(args[3]) : sender instanceof Player player ? player : null;
        if (target == null) sender.sendMessage(Colorize.parseHEX(args.length > 3 ? msg.player_not_found : msg.not_enough_arguments));
        return target;
    }

    private void handleRemove(CommandSender sender, String name) {
        if (getKit(sender, name) == null) return;
        config().kits.remove(name);
        // Links to the removed kit would point at nothing.
        config().linkedKits.arenas.values().removeIf(name::equals);
        // removeIf on the values view deletes each arena or cabin entry whose kit equals the
        // removed name.
        config().linkedKits.cabins.values().removeIf(name::equals);
        save();
        send(sender, msg().kit_deleted.replace("{kit_name}", name));
    }

    private void handleList(CommandSender sender) {
        if (config().kits.isEmpty()) {
            send(sender, msg().no_kits);
            return;
        }
        List<String> names = new ArrayList<>(config().kits.keySet());
        // Sorted case-insensitively for a stable listing; the item count shown is the number of
        // filled slots, not of items.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        send(sender, msg().kit_list_header.replace("{count}", String.valueOf(names.size())));
        for (String name : names) {
            Kit kit = config().kits.get(name);
            send(sender, msg().kit_list_line
                    .replace("{name}", name)
                    .replace("{items}", String.valueOf(kit.items.size()))
                    .replace("{confirmed}", kit.confirmed ? msg().status_confirmed : msg().status_not_confirmed));
        }
    }

    private void handleLink(CommandSender sender, String[] args, boolean connect) {
        // Connect needs action, type, target and kit, five args with the subcommand word;
        // disconnect needs no kit, so four.
        if (args.length < (connect ? 5 : 4)) {
            send(sender, msg().not_enough_arguments);
            return;
        }
        String type = args[2].toLowerCase();
        String target = args[3];
        Map<String, String> links;
        boolean exists;
        if (type.equals("arena")) {
            links = config().linkedKits.arenas;
            exists = plugin.getConfigManager().getArenasConfig().arenas.containsKey(target);
        } else if (type.equals("cabin")) {
            links = config().linkedKits.cabins;
            exists = plugin.getConfigManager().getCabinsConfig().cabins.containsKey(target);
        } else {
            send(sender, msg().kit_invalid_type);
            return;
        }
        // Disconnect does not check that the target still exists, so a link to a removed arena or
        // cabin can still be dropped.
        if (!connect) {
            if (links.remove(target) == null) {
                send(sender, msg().kit_not_connected.replace("{type}", type).replace("{name}", target));
                return;
            }
            save();
            send(sender, msg().kit_disconnected.replace("{type}", type).replace("{name}", target));
            return;
        }
        if (!exists) {
            send(sender, type.equals("arena") ? msg().arena_not_found : msg().cabin_not_found);
            return;
        }
        if (getConfirmedKit(sender, args[4]) == null) return;
        // Replaces any kit already linked to the target.
        links.put(target, args[4]);
        save();
        send(sender, msg().kit_connected.replace("{type}", type).replace("{name}", target).replace("{kit_name}", args[4]));
    }
}
