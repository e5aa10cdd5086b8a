package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvP;
import dev.ua._klaidi4_.spacepvp.guis.GUIPvPList;
import dev.ua._klaidi4_.spacepvp.guis.GUITeamFormatSelect;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryHolder;

/** Quitters leave party and team queue; every plugin menu's clicks/drags are cancelled, format/list/pvp clicks run. */
public class PlayerListener implements Listener {

    private final SpacePvP plugin;

    public PlayerListener(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // The queue entry is found through any member, so it goes before the party changes.
        plugin.getTeamQueueManager().removeFromQueue(id);
        plugin.getPartyManager().handlePlayerQuit(id);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getView().getTopInventory().getHolder();
        if (!isMenu(holder)) return;
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= event.getView().getTopInventory().getSize()) return;
        // Opening or closing inventories inside a click event is unsafe, so the item runs on the
        // next tick.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (holder instanceof GUITeamFormatSelect menu) menu.handleClick(player, slot);
            else if (holder instanceof GUIPvPList.Holder menu) menu.gui.handleClick(player, slot);
            else if (holder instanceof GUIPvP.Holder menu) menu.handleClick(player, slot);
        });
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (isMenu(event.getView().getTopInventory().getHolder())) event.setCancelled(true);
    }

    private static boolean isMenu(InventoryHolder holder) {
        return holder != null && holder.getClass().getName().startsWith("dev.ua._klaidi4_.spacepvp.guis.");
    }
}
