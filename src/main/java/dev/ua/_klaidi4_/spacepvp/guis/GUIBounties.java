/*
 * Builds a chest menu that shows each player with a non-empty bounty as a head, sorted by name,
 * plus an optional piggy bank item; clicking a head starts a claim. open checks that bounties are
 * enabled, registers the click listener once per plugin instance, and creates the inventory with
 * this object as its holder before rendering. render rebuilds the whole inventory and the
 * slot-to-target map from BountyManager each time it runs. Clicks find the menu through the
 * inventory holder and use that menu's own slot map.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.menus.BountiesMenu;
import dev.ua._klaidi4_.spacepvp.enums.ClaimMethod;
import dev.ua._klaidi4_.spacepvp.managers.bounty.BountyManager;
import dev.ua._klaidi4_.spacepvp.managers.bounty.economy.EconomyProvider;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyData;
import dev.ua._klaidi4_.spacepvp.model.bounty.BountyEntry;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;

// One head per bounty target (all rows but the last) and the piggy bank; open menus are kept in OPEN.
public class GUIBounties implements InventoryHolder {

    /**
     * A concurrent key set, so the loop in updateAll is not broken when a menu is added or removed
     * during iteration.
     */
    private static final Set<GUIBounties> OPEN = ConcurrentHashMap.newKeySet();
    /**
     * Compared by identity: a different plugin instance registers a fresh listener and drops menus
     * tracked for the old one.
     */
    private static Plugin listenerOwner;

    private final SpacePvP plugin;
    /**
     * Maps slot index to target UUID and is rebuilt on every render; slots with no head have no
     * key.
     */
    private final Map<Integer, UUID> targetsBySlot = new HashMap<>();
    private Inventory inventory;

    public GUIBounties(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        if (!plugin.getConfigManager().getBountiesConfig().enabled) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_disabled));
            return;
        }
        // The listener is registered lazily, on the first open for this plugin instance.
        if (listenerOwner != plugin) {
            OPEN.clear();
            Bukkit.getPluginManager().registerEvents(new Clicks(plugin), plugin);
            listenerOwner = plugin;
        }
        BountiesMenu menu = plugin.getConfigManager().getMenuSettings().bounties_menu;
        // Using this object as the holder is how the click and close handlers recognise the menu.
        // Bukkit requires a size that is a multiple of 9, up to 54.
        inventory = Bukkit.createInventory(this, menu.size, Colorize.parseHEX(menu.title));
        render();
        player.openInventory(inventory);
        OPEN.add(this);
    }

    public static void updateAll() {
        for (GUIBounties gui : OPEN) gui.render();
    }

    public static boolean hasActiveViewers() {
        return !OPEN.isEmpty();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    private void render() {
        BountiesMenu menu = plugin.getConfigManager().getMenuSettings().bounties_menu;
        BountyManager manager = plugin.getBountyManager();
        // Clearing first keeps heads of bounties that have since been removed from lingering.
        inventory.clear();
        targetsBySlot.clear();

        List<BountyData> bounties = manager.getAllBounties();
        bounties.removeIf(BountyData::isEmpty);
        // Sorting by name puts targets whose name is unknown together under "Unknown".
        bounties.sort(Comparator.comparing(data -> nameOf(data.getTargetId())));
        for (BountyData data : bounties) {
            // The slot is the number of heads placed so far, so heads fill slots 0, 1, 2 and
            // onward in sorted order.
            int slot = targetsBySlot.size();
            // The last row of 9 stays free. For example, a size of 54 allows heads only in slots 0
            // to 44, so at most 45 targets show and the rest are skipped.
            if (slot >= inventory.getSize() - 9) break;
            targetsBySlot.put(slot, data.getTargetId());
            List<String> rewards = new ArrayList<>();
            long soonest = Long.MAX_VALUE;
            for (Map.Entry<String, BountyEntry> entry : data.getEntries().entrySet()) {
                rewards.add(format(manager, entry.getKey(), entry.getValue().getAmount()));
                // An expire time of 0 means no expiry and is skipped. Example: entries expiring at
                // 0 and at T give soonest = T. If none expire, {time_left} lines are dropped.
                if (entry.getValue().getExpireTime() > 0) soonest = Math.min(soonest, entry.getValue().getExpireTime());
            }
            String name = nameOf(data.getTargetId());
            ItemStack head = icon(Material.PLAYER_HEAD, menu.bounty_item.name.replace("{target_name}", name),
                    lore(menu.bounty_item.lore, rewards, "{time_left}", soonest == Long.MAX_VALUE ? null : timeLeft(soonest),
                            "{target_name}", name));
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // Setting the owner makes the head show the target's skin.
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(data.getTargetId()));
            head.setItemMeta(meta);
            inventory.setItem(slot, head);
        }

        BountiesMenu.PiggyBank piggy = menu.piggy_bank;
        // A negative or out-of-range slot hides the piggy bank even when it is enabled.
        if (plugin.getConfigManager().getBountiesConfig().piggy_bank.enabled && piggy.slot >= 0 && piggy.slot < inventory.getSize()) {
            List<String> rewards = new ArrayList<>();
            manager.getPiggyBank().forEach((currency, amount) -> rewards.add(format(manager, currency, amount)));
            // Shows the remaining cooldown while its end is still ahead, and ready_text once it
            // has passed.
            String cooldown = System.currentTimeMillis() < manager.getPiggyBankCooldownEnd()
                    ? timeLeft(manager.getPiggyBankCooldownEnd()) : piggy.ready_text;
            String looter = manager.getLastPiggyBankLooter() != null ? manager.getLastPiggyBankLooter() : "-";
            // matchMaterial returns null for an unknown name, which falls back to GOLD_BLOCK.
            Material material = Material.matchMaterial(piggy.material);
            inventory.setItem(piggy.slot, icon(material != null ? material : Material.GOLD_BLOCK, piggy.name,
                    lore(piggy.lore, rewards, "{cooldown}", cooldown, "{last_looter}", looter)));
        }
    }

    private static ItemStack icon(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Colorize.parseHEX(name));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** A {reward} line repeats per reward; a timeKey line is dropped when time is null. */
    private static List<String> lore(List<String> template, List<String> rewards, String timeKey, String time,
                                     String otherKey, String other) {
        List<String> lore = new ArrayList<>();
        for (String line : template) {
            // Example: the template ["{reward}", "Ends {time_left}"] with rewards [a, b] and a
            // null time gives two lines, one for a and one for b. The second template line is
            // dropped. With no rewards, a {reward} line produces nothing.
            if (line.contains("{reward}")) {
                for (String reward : rewards) lore.add(Colorize.parseHEX(line.replace("{reward}", reward)));
            } else if (time != null || !line.contains(timeKey)) {
                // Reached with a null time only for lines that lack timeKey, where replacing it
                // changes nothing.
                lore.add(Colorize.parseHEX(line.replace(timeKey, String.valueOf(time)).replace(otherKey, other)));
            }
        }
        return lore;
    }

    /**
     * The first provider whose identifier matches, ignoring case, formats the amount. Otherwise
     * the raw double and the id are joined, so 150 coins gives "150.0 coins".
     */
    private static String format(BountyManager manager, String currencyId, double amount) {
        for (EconomyProvider provider : manager.getProviders()) {
            if (provider.getIdentifier().equalsIgnoreCase(currencyId)) return provider.format(amount);
        }
        return amount + " " + currencyId;
    }

    private String timeLeft(long endMillis) {
        // Adding 999 before dividing rounds up. For example, 1500 ms left gives (1500 + 999) /
        // 1000 = 2 seconds, and 1000 ms gives 1. The max keeps any time past the end at 0.
        int seconds = (int) Math.max(0, (endMillis - System.currentTimeMillis() + 999) / 1000);
        return TimeUtils.formatTimeRegen(seconds, plugin.getConfigManager().getSettings());
    }

    private static String nameOf(UUID id) {
        String name = Bukkit.getOfflinePlayer(id).getName();
        // "Unknown" when the server has no name for the UUID.
        return name != null ? name : "Unknown";
    }

    private static class Clicks implements Listener {
        private final SpacePvP plugin;

        private Clicks(SpacePvP plugin) {
            this.plugin = plugin;
        }

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            // PlayerListener cancels clicks and drags in every plugin menu.
            if (!(event.getInventory().getHolder() instanceof GUIBounties gui)) return;
            // A raw slot below the top inventory's size is a click inside the menu, not in the
            // player's own inventory; slots without a head give null.
            UUID target = event.getRawSlot() < event.getInventory().getSize() ? gui.targetsBySlot.get(event.getRawSlot()) : null;
            if (target == null || !(event.getWhoClicked() instanceof Player player)) return;
            BountyManager manager = plugin.getBountyManager();
            // Scans the whole player inventory and claims only the first head that matches this
            // target.
            for (ItemStack item : player.getInventory().getContents()) {
                if (manager.isBountyHead(item, target)) {
                    manager.processHeadClaim(player, item);
                    return;
                }
            }
            // If no head is found, the message is sent only under BRING_HEAD; with any other claim
            // method, this handler does nothing.
            if (plugin.getConfigManager().getBountiesConfig().claim_method == ClaimMethod.BRING_HEAD) {
                player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.bounty_claim_need_head));
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            // A closed menu leaves OPEN, so updateAll stops re-rendering it.
            if (event.getInventory().getHolder() instanceof GUIBounties gui) OPEN.remove(gui);
        }
    }
}
