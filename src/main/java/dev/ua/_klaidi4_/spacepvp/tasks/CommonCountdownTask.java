/*
 * Runs a countdown for a group of players that shows the remaining seconds as a title, an action
 * bar, a boss bar, or any mix of these, chosen by substrings of the display type. It can also play
 * a sound on given seconds. The constructor creates the boss bar when one is wanted. Each run()
 * call first drops offline players, then either stops, finishes, or shows the current second and
 * counts down by one. Both end paths go through cancelTask, so the bar is taken down before
 * onCancel or onFinish runs.
 */
package dev.ua._klaidi4_.spacepvp.tasks;

import dev.ua._klaidi4_.spacepvp.utils.Colorize;
import dev.ua._klaidi4_.spacepvp.utils.Debug;
import dev.ua._klaidi4_.spacepvp.utils.NotificationUtils;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CommonCountdownTask extends BukkitRunnable {

    private final List<Player> players;
    private int seconds;
    private final int totalSeconds;

    private final Runnable onFinish;
    private final Runnable onCancel;

    /**
     * These maps are keyed by seconds remaining; a second with no entry gets white "&f", no
     * subtitle and no sound.
     */
    private final Map<Integer, String> sounds;
    private final Map<Integer, String> colors;
    private final Map<Integer, String> subtitles;

    private final String displayType;
    private final int fadeIn, stay, fadeOut;

    private final BossBar bossBar;

    public CommonCountdownTask(
            List<Player> players,
            int seconds,
            Map<Integer, String> sounds,
            Map<Integer, String> colors,
            Map<Integer, String> subtitles,
            String displayType,
            String barColor,
            String barStyle,
            int fadeIn,
            int stay,
            int fadeOut,
            Runnable onFinish,
            Runnable onCancel
    ) {
        this.players = players;
        this.seconds = seconds;
        this.totalSeconds = seconds;
        this.onFinish = onFinish;
        this.onCancel = onCancel;
        this.sounds = sounds;
        this.colors = colors;
        this.subtitles = subtitles;
        this.displayType = displayType;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;

        if (displayType.contains("BOSS_BAR")) {
            BarColor color = BarColor.WHITE;
            BarStyle style = BarStyle.SOLID;
            // If barColor fails to parse, the jump to the catch also skips the style, so both stay
            // WHITE/SOLID; if only barStyle fails, the parsed colour is kept with SOLID. A null
            // name also lands in the catch.
            try {
                color = BarColor.valueOf(barColor);
                style = BarStyle.valueOf(barStyle);
            } catch (Exception ignored) {}
            this.bossBar = Bukkit.createBossBar("", color, style, new BarFlag[0]);
            players.forEach(bossBar::addPlayer);
            bossBar.setVisible(true);
        } else {
            this.bossBar = null;
        }
    }

    @Override
    public void run() {
        // This removes players from the list passed in, not from a copy, so the caller's list
        // shrinks too.
        players.removeIf(p -> !p.isOnline());

        if (players.isEmpty()) {
            Debug.log("[Task] Countdown cancelled due to empty players list.");
            cancelTask();
            if (onCancel != null) {
                onCancel.run();
            }
            return;
        }

        // With seconds = 3, the runs show 3, 2 and 1, and the fourth run finishes. Because this
        // check comes after the empty-list check, losing every player cancels the countdown
        // instead of finishing it.
        if (seconds <= 0) {
            Debug.log("[Task] Countdown finished successfully.");
            cancelTask();
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }

        String color = colors.getOrDefault(seconds, "&f");
        String sub = subtitles.getOrDefault(seconds, "");

        // With seconds 3, colour "&c" and subtitle "Get ready", timeOnly is "&c3" and combined is
        // "&c3 Get ready".
        String timeOnly = color + seconds;
        String combined = timeOnly + (sub.isEmpty() ? "" : " " + sub);

        if (displayType.contains("TITLE")) {
            NotificationUtils.sendTitle(players, timeOnly, sub, fadeIn, stay, fadeOut);
        }

        if (displayType.contains("ACTION_BAR")) {
            NotificationUtils.sendActionBar(players, combined);
        }

        if (bossBar != null) {
            bossBar.setTitle(Colorize.parseHEX(combined));
            // totalSeconds keeps the starting value, so with 10 total the bar reads 1.0 at 10 and
            // 0.1 at 1. The division cannot be by zero: reaching here needs seconds > 0, and
            // seconds only counts down from totalSeconds.
            bossBar.setProgress((double) seconds / totalSeconds);
        }

        String sound = sounds.get(seconds);
        if (sound != null) {
            NotificationUtils.playSound(players, sound);
        }

        seconds--;
    }

    /**
     * Cancels the task and forcefully removes/hides the boss bar
     * for all players.
     */
    public void cancelTask() {
        this.cancel();
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar.setVisible(false);
        }
    }
}
