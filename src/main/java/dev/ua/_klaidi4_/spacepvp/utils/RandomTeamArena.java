package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.teamarenas.TeamArenasConfig.TeamArena;
import dev.ua._klaidi4_.spacepvp.enums.TeamArenaStatus;

import java.util.Map;

/** Picks a free team arena for a format: confirmed, READY, corners and team spawns set, format listed (any case). */
public class RandomTeamArena extends AbstractRandomArenaSelector<TeamArena, String> {

    public RandomTeamArena(SpacePvP plugin) {
        super(plugin);
    }

    public boolean hasFreeArena(String formatName) {
        return hasAnyFreeArena(formatName);
    }

    /** Null when no arena of the format is free. */
    public TeamArena pickArena(String formatName) {
        return pickRandomFreeArena(formatName);
    }

    @Override
    protected Map<String, TeamArena> getArenas() {
        // Read afresh on every call, because a reload replaces the config object.
        return plugin.getConfigManager().getTeamArenasConfig().arenas;
    }

    @Override
    protected void setArenaName(TeamArena arena, String name) {
        arena.name = name;
    }

    @Override
    protected boolean isArenaValid(TeamArena arena, String name, String formatName) {
        if (!arena.confirmed || arena.status != TeamArenaStatus.READY || formatName == null) return false;
        if (arena.pos1 == null || arena.pos2 == null || arena.team1Spawn == null || arena.team2Spawn == null) return false;
        return arena.supportedFormats.stream().anyMatch(formatName::equalsIgnoreCase);
    }
}
