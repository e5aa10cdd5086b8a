/*
 * Builds the default main PvP menu as a map of named buttons. Each button is a MenuItem extended
 * with an optional HeadDatabase id and a flag for joining the gladiators event. defaultItems fills
 * a LinkedHashMap through the item helper, so the buttons keep their insertion order when written
 * to YAML. The map keys name the buttons, and each slot field places its button.
 */
package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * menus/pvp.yml: the menu opened by /pvp.
 */
@Configuration
public class PvPMenu {
    public String title = "&8PvP";
    @Comment("A multiple of 9, up to 54")
    public int size = 27;
    @Comment({"Action lines run on click: [player], [console], [message], [broadcast], [actionbar], [title],",
            "[close], [sound], [give], [xp], [heal], [effect], [teleport], [particle], [op],",
            "[opengui] pvp|pvplist|teamformat|bounties, [delay] <ticks>.",
            "head_database_id (HeadDatabase plugin) replaces material when set.",
            "join_gladiators: true joins the gladiators event while its registration is open."})
    public Map<String, Item> items = defaultItems();

    @Configuration
    public static class Item extends MenuItem {
        public String head_database_id = "";
        public boolean join_gladiators = false;
    }

    /**
     * A LinkedHashMap keeps team, queues, bounties, gladiators and lobby in this order in the
     * saved file, where a HashMap could reorder them.
     */
    private static Map<String, Item> defaultItems() {
        Map<String, Item> items = new LinkedHashMap<>();
        items.put("team", item(10, "DIAMOND_SWORD", "&bTeam PvP", "&7Choose a team format and queue with your party",
                "[opengui] teamformat"));
        items.put("queues", item(12, "BOOK", "&eQueues", "&7See who is waiting for a fight", "[opengui] pvplist"));
        items.put("bounties", item(14, "GOLD_INGOT", "&6Bounties", "&7Active bounties and the piggy bank",
                "[opengui] bounties"));
        // This button's only action line is [close]; joining comes from join_gladiators, set just
        // below, which no action line expresses.
        Item gladiators = item(16, "IRON_CHESTPLATE", "&cGladiators", "&7Join the gladiators event while its registration is open",
                "[close]");
        gladiators.join_gladiators = true;
        items.put("gladiators", gladiators);
        items.put("lobby", item(22, "COMPASS", "&aLobby", "&7Teleport to the lobby", "[close]", "[player] pvp lobby"));
        return items;
    }

    /**
     * Appends exactly one lore line to the empty list the no-argument constructor leaves. It then
     * replaces the actions with a fresh list from the varargs, so the lobby button gets two action
     * lines, [close] then [player] pvp lobby.
     */
    private static Item item(int slot, String material, String name, String lore, String... actions) {
        Item item = new Item();
        item.slot = slot;
        item.material = material;
        item.name = name;
        item.lore.add(lore);
        item.actions(actions);
        return item;
    }
}
