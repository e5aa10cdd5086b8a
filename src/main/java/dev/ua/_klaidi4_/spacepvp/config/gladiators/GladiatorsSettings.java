/*
 * Holds the gladiators event's registration window and player minimum, the behaviour and look of
 * the shrinking zone, and the clock-based schedule that can start the event on its own.
 */
package dev.ua._klaidi4_.spacepvp.config.gladiators;

import dev.ua._klaidi4_.spacepvp.enums.ZoneType;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * gladiators/config.yml: registration, the shrinking zone and the automatic start times.
 */
@Configuration
public class GladiatorsSettings {
    @Comment("Seconds players have to join from the /pvp menu once the event starts")
    public int registration_seconds = 60;
    /**
     * With the default of 2, a single registered player is not enough.
     */
    @Comment("With fewer joined players the event is cancelled")
    public int min_players = 2;
    public Zone zone = new Zone();
    public Schedule schedule = new Schedule();

    @Configuration
    public static class Zone {
        public boolean enabled = true;
        @Comment("CIRCLE or SQUARE")
        public ZoneType type = ZoneType.CIRCLE;
        /**
         * At the default 0.5 blocks per second, the radius drops from 30 to min_radius 5 in (30 -
         * 5) / 0.5 = 50 seconds, counted after the 30-second start delay.
         */
        @Comment("Radius around the arena center when the fight begins")
        public double initial_radius = 30;
        public int start_delay_seconds = 30;
        @Comment("Blocks per second")
        public double shrink_speed = 0.5;
        public double min_radius = 5;
        public double damage_per_second = 2;
        public boolean particles_enabled = true;
        public String particle_name = "FLAME";
        public int particle_height = 3;
        public int particle_down = 0;
        /**
         * At Minecraft's 20 ticks per second, 10 ticks is half a second between walls.
         */
        @Comment("Ticks between two particle walls")
        public int particle_interval = 10;
        public List<String> start_messages = new ArrayList<>(List.of("&6[Gladiators] &cThe zone is shrinking!"));
        public String damage_title = "&cOutside the zone!";
        public String damage_subtitle = "&7Go back to the center";
        @Comment("SOUND_NAME[:volume[:pitch]]")
        public String start_sound = "ENTITY_ENDER_DRAGON_GROWL";
        public String damage_sound = "ENTITY_PLAYER_HURT";
        public double knockback_strength = 0.5;
        public double knockback_vertical = 0.2;
    }

    @Configuration
    public static class Schedule {
        public boolean enabled = false;
        @Comment("Zone id such as UTC or Europe/Kyiv")
        public String timezone = "UTC";
        @Comment("Seconds between two clock checks")
        public int check_interval = 30;
        /**
         * Daily, weekly and monthly each have their own enable flag. Only daily is on by default,
         * with a single time, 18:00.
         */
        public boolean enable_daily = true;
        @Comment("Times as HH:mm")
        public List<String> daily = new ArrayList<>(List.of("18:00"));
        public boolean enable_weekly = false;
        @Comment("Day name (MONDAY..SUNDAY) -> times as HH:mm")
        public Map<String, List<String>> weekly = new LinkedHashMap<>();
        public boolean enable_monthly = false;
        /**
         * Keys here are integers, while weekly uses day-name strings.
         */
        @Comment("Day of month (1-31) -> times as HH:mm")
        public Map<Integer, List<String>> monthly = new LinkedHashMap<>();
    }
}
