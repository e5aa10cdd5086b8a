package dev.ua._klaidi4_.spacepvp.managers.queue;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

// Arena 1v1 queue: nothing joins it, so only the state query the code calls.
public class ArenaQueueManager {

    private final Set<UUID> queued = new HashSet<>();

    public ArenaQueueManager(SpacePvP plugin) {
    }

    public boolean isInQueue(UUID playerId) {
        return queued.contains(playerId);
    }

    public void cleanup() {
        queued.clear();
    }
}
