/*
 * Pairs each plugin sound with an on/off flag and a sound spec string. It also holds a per-second
 * table of sounds for the countdown after a team fight.
 */
package dev.ua._klaidi4_.spacepvp.config;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.TreeMap;
import java.util.Map;

/**
 * sounds.yml. Every sound is "SOUND_NAME[:volume[:pitch]]" with a name of org.bukkit.Sound.
 */
@Configuration
public class Sounds {
    public boolean bounty_error_enabled = true;
    public String bounty_error_sound = "ENTITY_VILLAGER_NO:1:1";
    public boolean bounty_set_enabled = true;
    public String bounty_set_sound = "ENTITY_EXPERIENCE_ORB_PICKUP:1:1";
    public boolean bounty_claim_enabled = true;
    public String bounty_claim_sound = "ENTITY_PLAYER_LEVELUP:1:1";
    public boolean piggy_bank_jackpot_enabled = true;
    public String piggy_bank_jackpot_sound = "UI_TOAST_CHALLENGE_COMPLETE:1:1";
    public boolean team_match_found_enabled = true;
    /**
     * Read by the format above, ":1:2" means volume 1 and pitch 2. This sound therefore plays
     * higher than the rest, which use pitch 1.
     */
    public String team_match_found_sound = "BLOCK_NOTE_BLOCK_PLING:1:2";
    @Comment("The sound itself is countdown.finish_sound in teamarenas/team-pvp.yml")
    public boolean team_countdown_finish_enabled = true;
    @Comment("Played when a player may not join a queue in his current state")
    public boolean invalid_state_enabled = true;
    public String invalid_state_sound = "ENTITY_VILLAGER_NO:1:1";
    @Comment("Countdown before leaving the arena after a team fight")
    public ArenaRegenCountdown arena_regen_countdown = new ArenaRegenCountdown();

    @Configuration
    public static class ArenaRegenCountdown {
        public boolean enabled = true;
        public String finish_sound = "ENTITY_ENDERMAN_TELEPORT:1:1";
        /**
         * The TreeMap orders its keys 1, 2, 3 whatever order Map.of gives. By default seconds 3, 2
         * and 1 all map to the same hat sound, and finish_sound is a separate field.
         */
        @Comment("Seconds left -> sound")
        public Map<Integer, String> sounds = new TreeMap<>(Map.of(
                3, "BLOCK_NOTE_BLOCK_HAT:1:1", 2, "BLOCK_NOTE_BLOCK_HAT:1:1", 1, "BLOCK_NOTE_BLOCK_HAT:1:1"));
    }
}
