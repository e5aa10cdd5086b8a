// Stand-in for the Bukkit API (host server): a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }

    public synchronized BukkitTask runTask(Plugin p) { checkNotYet(); return task = Bukkit.getScheduler().runTask(p, this); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin p) { checkNotYet(); return task = Bukkit.getScheduler().runTaskAsynchronously(p, this); }
    public synchronized BukkitTask runTaskLater(Plugin p, long delay) { checkNotYet(); return task = Bukkit.getScheduler().runTaskLater(p, this, delay); }
    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) { checkNotYet(); return task = Bukkit.getScheduler().runTaskTimer(p, this, delay, period); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) { checkNotYet(); return task = Bukkit.getScheduler().runTaskTimerAsynchronously(p, this, delay, period); }

    public synchronized int getTaskId() {
        checkScheduled();
        return task.getTaskId();
    }

    private void checkScheduled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
    }

    private void checkNotYet() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
