/*
 * Defines the team-queue list menu with three items: a template item repeated for each waiting
 * party, an item shown when no party is waiting, and a back button whose action line reopens the
 * main PvP menu.
 */
package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

/**
 * menus/pvp_list.yml: parties waiting in the team queue (/pvp list).
 */
@Configuration
public class PvPListMenu {
    public String title = "&8Team queue";
    @Comment("Multiple of 9 (9-54)")
    public int size = 54;
    @Comment("One item per party waiting in the team queue. Placeholders: {leader} {format} {size} {members}")
    public MenuItem party_item = new MenuItem(0, "PLAYER_HEAD", "&e{leader}&7's party",
            "&7Format: &f{format}", "&7Players: &f{size}", "&7Members: &f{members}");
    @Comment("Shown when no party is waiting")
    public MenuItem no_parties_item = new MenuItem(22, "BARRIER", "&cNo party is waiting");
    /**
     * Slot 49 needs a size of at least 50, so among the allowed sizes only 54 keeps this button
     * inside the inventory.
     */
    public MenuItem back_item = new MenuItem(49, "ARROW", "&7Back").actions("[opengui] pvp");
}
