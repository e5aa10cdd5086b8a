package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPMenu;
import dev.ua._klaidi4_.spacepvp.utils.ActionUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

// The /pvp menu (menus/pvp.yml), built fresh on every open; SpacePvP.updatePvPMenu finds it by its parsed title.
public class GUIPvP {

    private static Plugin listenerOwner;

    private final SpacePvP plugin;

    public GUIPvP(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        if (listenerOwner != plugin) {
            Bukkit.getPluginManager().registerEvents(new Clicks(plugin), plugin);
            listenerOwner = plugin;
        }
        PvPMenu menu = plugin.getConfigManager().getMenuSettings().pvp_menu;
        Holder holder = new Holder();
        holder.inventory = Bukkit.createInventory(holder, menu.size, Colorize.parseHEX(menu.title));
        for (PvPMenu.Item item : menu.items.values()) {
            if (item.slot < 0 || item.slot >= menu.size) continue;
            holder.inventory.setItem(item.slot, buildIcon(item));
            holder.items.put(item.slot, item);
        }
        player.openInventory(holder.inventory);
    }

    private ItemStack buildIcon(PvPMenu.Item item) {
        ItemStack icon = null;
        if (!item.head_database_id.isEmpty()) icon = plugin.getHeadDatabaseHook().getHead(item.head_database_id);
        if (icon == null) {
            Material material = Material.matchMaterial(item.material);
            icon = new ItemStack(material != null ? material : Material.STONE);
        }
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Colorize.parseHEX(item.name));
            List<String> lore = new ArrayList<>();
            for (String line : item.lore) lore.add(Colorize.parseHEX(line));
            meta.setLore(lore);
            icon.setItemMeta(meta);
        }
        return icon;
    }

    private static class Holder implements InventoryHolder {
        private Inventory inventory;
        private final Map<Integer, PvPMenu.Item> items = new HashMap<>();

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private static class Clicks implements Listener {
        private final SpacePvP plugin;

        private Clicks(SpacePvP plugin) {
            this.plugin = plugin;
        }

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            // PlayerListener cancels clicks and drags in every plugin menu.
            if (!(event.getInventory().getHolder() instanceof Holder holder)) return;
            if (event.getRawSlot() >= event.getInventory().getSize()) return;
            PvPMenu.Item item = holder.items.get(event.getRawSlot());
            if (item == null || !(event.getWhoClicked() instanceof Player player)) return;
            // Opening or closing inventories inside a click event is unsafe: run on the next tick.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (item.join_gladiators) plugin.getGladiatorsManager().join(player);
                ActionUtils.executeActions(plugin, player, item.actions);
            });
        }
    }
}
