/*
 * Lets a party leader pick a team format queue from an inventory, with the menu acting as its own
 * InventoryHolder. open pairs the configured format_slots with the formats in map iteration order
 * and records which format each slot holds. It marks the format the player is already queued in
 * with queued_item. handleClick uses that slot map to leave the current queue, refuse a party
 * still in a team fight, or join the chosen queue.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.menus.TeamFormatMenu;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenaFormats.TeamFormat;
import dev.ua._klaidi4_.spacepvp.managers.queue.TeamQueueManager;
import dev.ua._klaidi4_.spacepvp.model.party.Party;
import dev.ua._klaidi4_.spacepvp.model.team.TeamQueueEntry;
import dev.ua._klaidi4_.spacepvp.utils.ActionUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Team format menu (menus/team_format.yml): a click joins that format's queue, or leaves it if queued there. */
public class GUITeamFormatSelect implements InventoryHolder {

    private final SpacePvP plugin;
    /**
     * Filled by open and read by handleClick; a click on a slot not in this map can only be the
     * back item.
     */
    private final Map<Integer, String> formatBySlot = new HashMap<>();
    private Inventory inventory;

    public GUITeamFormatSelect(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        TeamFormatMenu menu = plugin.getConfigManager().getMenuSettings().team_format_menu;
        inventory = Bukkit.createInventory(this, menu.size, Colorize.parseHEX(menu.title));
        // The player's current queue entry decides which format shows the queued icon.
        TeamQueueEntry queued = plugin.getTeamQueueManager().getQueueEntry(player.getUniqueId());
        Iterator<Integer> slots = menu.format_slots.iterator();
        for (Map.Entry<String, TeamFormat> entry : plugin.getConfigManager().getTeamArenaFormats().formats.entrySet()) {
            // Formats beyond the number of configured slots are not shown.
            if (!slots.hasNext()) break;
            int slot = slots.next();
            // An out-of-range slot still uses up its place in the slot list, so the format paired
            // with it is skipped rather than moved to the next slot.
            if (slot < 0 || slot >= menu.size) continue;
            // Format names are compared case-insensitively, both here and in handleClick.
            boolean inThisQueue = queued != null && queued.getFormatName().equalsIgnoreCase(entry.getKey());
            inventory.setItem(slot, GUIPvPList.icon(inThisQueue ? menu.queued_item : menu.format_item,
                    "{format}", entry.getValue().displayName,
                    "{team_size}", String.valueOf(entry.getValue().teamSize),
                    "{queued}", String.valueOf(plugin.getTeamQueueManager().getQueuedPartyCount(entry.getKey()))));
            formatBySlot.put(slot, entry.getKey());
        }
        GUIPvPList.setItem(inventory, menu.back_item);
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void handleClick(Player player, int slot) {
        TeamFormatMenu menu = plugin.getConfigManager().getMenuSettings().team_format_menu;
        String format = formatBySlot.get(slot);
        if (format == null) {
            if (slot == menu.back_item.slot) ActionUtils.executeActions(plugin, player, menu.back_item.actions);
            return;
        }
        // The menu is closed before the queue is changed; leaving the queue or joining it does not
        // reopen it.
        player.closeInventory();
        UUID id = player.getUniqueId();
        TeamQueueManager queue = plugin.getTeamQueueManager();
        TeamQueueEntry queued = queue.getQueueEntry(id);
        // Clicking the format you are already queued in leaves the queue.
        if (queued != null && queued.getFormatName().equalsIgnoreCase(format)) {
            queue.removeFromQueue(id);
            return;
        }
        // The queue does not know about team fights, so a party still fighting is refused here.
        Party party = plugin.getPartyManager().getParty(id);
        if (party != null && party.getMembers().stream().anyMatch(plugin.getTeamPvPManager()::isInFight)) {
            player.sendMessage(Colorize.parseHEX(plugin.getConfigManager().getMessages().messages.invalid_state));
            return;
        }
        // A different format, or no current entry, goes to joinQueue.
        queue.joinQueue(player, format);
    }
}
