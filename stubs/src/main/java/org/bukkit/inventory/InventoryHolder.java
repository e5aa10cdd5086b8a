// Stand-in for the Bukkit API (host server).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
