/*
 * Formats seconds into hour, minute and second parts using the unit words from
 * Settings.time_format. It also builds the remaining-playtime message from the player's
 * PLAY_ONE_MINUTE statistic.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamPvPSettings;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;

/** Seconds as "1h 2m 3s" with the words of time_format, zero parts left out. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String format(long seconds, Settings settings) {
        Settings.TimeFormat f = settings.time_format;
        // 3723 gives h 1, m 2 and s 3.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append(f.hours).append(' ');
        if (m > 0) sb.append(m).append(f.minutes).append(' ');
        // Seconds are shown when non-zero or when nothing else was written, so 0 still prints a
        // 0-second part.
        if (s > 0 || sb.length() == 0) sb.append(s).append(f.seconds);
        // trim drops the space after the last part: 3600 gives just the hour part.
        return sb.toString().trim();
    }

    public static String formatTimeRegen(int seconds, Settings settings) {
        return format(seconds, settings);
    }

    public static String formatTimeTeamRegen(int seconds, TeamPvPSettings teamSettings, Settings settings) {
        return format(seconds, settings);
    }

    /** Null when the playtime is reached, else the colourized playtime_message. */
    public static String getRemainingTimeMessage(Player player, int requiredTicks, Settings settings) {
        // PLAY_ONE_MINUTE counts ticks, so both values are in ticks.
        int remaining = requiredTicks - player.getStatistic(Statistic.PLAY_ONE_MINUTE);
        if (remaining <= 0) return null;
        // (remaining + 19) / 20 rounds up to whole seconds: 21 ticks shows as 2 seconds, so 0
        // never shows while time remains.
        return Colorize.parseHEX(settings.generalSettings.playtime_message
                .replace("{time}", format((remaining + 19) / 20, settings)));
    }
}
