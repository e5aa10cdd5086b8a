/*
 * Settings for posting a Discord embed when a team fight ends. It is disabled by default and url
 * starts empty, so a URL must be filled in before enabling it.
 */
package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

/**
 * webhook.yml: Discord webhook for fight results.
 */
@Configuration
public class Webhook {
    public boolean enabled = false;
    @Comment("Discord webhook URL")
    public String url = "";
    public String username = "SpacePvP";
    public String avatar_url = "";
    @Comment("Embed sent when a team fight ends; the text is the victory message")
    public Embed team_victory = new Embed();

    @Configuration
    public static class Embed {
        public boolean enabled = true;
        public String title = "Team fight won";
        /**
         * Written as #RRGGBB text.
         */
        @Comment("Hex colour")
        public String color = "#44D7A8";
    }
}
