// Stand-in for the Bukkit API (host server): the console fires no drags; menus cancel them.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(InventoryView what) { super(what); }
}
