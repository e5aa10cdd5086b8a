// Stand-in for the Bukkit API (host server): a scheduler that really ticks. Sync tasks run on the
// main thread when their tick is due (runTask: at the end of the current console line; delay N:
// after N ticks); async tasks run on a thread pool. settle() runs everything due and waits for
// async work, so the console stays deterministic.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

/**
 * Offers fewer methods than the server's scheduler: there is no runTaskLaterAsynchronously,
 * callSyncMethod, isQueued or getPendingTasks.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin plugin;
        final Consumer<BukkitTask> body;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin plugin, Consumer<BukkitTask> body, boolean sync, long delay, long period) {
            this.plugin = plugin; this.body = body; this.sync = sync;
            this.nextRun = currentTick + Math.max(0, delay);
            this.period = period == 0 ? 1 : period < -1 ? -1 : period;
        }

        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelTask(id); }

        void run() {
            try {
                body.accept(this);
            } catch (Throwable t) {
                plugin.getLogger().log(Level.WARNING, "Task #" + id + " for " + plugin.getDescription().getFullName() + " generated an exception", t);
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Consumer<BukkitTask> body, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, body, sync, delay, period);
        if (!sync && delay <= 0) {
            submit(t);
            if (t.period > 0) t.nextRun = currentTick + t.period;
            else return t;
        }
        synchronized (tasks) {
            tasks.add(t);
        }
        return t;
    }

    private void submit(Task t) {
        inFlight.incrementAndGet();
        async.execute(() -> {
            try {
                if (!t.cancelled) t.run();
            } finally {
                inFlight.decrementAndGet();
            }
        });
    }

    private static Consumer<BukkitTask> wrap(Runnable r) {
        if (r == null) throw new IllegalArgumentException("Task cannot be null");
        return t -> r.run();
    }

    public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, wrap(r), true, 0, -1); }
    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, wrap(r), true, delay, -1); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, wrap(r), true, delay, period); }
    public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, wrap(r), false, 0, -1); }
    public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, wrap(r), false, delay, period); }

    public void cancelTask(int id) {
        synchronized (tasks) {
            for (Task t : tasks) if (t.id == id) t.cancelled = true;
            tasks.removeIf(t -> t.id == id);
        }
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            for (Task t : tasks) if (t.plugin == plugin) t.cancelled = true;
            tasks.removeIf(t -> t.plugin == plugin);
        }
    }

    /** Moves the clock one tick on (the server's tick starts). */
    public void advance() { currentTick++; }

    /** Runs every task due by the current tick (and what those schedule for it), waiting for async work. */
    public void settle() {
        for (int round = 0; round < 10_000; round++) {
            awaitAsync();
            List<Task> due = new ArrayList<>();
            synchronized (tasks) {
                for (Task t : tasks) if (t.nextRun <= currentTick) due.add(t);
                due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
                for (Task t : due) {
                    if (t.period > 0) t.nextRun = currentTick + t.period;
                    else tasks.remove(t);
                }
            }
            if (due.isEmpty() && inFlight.get() == 0) return;
            for (Task t : due) {
                if (t.cancelled) continue;
                if (t.sync) t.run();
                else submit(t);
            }
        }
        Bukkit.getServer().getLogger().warning("Scheduler: tasks keep scheduling more work for tick " + currentTick);
    }

    /** Waits for async tasks, the common pool, and any other thread running plugin code (e.g. a plugin's own executor). */
    private void awaitAsync() {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ForkJoinPool.commonPool().awaitQuiescence(50, TimeUnit.MILLISECONDS);
            if (inFlight.get() == 0 && ForkJoinPool.commonPool().isQuiescent() && !pluginCodeRunning()) return;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        Bukkit.getServer().getLogger().warning("Scheduler: async work still running after 15s, going on");
    }

    private static boolean pluginCodeRunning() {
        List<String> packages = new ArrayList<>();
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) packages.add(p.getClass().getPackageName() + ".");
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            for (StackTraceElement f : e.getValue()) {
                for (String pkg : packages) if (f.getClassName().startsWith(pkg)) return true;
            }
        }
        return false;
    }

    public void shutdown() {
        async.shutdownNow();
    }
}
