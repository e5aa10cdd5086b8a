/*
 * Holds the team fight options as public fields whose initializers give the defaults. The
 * configlib library maps each field to a YAML key of the same name and each nested @Configuration
 * class to a nested section. It writes any @Comment text above its key. The classes hold no logic:
 * code that reads these values decides what each option does.
 */
package dev.ua._klaidi4_.spacepvp.config.teamarenas;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * teamarenas/team-pvp.yml: team queue and team fight rules.
 */
@Configuration
public class TeamPvPSettings {
    public boolean enabled = true;
    public Queue queue = new Queue();
    public Matchmaking matchmaking = new Matchmaking();
    @Comment("Countdown before a team fight starts")
    public CountdownSettings countdown = new CountdownSettings();
    public Kit kit = new Kit();
    public Inventory inventory = new Inventory();
    public GameplaySettings gameplay = new GameplaySettings();
    @Comment("Potion effects given when the fight starts")
    public Effects effects = new Effects();
    public ArenaRegen arena_regen = new ArenaRegen();

    @Configuration
    public static class Queue {
        public boolean only_leader_can_join = true;
        public boolean require_exact_party_size = true;
        public boolean require_available_arena = true;
        @Comment("Broadcast join_queue messages of the language file")
        public boolean broadcast_enabled = true;
        @Comment("Wait before joining again after leaving or a timeout")
        public boolean cooldown_enabled = true;
        public int cooldown_seconds = 10;
        public boolean timeout_enabled = true;
        /**
         * 300 seconds is five minutes in the queue.
         */
        public int timeout_seconds = 300;
        public boolean require_all_members_online = true;
        @Comment("Check every member against queue_checks of config.yml")
        public boolean check_player_state = true;
        public boolean block_other_queues = true;
        public boolean block_fighting_players = true;
    }

    @Configuration
    public static class Matchmaking {
        public boolean remove_from_queue_on_start_fail = true;
        public boolean recheck_members_before_start = true;
    }

    @Configuration
    public static class CountdownSettings {
        public boolean enabled = true;
        public int seconds = 5;
        @Comment("Seconds left -> sound")
        public Map<Integer, String> sounds = new TreeMap<>(Map.of(
                5, "BLOCK_NOTE_BLOCK_HAT:1:1", 4, "BLOCK_NOTE_BLOCK_HAT:1:1", 3, "BLOCK_NOTE_BLOCK_HAT:1:1",
                2, "BLOCK_NOTE_BLOCK_HAT:1:1", 1, "BLOCK_NOTE_BLOCK_HAT:1:1"));
        @Comment("Seconds left -> colour of the number; 0 = title shown when the fight starts")
        public Map<Integer, String> countdown_colors = new TreeMap<>(Map.of(
                5, "&a", 4, "&a", 3, "&e", 2, "&6", 1, "&c", 0, "&aFight!"));
        @Comment("Seconds left -> subtitle")
        public Map<Integer, String> countdown_subtitles = new TreeMap<>(Map.of(
                5, "&7Get ready", 3, "&7Get ready"));
        @Comment("TITLE, ACTION_BAR and/or BOSS_BAR, e.g. TITLE,BOSS_BAR")
        public String display_type = "TITLE";
        @Comment("org.bukkit.boss.BarColor / BarStyle names")
        public String boss_bar_color = "RED";
        public String boss_bar_style = "SOLID";
        @Comment("Ticks")
        public TitleSettings title_settings = new TitleSettings();
        @Comment("Played when the fight starts (if team_countdown_finish_enabled in sounds.yml)")
        public String finish_sound = "ENTITY_ENDER_DRAGON_GROWL:1:1";
    }

    @Configuration
    public static class TitleSettings {
        public int fade_in = 0;
        public int stay = 25;
        public int fade_out = 5;
    }

    @Configuration
    public static class Kit {
        @Comment("Clear inventories and give a kit (kits.yml) when the fight starts")
        public boolean enabled = true;
        @Comment("Use default_kit of the format when it has one")
        public boolean use_format_default_kit = true;
        public String fallback_kit = "default";
    }

    @Configuration
    public static class Inventory {
        @Comment("Save inventory and location before the fight and give them back afterwards")
        public boolean save_and_restore = true;
        public boolean restore_on_quit = true;
    }

    @Configuration
    public static class GameplaySettings {
        @Comment("Spread team members around their spawn")
        public boolean spread_team_spawn = true;
        public double spawn_spread_radius = 3;
        public int spawn_search_attempts = 10;
        public boolean look_at_enemy_team = true;
        @Comment("Dead players spectate the rest of the fight")
        public boolean spectator_on_death = true;
        @Comment("Announce a player who quits during the fight as eliminated")
        public boolean auto_kill_on_quit = true;
        @Comment("No stats when a winner shares an IP address with a loser")
        public boolean enable_ip_protection = true;
        public AntiFarming anti_farming = new AntiFarming();
        @Comment("Broadcast victory_messages of the language file")
        public boolean enable_victory_messages = true;
        public boolean teleport_to_lobby_after_fight = true;
    }

    @Configuration
    public static class AntiFarming {
        @Comment("No stats after max_kills wins over the same player within cooldown_seconds")
        public boolean enabled = true;
        public int max_kills = 3;
        /**
         * With the defaults, stats stop after 3 wins over the same player within 600 seconds,
         * which is ten minutes.
         */
        public int cooldown_seconds = 600;
    }

    @Configuration
    public static class Effects {
        /**
         * The effects below are configured but not applied while this stays false.
         */
        public boolean enabled = false;
        @Comment("type: PotionEffectType name, duration: seconds (0 = whole fight), amplifier: 0 = level I")
        public List<Effect> effects = new ArrayList<>(List.of(new Effect()));
    }

    @Configuration
    public static class Effect {
        public String type = "SPEED";
        public int duration = 0;
        public int amplifier = 0;
    }

    @Configuration
    public static class ArenaRegen {
        @Comment("Regenerate the arena from its schematic after each fight")
        public boolean enabled = true;
        @Comment("End the fight as a draw after auto_regen_timeout seconds")
        public boolean auto_regen_timeout_enabled = true;
        /**
         * 600 seconds is ten minutes before the fight is ended as a draw.
         */
        public int auto_regen_timeout = 600;
        @Comment("Seconds before players are sent out of the arena after a fight")
        public int regen_teleport_delay = 5;
    }
}
