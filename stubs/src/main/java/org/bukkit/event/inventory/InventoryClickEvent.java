// Stand-in for the Bukkit API (host server).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.rawSlot = slot;
    }

    public int getRawSlot() { return rawSlot; }
}
