package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts wins of one player over another inside a time window, to spot stat farming.
 */
public class AntiFarmingManager {

    private final SpacePvP plugin;
    /** "killer:victim" -> times (epoch ms) of the kills still inside the window. */
    private final Map<String, Deque<Long>> kills = new ConcurrentHashMap<>();

    public AntiFarmingManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * Registers the kill and returns true when it still counts: at most maxKills kills of this
     * victim by this killer within the last cooldownSeconds. Every call is registered, refused or
     * not.
     */
    public boolean checkAndRegisterKill(UUID killerId, UUID victimId, long maxKills, long cooldownSeconds) {
        long now = System.currentTimeMillis();
        Deque<Long> times = kills.computeIfAbsent(killerId + ":" + victimId, k -> new ArrayDeque<>());
        synchronized (times) {
            while (!times.isEmpty() && now - times.peekFirst() >= cooldownSeconds * 1000L) {
                times.pollFirst();
            }
            times.addLast(now);
            return times.size() <= maxKills;
        }
    }

    public void cleanup() {
        kills.clear();
    }
}
