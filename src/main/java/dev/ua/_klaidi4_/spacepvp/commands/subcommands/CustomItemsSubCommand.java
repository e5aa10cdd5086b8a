/*
 * Manages named item stacks kept in the custom items config. list shows them all, create stores a
 * copy of the player's main-hand item, remove deletes one, and give adds a copy to a player's
 * inventory. Permission is checked first for every action, and only create needs the sender to be
 * a player. Changes are saved through the config manager straight away.
 */
package dev.ua._klaidi4_.spacepvp.commands.subcommands;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.commands.SubCommand;
import dev.ua._klaidi4_.spacepvp.config.CustomItems;
import dev.ua._klaidi4_.spacepvp.config.langs.ENMessages;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// /spacepvp customitems: named items in customitems.yml; create takes the item in hand.
public class CustomItemsSubCommand implements SubCommand {

    private final SpacePvP plugin;

    public CustomItemsSubCommand(SpacePvP plugin) { this.plugin = plugin; }

    private CustomItems config() { return plugin.getConfigManager().getCustomItems(); }

    private ENMessages.Messages msg() { return plugin.getConfigManager().getMessages().messages; }

    private void send(CommandSender sender, String text) { sender.sendMessage(Colorize.parseHEX(text)); }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Debug.log("[Command] " + sender.getName() + " executed subcommand: " + getClass().getSimpleName() + " with args: " + String.join(" ", args));
        if (!sender.hasPermission("spacepvp.command.customitems")) {
            send(sender, msg().no_permission);
            return;
        }
        // A missing action becomes the empty string, which ends up at the usage lines.
        String action = args.length > 1 ? args[1].toLowerCase() : "";
        if (action.equals("list")) {
            handleList(sender);
            return;
        }
        // Any action other than the three that take a name prints usage.
        if (!List.of("create", "give", "remove").contains(action)) {
            plugin.getConfigManager().getMessages().usage.customitems.forEach(line -> send(sender, line));
            return;
        }
        if (args.length < 3) {
            send(sender, msg().not_enough_arguments);
            return;
        }
        String name = args[2];
        // create is handled before the lookup, because it needs the name to be free rather than
        // present.
        if (action.equals("create")) {
            handleCreate(sender, name);
            return;
        }
        // remove and give both need an item already stored under this name.
        ItemStack item = config().items.get(name);
        if (item == null) {
            send(sender, msg().customitem_not_found);
            return;
        }
        if (action.equals("remove")) {
            config().items.remove(name);
            plugin.getConfigManager().saveCustomItemsConfig();
            send(sender, msg().customitem_removed.replace("{name}", name));
            return;
        }
        // give <item> [player]: the console has to name a player.
        Player target = KitSubCommand.targetOrSender(sender, args, msg());
        if (target == null) return;
        // A clone is given so the stored stack never reaches a player's inventory; if the
        // inventory is full, addItem returns what did not fit and it is not used here.
        target.getInventory().addItem(item.clone());
        send(sender, msg().customitem_given.replace("{name}", name).replace("{player_name}", target.getName()));
    }

    private void handleCreate(CommandSender sender, String name) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(msg().only_player);
            return;
        }
        if (config().items.containsKey(name)) {
            send(sender, msg().customitem_already_exists);
            return;
        }
        // Main hand only; an empty hand reads as AIR.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getType() == Material.AIR) {
            send(sender, msg().customitem_no_item);
            return;
        }
        // Stored as a clone, so later changes to the held item leave the saved one as it was; the
        // stack's amount is kept too.
        config().items.put(name, hand.clone());
        plugin.getConfigManager().saveCustomItemsConfig();
        send(sender, msg().customitem_created.replace("{name}", name));
    }

    private void handleList(CommandSender sender) {
        if (config().items.isEmpty()) {
            send(sender, msg().no_customitems);
            return;
        }
        List<String> names = new ArrayList<>(config().items.keySet());
        names.sort(String.CASE_INSENSITIVE_ORDER);
        send(sender, msg().customitem_list_header.replace("{count}", String.valueOf(names.size())));
        for (String name : names) {
            ItemStack item = config().items.get(name);
            // Each line shows the item's material and stack amount next to its name.
            send(sender, msg().customitem_list_line.replace("{name}", name)
                    .replace("{material}", item.getType().name()).replace("{amount}", String.valueOf(item.getAmount())));
        }
    }
}
