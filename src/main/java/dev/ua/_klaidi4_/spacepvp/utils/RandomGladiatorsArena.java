package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.gladiators.GladiatorsArenasConfig.GladiatorArena;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;

import java.util.Map;

/** Picks a free gladiators arena: confirmed, READY, with a center and at least minPlayers spawn points. */
public class RandomGladiatorsArena extends AbstractRandomArenaSelector<GladiatorArena, Integer> {

    public RandomGladiatorsArena(SpacePvP plugin) {
        super(plugin);
    }

    /** Null when no arena is free. */
    public GladiatorArena pickArena(int minPlayers) {
        return pickRandomFreeArena(minPlayers);
    }

    @Override
    protected Map<String, GladiatorArena> getArenas() {
        // Read afresh on every call, because a reload replaces the config object.
        return plugin.getConfigManager().getGladiatorsArenasConfig().arenas;
    }

    @Override
    protected void setArenaName(GladiatorArena arena, String name) {
        arena.name = name;
    }

    @Override
    protected boolean isArenaValid(GladiatorArena arena, String name, Integer minPlayers) {
        return arena.confirmed && arena.status == ArenaStatus.READY && arena.center != null
                && arena.spawnPoints.size() >= Math.max(1, minPlayers);
    }
}
