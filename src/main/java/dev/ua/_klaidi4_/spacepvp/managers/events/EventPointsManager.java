/*
 * Awards event points for kills, participation and final rank, then tells the player on the action
 * bar. Each award method gets the event's settings from getEventConfig. That returns null when the
 * global points system is off or the event name has no entry. A null config, a disabled flag or a
 * non-positive amount ends the call without giving anything. Points go to the shared
 * PointsManager. Message templates get {points}, {event} and, for rank rewards, {rank}, with the
 * event shown through getEventDisplayName.
 */
package dev.ua._klaidi4_.spacepvp.managers.events;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.Settings;
import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.NotificationUtils;

import org.bukkit.entity.Player;

public class EventPointsManager {

    private final SpacePvP plugin;

    public EventPointsManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void giveKillPoints(Player killer, String eventName) {
        if (killer == null) return;

        Settings.PointsSettings.EventPoints config = getEventConfig(eventName);

        // Both the per-event master switch and the kill-specific switch must be on.
        if (config == null || !config.enabled || !config.enable_kill_points) return;

        int points = config.points_per_kill;
        // A zero or negative configured amount is treated as "no reward", so no message is sent
        // either.
        if (points <= 0) return;

        plugin.getPointsManager().addPoints(killer.getUniqueId(), points);

        String msg = plugin.getConfigManager().getMessages().messages.event_points.kill_reward
                .replace("{points}", String.valueOf(points))
                .replace("{event}", getEventDisplayName(eventName));

        NotificationUtils.sendActionBar(killer, Colorize.parseHEX(msg));
    }

    public void giveParticipationPoints(Player player, String eventName) {
        if (player == null) return;

        Settings.PointsSettings.EventPoints config = getEventConfig(eventName);

        if (config == null || !config.enabled || !config.enable_participation_points) return;

        int points = config.participation_points;
        if (points <= 0) return;

        plugin.getPointsManager().addPoints(player.getUniqueId(), points);

        String msg = plugin.getConfigManager().getMessages().messages.event_points.participation_reward
                .replace("{points}", String.valueOf(points))
                .replace("{event}", getEventDisplayName(eventName));

        NotificationUtils.sendActionBar(player, Colorize.parseHEX(msg));
    }

    public int giveRankPoints(Player player, String eventName, int rank) {
        if (player == null) return 0;

        Settings.PointsSettings.EventPoints config = getEventConfig(eventName);

        if (config == null || !config.enabled || !config.enable_rank_points) return 0;

        // Ranks without an entry earn nothing. For example, if only ranks 1 to 3 are configured,
        // rank 4 returns 0.
        if (!config.rank_points.containsKey(rank)) return 0;

        int points = config.rank_points.get(rank);
        if (points <= 0) return 0;

        plugin.getPointsManager().addPoints(player.getUniqueId(), points);

        String msg = plugin.getConfigManager().getMessages().messages.event_points.rank_reward
                .replace("{points}", String.valueOf(points))
                .replace("{rank}", String.valueOf(rank))
                .replace("{event}", getEventDisplayName(eventName));

        NotificationUtils.sendActionBar(player, Colorize.parseHEX(msg));

        // Returns the amount actually granted; every early exit returns 0.
        return points;
    }

    /**
     * Yields null when the points system is globally disabled, which every caller treats as "award
     * nothing".
     */
    private Settings.PointsSettings.EventPoints getEventConfig(String eventName) {
        Settings.PointsSettings pointsSettings = plugin.getConfigManager().getSettings().pointsSettings;

        if (!pointsSettings.enable_points_system) {
            return null;
        }

        return pointsSettings.events.get(eventName);
    }

    /**
     * Prefers the colourised name from the messages' event_names map. Otherwise the first letter
     * is capitalised, so "koth" becomes "Koth", and an empty name is returned as is.
     */
    private String getEventDisplayName(String eventName) {
        String displayName = plugin.getConfigManager().getMessages().messages.event_names.get(eventName);

        if (displayName != null) {
            return Colorize.parseHEX(displayName);
        }

        if (eventName != null && !eventName.isEmpty()) {
            return eventName.substring(0, 1).toUpperCase() + eventName.substring(1);
        }

        return eventName;
    }
}
