/*
 * Groups every option of config.yml into nested ConfigLib sections, one public field per YAML key,
 * each starting from its default value. The nested classes only carry values. Deciding which of
 * them applies, such as which database block is used, is left to the code that reads them.
 */
package dev.ua._klaidi4_.spacepvp.config;

import dev.ua._klaidi4_.spacepvp.enums.DatabaseType;
import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * config.yml. Loaded first by ConfigManager; saved back by /spacepvp setlobby.
 */
@Configuration
public class Settings {
    @Comment("Language file to use: langs/<language>.yml (written with defaults on first start)")
    public String language = "en";
    public DatabaseSettings database = new DatabaseSettings();
    @Comment("Set with /spacepvp setlobby")
    public LobbySettings lobbySettings = new LobbySettings();
    public GeneralSettings generalSettings = new GeneralSettings();
    public BackupSettings backup_settings = new BackupSettings();
    /**
     * Team points, solo points and each event have their own switches, so one can be turned off
     * without touching the others.
     */
    public PointsSettings pointsSettings = new PointsSettings();
    @Comment("States that stop a player from joining a queue")
    public QueueChecks queue_checks = new QueueChecks();
    @Comment("Words used when a time is shown to players")
    public TimeFormat time_format = new TimeFormat();

    @Configuration
    public static class DatabaseSettings {
        @Comment("SQLITE, MARIADB or MYSQL")
        public DatabaseType type = DatabaseType.SQLITE;
        @Comment("SQLite file inside the plugin folder")
        public String sqlite_file = "database.db";
        /**
         * Both SQL blocks share SqlSettings, so they start from the same defaults (port 3306,
         * database spacepvp, user root, empty password), but each is edited on its own.
         */
        public SqlSettings mariadb = new SqlSettings();
        public SqlSettings mysql = new SqlSettings();
        public CrossServerSettings cross_server = new CrossServerSettings();

        @Configuration
        public static class CrossServerSettings {
            @Comment("Share state between servers through Redis")
            public boolean enabled = false;
            public RedisSettings redis = new RedisSettings();

            @Configuration
            public static class RedisSettings {
                /**
                 * Defaults point at a local Redis on its standard port 6379 and logical database
                 * 0. The 2000 ms timeout is two seconds.
                 */
                public String host = "127.0.0.1";
                public int port = 6379;
                public int database = 0;
                @Comment("Milliseconds")
                public long timeout = 2000;
                public String client_name = "spacepvp";
                @Comment("Empty = no authentication")
                public String password = "";
                @Comment("Empty = password-only authentication")
                public String user = "";
            }
        }
    }

    @Configuration
    public static class SqlSettings {
        public String host = "127.0.0.1";
        public int port = 3306;
        public String database = "spacepvp";
        public String username = "root";
        public String password = "";
    }

    @Configuration
    public static class LobbySettings {
        public String world = "world";
        /**
         * An x and z of 0.5 put the default lobby in the middle of block 0,0 rather than on its
         * corner. Yaw and pitch are floats, as in a Bukkit Location.
         */
        public double x = 0.5;
        public double y = 64;
        public double z = 0.5;
        public float yaw = 0;
        public float pitch = 0;
    }

    @Configuration
    public static class GeneralSettings {
        @Comment("Players need this much playtime before they can use /pvp (bypass: spacepvp.playtime.bypass)")
        public boolean enable_playtime_requirement = false;
        /**
         * The default of 3600 seconds is one hour of playtime.
         */
        @Comment("Seconds")
        public int required_playtime = 3600;
        @Comment("Placeholder: {time} (remaining playtime)")
        public String playtime_message = "&cYou need {time} more playtime to use PvP.";
        @Comment("Take missing team arena corners from the WorldEdit selection on confirm")
        public boolean use_worldedit_selection = true;
    }

    @Configuration
    public static class BackupSettings {
        public boolean backup_on_stop = false;
        public boolean enable_auto_backups = false;
        /**
         * A value of 24 means one automatic backup a day, when enable_auto_backups is on.
         */
        public int backup_interval_hours = 24;
        public boolean log_to_console = true;
        @Comment("Older backups are deleted; -1 keeps all")
        public int max_backups_to_keep = 10;
        @Comment("KICK_ALL kicks online players while a backup is restored, NONE does not")
        public RestoreAction restore_action = RestoreAction.KICK_ALL;

        /**
         * Stored in the YAML by constant name, so the file must hold exactly KICK_ALL or NONE.
         */
        public enum RestoreAction {
            KICK_ALL, NONE
        }
    }

    @Configuration
    public static class PointsSettings {
        public boolean enable_points_system = true;
        public boolean enable_team_points = true;
        @Comment("Points for each player of the winning team")
        public int points_per_kill = 10;
        @Comment("Extra points for each team win in a row after the first")
        public int streak_bonus_per_win = 2;
        public int max_streak_bonus = 20;
        /**
         * Map.of builds an immutable one-entry map, and copying it into a LinkedHashMap keeps the
         * field mutable. The key gladiators is the same event id as the gladiators entry of
         * event_names in the language file.
         */
        @Comment("Points per event id")
        public Map<String, EventPoints> events = new LinkedHashMap<>(Map.of("gladiators", new EventPoints()));

        @Configuration
        public static class EventPoints {
            public boolean enabled = true;
            public boolean enable_kill_points = true;
            public int points_per_kill = 5;
            public boolean enable_participation_points = true;
            public int participation_points = 2;
            public boolean enable_rank_points = true;
            /**
             * A TreeMap keeps the places in ascending order 1, 2, 3, whatever order Map.of
             * iterates in. By default first place earns 50, second 30 and third 15.
             */
            @Comment("Place -> points")
            public Map<Integer, Integer> rank_points = new TreeMap<>(Map.of(1, 50, 2, 30, 3, 15));
        }
    }

    @Configuration
    public static class QueueChecks {
        /**
         * Each flag turns one check on or off independently of the others; all three start
         * enabled.
         */
        public boolean check_fly = true;
        public boolean check_gamemode = true;
        public boolean check_god = true;
    }

    @Configuration
    public static class TimeFormat {
        public String hours = "h";
        public String minutes = "m";
        public String seconds = "s";
    }
}
