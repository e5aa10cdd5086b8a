/*
 * Holds every named kit and, for each arena or cabin, the name of the kit it hands out; public
 * fields become the YAML keys of kits.yml. The constructor seeds one ready-to-use kit called
 * default, so a fresh file already has a kit that can be linked.
 */
package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * kits.yml. Kits are created, edited and linked with /spacepvp kit.
 */
@Configuration
public class KitsConfig {
    public Map<String, Kit> kits = new LinkedHashMap<>();
    @Comment("Kit given in a linked arena or cabin: name -> kit")
    public LinkedKits linkedKits = new LinkedKits();

    public KitsConfig() {
        // Seed kit, created already confirmed so it can be given at once. Slot 0 is the first
        // hotbar slot and 9 the first main-inventory slot above the hotbar. Slots 36 to 39 hold
        // boots, leggings, chestplate and helmet in that order, inside the armour range the items
        // comment gives.
        Kit kit = new Kit();
        kit.confirmed = true;
        kit.items.put(0, new ItemStack(Material.IRON_SWORD));
        kit.items.put(1, new ItemStack(Material.BOW));
        kit.items.put(2, new ItemStack(Material.COOKED_BEEF, 16));
        kit.items.put(9, new ItemStack(Material.ARROW, 32));
        kit.items.put(36, new ItemStack(Material.IRON_BOOTS));
        kit.items.put(37, new ItemStack(Material.IRON_LEGGINGS));
        kit.items.put(38, new ItemStack(Material.IRON_CHESTPLATE));
        kit.items.put(39, new ItemStack(Material.IRON_HELMET));
        kits.put("default", kit);
    }

    @Configuration
    public static class Kit {
        @Comment("Only confirmed kits are given to players")
        public boolean confirmed = false;
        @Comment("Player inventory slot -> item (0-35 inventory, 36-39 armour, 40 off hand)")
        public Map<Integer, ItemStack> items = new LinkedHashMap<>();
    }

    @Configuration
    public static class LinkedKits {
        public Map<String, String> arenas = new LinkedHashMap<>();
        public Map<String, String> cabins = new LinkedHashMap<>();
    }
}
