package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Configuration;

/**
 * menus/inventory_preview.yml: view of a player's inventory (no code opens it yet).
 */
@Configuration
public class InventoryPreview {
    public String title = "&8Inventory preview";
    public int size = 54;
}
