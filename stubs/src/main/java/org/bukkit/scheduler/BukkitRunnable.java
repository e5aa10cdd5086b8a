// Stand-in for the Bukkit API (host server): a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }

    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) { checkNotYet(); return task = Bukkit.getScheduler().runTaskTimer(p, this, delay, period); }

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
