// Stand-in for the Bukkit API (host server).
package org.bukkit.event.inventory;

import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot, whichSlot;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = slot;
        this.whichSlot = view.convertSlot(slot);
    }

    public int getSlot() { return whichSlot; }
    public int getRawSlot() { return rawSlot; }
}
