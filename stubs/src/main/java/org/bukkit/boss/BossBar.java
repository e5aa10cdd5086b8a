// Stand-in for the Bukkit API (host server).
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Shown and retitled bars print "[NAME bossbar] TITLE" for each player that sees them. */
public class BossBar {
    private String title;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    /**
     * Colour, style and flags are ignored here.
     */
    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title;
    }

    private void show(Player p) {
        if (visible && p.isOnline()) Bukkit.getServer().printLines("[" + p.getName() + " bossbar] ", title == null ? "" : title);
    }

    public void setTitle(String t) {
        boolean changed = !java.util.Objects.equals(t, title);
        title = t;
        if (changed) players.forEach(this::show);
    }

    /**
     * Checks the range but keeps no progress, unlike Bukkit's bar, which stores it.
     */
    public void setProgress(double p) {
        if (p < 0 || p > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + p + ")");
    }

    public void addPlayer(Player p) {
        if (!players.contains(p)) {
            players.add(p);
            show(p);
        }
    }

    public void removeAll() { players.clear(); }

    public void setVisible(boolean v) {
        boolean show = v && !visible;
        visible = v;
        if (show) players.forEach(this::show);
    }
}
