/*
 * Holds the defaults for the bounties menu, which ConfigLib maps to YAML by field name. It has a
 * title, a 54-slot size and one template item repeated for each wanted player. A nested section
 * describes the piggy bank's button and how long it waits before it can break again. The lore
 * strings are templates carrying placeholders rather than final text.
 */
package dev.ua._klaidi4_.spacepvp.config.menus;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * menus/bounties.yml: active bounties and the piggy bank (/pvp bounty).
 */
@Configuration
public class BountiesMenu {
    public String title = "&8Bounties";
    public int size = 54;
    @Comment({"One head per wanted player. Placeholders: {target_name}; in the lore also {time_left},",
            "and a line with {reward} is repeated for each reward"})
    public MenuItem bounty_item = new MenuItem(0, "PLAYER_HEAD", "&c{target_name}",
            "&7Rewards:", "&8- &e{reward}", "&7Expires in: &e{time_left}", "",
            "&eClick while carrying this player's head to claim");
    public PiggyBank piggy_bank = new PiggyBank();

    @Configuration
    public static class PiggyBank {
        @Comment("Minutes before the piggy bank can break again")
        public int cooldown_minutes = 60;
        /**
         * Slot 49 is the middle of the bottom row of the six-row menu, since 5 * 9 + 4 = 49.
         */
        public int slot = 49;
        public String material = "GOLD_BLOCK";
        public String name = "&dPiggy bank";
        @Comment("Placeholders: {cooldown} {last_looter}; a line with {reward} is repeated for each reward")
        public List<String> lore = new ArrayList<>(List.of("&7Inside:", "&8- &e{reward}",
                "&7Last looter: &e{last_looter}", "&7Cooldown: &e{cooldown}"));
        @Comment("{cooldown} when the piggy bank can break")
        public String ready_text = "&aready";
    }
}
