package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.config.menus.BountiesMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.InventoryPreview;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPListMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPMenu;
import dev.ua._klaidi4_.spacepvp.config.menus.TeamFormatMenu;

/**
 * Holder of the menu files under menus/; ConfigManager fills each field on every (re)load.
 */
public class MenuSettings {
    public PvPMenu pvp_menu;
    public PvPListMenu pvp_list_menu;
    public InventoryPreview pvp_inventory_preview;
    public TeamFormatMenu team_format_menu;
    public BountiesMenu bounties_menu;
}
