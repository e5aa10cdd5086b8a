// Stand-in for the Bukkit API (host server).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots as on the server: 0-8 hotbar, 9-35 storage, 36-39 boots..helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity holder) { super(holder, InventoryType.PLAYER, 41, "Inventory"); }

    @Override protected int storageSize() { return 36; }

    public ItemStack[] getArmorContents() { return new ItemStack[]{items[36], items[37], items[38], items[39]}; }
    public void setArmorContents(ItemStack[] armor) { for (int i = 0; i < 4; i++) setItem(36 + i, armor != null && i < armor.length ? armor[i] : null); }
    /** The held slot is always the first hotbar slot here. */
    public ItemStack getItemInMainHand() { return items[0] == null ? new ItemStack(Material.AIR) : items[0]; }
}
