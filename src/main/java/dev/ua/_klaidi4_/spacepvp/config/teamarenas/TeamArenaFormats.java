/*
 * Maps lower-case format names to TeamFormat settings. The constructor seeds 1v1, 2v2 and 3v3 into
 * a LinkedHashMap, which keeps that order. Each TeamFormat carries team size, display name, the
 * two team colours, friendly fire and an optional kit. Its name field is transient, so it is not
 * part of the saved entry.
 */
package dev.ua._klaidi4_.spacepvp.config.teamarenas;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * teamarenas/formats.yml: team formats by name (use lower-case names).
 */
@Configuration
public class TeamArenaFormats {
    public Map<String, TeamFormat> formats = new LinkedHashMap<>();

    public TeamArenaFormats() {
        formats.put("1v1", new TeamFormat(1, "&e1v1"));
        formats.put("2v2", new TeamFormat(2, "&e2v2"));
        formats.put("3v3", new TeamFormat(3, "&e3v3"));
    }

    @Configuration
    public static class TeamFormat {
        /**
         * Because this field is transient, it is neither written to nor read from the YAML entry,
         * and it stays null unless code sets it.
         */
        public transient String name;
        @Comment("Players per team")
        public int teamSize = 2;
        public String displayName = "";
        @Comment("ChatColor names")
        public String team1Color = "RED";
        public String team2Color = "BLUE";
        public boolean friendlyFire = false;
        @Comment("Kit (kits.yml) given in this format; unset = kit.fallback_kit of team-pvp.yml")
        public String defaultKit;

        public TeamFormat() {
        }

        /**
         * Unlike the no-argument constructor, this one sets defaultKit to "default", so the seeded
         * formats name a kit. A format added to the file without defaultKit keeps it null and
         * falls back to kit.fallback_kit.
         */
        TeamFormat(int teamSize, String displayName) {
            this.teamSize = teamSize;
            this.displayName = displayName;
            this.defaultKit = "default";
        }
    }
}
