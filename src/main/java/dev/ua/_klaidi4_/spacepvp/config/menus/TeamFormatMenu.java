/*
 * Defines the team-format picker. Each format gets a slot from format_slots, in the order the
 * formats appear in teamarenas/formats.yml. It is drawn with format_item, or with queued_item for
 * the format the viewer's party is queued in. A back button returns to the main menu.
 */
package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * menus/team_format.yml: choose a team format to join its queue (opened by "[opengui] teamformat").
 */
@Configuration
public class TeamFormatMenu {
    public String title = "&8Team PvP formats";
    public int size = 27;
    /**
     * There are seven slots but only three default formats (1v1, 2v2, 3v3), so only 11, 13 and 15
     * have a matching format until more are added.
     */
    @Comment("Slots of the formats, in the order of teamarenas/formats.yml")
    public List<Integer> format_slots = new ArrayList<>(List.of(11, 13, 15, 10, 12, 14, 16));
    @Comment("Placeholders: {format} {team_size} {queued}")
    public MenuItem format_item = new MenuItem(0, "IRON_SWORD", "&e{format}",
            "&7Players per team: &f{team_size}", "&7Parties waiting: &f{queued}", "", "&eClick to join the queue");
    @Comment("Shown instead of format_item for the format your party is queued in")
    public MenuItem queued_item = new MenuItem(0, "LIME_DYE", "&a{format} &7(in queue)",
            "&7Players per team: &f{team_size}", "", "&cClick to leave the queue");
    /**
     * Slot 22 is the middle of the bottom row of 27 slots (2 * 9 + 4).
     */
    public MenuItem back_item = new MenuItem(22, "ARROW", "&7Back").actions("[opengui] pvp");
}
