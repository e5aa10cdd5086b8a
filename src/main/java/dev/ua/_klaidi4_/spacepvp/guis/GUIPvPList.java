/*
 * Shows each queued party as an icon and keeps every open copy current. open and updateAllGUIs
 * both go through fill, which clears the inventory and rebuilds it from the team queue. The static
 * icon, decorate and setItem helpers turn a MenuItem into a coloured ItemStack with placeholders
 * replaced, and the other menus in this package reuse them. Holder links an open inventory back to
 * the GUIPvPList that filled it, so a refill or click reaches the right instance.
 */
package dev.ua._klaidi4_.spacepvp.guis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.menus.MenuItem;
import dev.ua._klaidi4_.spacepvp.config.menus.PvPListMenu;
import dev.ua._klaidi4_.spacepvp.model.team.TeamQueueEntry;
import dev.ua._klaidi4_.spacepvp.utils.ActionUtils;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** The /pvp list menu (menus/pvp_list.yml): one item per queued party, refilled by updateAllGUIs. */
public class GUIPvPList {

    private final SpacePvP plugin;

    public GUIPvPList(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        PvPListMenu menu = plugin.getConfigManager().getMenuSettings().pvp_list_menu;
        Holder holder = new Holder(this);
        holder.inventory = Bukkit.createInventory(holder, menu.size, Colorize.parseHEX(menu.title));
        fill(holder.inventory);
        player.openInventory(holder.inventory);
    }

    /** Refills every open list menu from the current queue. Main thread only. */
    public static void updateAllGUIs() {
        // Each online player's top inventory is checked, and only those held by this class's
        // Holder are refilled in place, so the open menus refresh without closing.
        for (Player player : Bukkit.getOnlinePlayers()) {
            Inventory top = player.getOpenInventory().getTopInventory();
            if (top != null && top.getHolder() instanceof Holder holder) holder.gui.fill(top);
        }
    }

    /**
     * Party icons go into slots in order from 0, skipping the back item's slot, and stop once the
     * inventory is full. For example, with back_item at slot 2 and three parties, they land in 0,
     * 1 and 3; with a 9-slot menu and twelve parties, only the first eight fit.
     */
    private void fill(Inventory inventory) {
        PvPListMenu menu = plugin.getConfigManager().getMenuSettings().pvp_list_menu;
        inventory.clear();
        List<TeamQueueEntry> entries = plugin.getTeamQueueManager().getQueuedEntries();
        int slot = 0;
        for (TeamQueueEntry entry : entries) {
            if (slot == menu.back_item.slot) slot++;
            if (slot >= inventory.getSize()) break;
            // Member names come from the offline player cache, so players who left the server are
            // still listed by name.
            String members = entry.getMembers().stream().map(GUIPvPList::name).collect(Collectors.joining(", "));
            inventory.setItem(slot++, icon(menu.party_item, "{leader}", name(entry.getLeaderId()),
                    "{format}", entry.getFormatName(), "{size}", String.valueOf(entry.size()), "{members}", members));
        }
        // The empty-queue item appears only when there are no parties; the back item is placed
        // last, so it wins its slot over anything else.
        if (entries.isEmpty()) setItem(inventory, menu.no_parties_item);
        setItem(inventory, menu.back_item);
    }

    /**
     * Only the back slot reacts; party icons are display-only.
     */
    public void handleClick(Player player, int slot) {
        MenuItem back = plugin.getConfigManager().getMenuSettings().pvp_list_menu.back_item;
        if (slot == back.slot) ActionUtils.executeActions(plugin, player, back.actions);
    }

    private static String name(UUID id) {
        String name = Bukkit.getOfflinePlayer(id).getName();
        // A player with no known name is shown by UUID text rather than as "null".
        return name != null ? name : id.toString();
    }

    static void setItem(Inventory inventory, MenuItem item) {
        // Items configured outside the inventory are silently left out.
        if (item.slot >= 0 && item.slot < inventory.getSize()) inventory.setItem(item.slot, icon(item));
    }

    /** A menu item, colourized, with each placeholder replaced (pairs: placeholder, value). */
    static ItemStack icon(MenuItem item, String... replacements) {
        Material material = Material.matchMaterial(item.material);
        // An unknown material name falls back to stone, so a typo still shows an icon.
        return decorate(new ItemStack(material != null ? material : Material.STONE), item, replacements);
    }

    /** The given item with the menu item's name and lore, as icon() makes them. */
    static ItemStack decorate(ItemStack icon, MenuItem item, String... replacements) {
        ItemMeta meta = icon.getItemMeta();
        // Without item meta the item is returned unnamed and without lore.
        if (meta != null) {
            meta.setDisplayName(Colorize.parseHEX(replace(item.name, replacements)));
            List<String> lore = new ArrayList<>();
            for (String line : item.lore) lore.add(Colorize.parseHEX(replace(line, replacements)));
            meta.setLore(lore);
            icon.setItemMeta(meta);
        }
        return icon;
    }

    private static String replace(String text, String... replacements) {
        // Pairs are applied in order, and a trailing unpaired entry is ignored. Because each value
        // is inserted before later placeholders are replaced, a value that contains a later
        // placeholder also gets replaced. For example, with ("{a}", "{b}", "{b}", "x"), the text
        // "{a}" becomes "x".
        for (int i = 0; i + 1 < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
        return text;
    }

    /** Marks an open list menu; PlayerListener stops clicks in it and passes them here. */
    public static class Holder implements InventoryHolder {
        /**
         * The owning GUIPvPList is kept here so updateAllGUIs and PlayerListener can call fill and
         * handleClick on it.
         */
        public final GUIPvPList gui;
        Inventory inventory;

        Holder(GUIPvPList gui) {
            this.gui = gui;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
