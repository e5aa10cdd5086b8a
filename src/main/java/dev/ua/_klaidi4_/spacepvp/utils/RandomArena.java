/*
 * Picks plain arenas through the shared selector. It reads the arena map from the config manager
 * on every call, stores each map key into the arena's name, and accepts an arena only if it is
 * confirmed and READY.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.config.ArenasConfig;
import dev.ua._klaidi4_.spacepvp.enums.ArenaStatus;

import java.util.Map;

public class RandomArena extends AbstractRandomArenaSelector<ArenasConfig.Arena, Void> {

    public RandomArena(SpacePvP plugin) {
        super(plugin);
    }

    @Override
    protected Map<String, ArenasConfig.Arena> getArenas() {
        return plugin.getConfigManager().getArenasConfig().arenas;
    }

    @Override
    protected void setArenaName(ArenasConfig.Arena arena, String name) {
        arena.name = name;
    }

    @Override
    protected boolean isArenaValid(ArenasConfig.Arena arena, String name, Void context) {
        // The Void context is ignored; no per-call criteria apply.
        return arena.confirmed && arena.status == ArenaStatus.READY;
    }
}
