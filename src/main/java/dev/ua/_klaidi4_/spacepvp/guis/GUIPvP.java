/*
 * Builds and serves the /pvp menu from the pvp_menu settings. open creates a fresh Holder, places
 * one icon per configured item whose slot fits the inventory, and records each item by slot in
 * that holder. When a click comes back through PlayerListener, Holder.handleClick finds the item
 * by slot and runs it.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPMenu;
import dev.ua._klaidi4_.spacepvp.utils.ActionUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

// The /pvp menu (menus/pvp.yml), built fresh on every open; SpacePvP.updatePvPMenu finds it by its parsed title.
public class GUIPvP {

    private final SpacePvP plugin;

    public GUIPvP(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Settings are read on every open, so a config reload shows up the next time the menu is
        // opened.
        PvPMenu menu = plugin.getConfigManager().getMenuSettings().pvp_menu;
        Holder holder = new Holder();
        holder.inventory = Bukkit.createInventory(holder, menu.size, Colorize.parseHEX(menu.title));
        for (PvPMenu.Item item : menu.items.values()) {
            // Out-of-range slots are skipped, so such items neither appear nor can be clicked.
            if (item.slot < 0 || item.slot >= menu.size) continue;
            holder.inventory.setItem(item.slot, buildIcon(item));
            // Keyed by slot, so if two items share a slot the later one in map order replaces the
            // earlier one's icon and action.
            holder.items.put(item.slot, item);
        }
        player.openInventory(holder.inventory);
    }

    private ItemStack buildIcon(PvPMenu.Item item) {
        // A head is looked up only for a non-empty id; when none comes back, the plain material
        // icon is built instead.
        ItemStack head = item.head_database_id.isEmpty() ? null : plugin.getHeadDatabaseHook().getHead(item.head_database_id);
        return head != null ? GUIPvPList.decorate(head, item) : GUIPvPList.icon(item);
    }

    /** Marks an open /pvp menu; PlayerListener stops clicks in it and passes them here. */
    public class Holder implements InventoryHolder {
        private Inventory inventory;
        private final Map<Integer, PvPMenu.Item> items = new HashMap<>();

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        /**
         * Clicks on empty or unconfigured slots do nothing; the gladiators join runs before the
         * item's actions.
         */
        public void handleClick(Player player, int slot) {
            PvPMenu.Item item = items.get(slot);
            if (item == null) return;
            if (item.join_gladiators) plugin.getGladiatorsManager().join(player);
            ActionUtils.executeActions(plugin, player, item.actions);
        }
    }
}
