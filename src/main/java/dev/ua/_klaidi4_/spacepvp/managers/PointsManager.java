package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Points per player, online or not: cached after the first read, changed atomically, written through. */
public class PointsManager {
    private final SpacePvP plugin;
    private final Map<UUID, Integer> cache = new ConcurrentHashMap<>();

    public PointsManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public int getPoints(UUID playerId) {
        return cache.computeIfAbsent(playerId, id -> plugin.getDatabase().getPoints(id));
    }

    public void addPoints(UUID playerId, int amount) {
        // Queued inside compute, so the writes keep the order of the values.
        cache.compute(playerId, (id, old) -> {
            int value = Math.max(0, (old != null ? old : plugin.getDatabase().getPoints(id)) + amount);
            plugin.getDatabase().setPoints(id, value);
            return value;
        });
    }

    public void removePoints(UUID playerId, int amount) {
        addPoints(playerId, -amount);
    }

    public void setPoints(UUID playerId, int points) {
        cache.compute(playerId, (id, old) -> {
            int value = Math.max(0, points);
            plugin.getDatabase().setPoints(id, value);
            return value;
        });
    }

    public void clearCache() {
        cache.clear();
    }
}
