// Stand-in for the Bukkit API (host server).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open window: the top inventory (raw slots 0..top-1) above the player's (27 storage, then 9 hotbar). */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;
    private final String title;
    private ItemStack cursor;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom, String title) {
        this.player = player; this.top = top; this.bottom = bottom; this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public ItemStack getCursor() { return cursor; }
    public void setCursor(ItemStack c) { cursor = c == null || c.getType().isAir() ? null : c; }
    public int countSlots() { return top.getSize() + 36; }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : bottom;
    }

    /**
     * Unlike Bukkit, a CRAFTING top gets no separate mapping for armor slots; every bottom slot
     * follows the storage-then-hotbar rule.
     */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }
}
