/*
 * Picks a random free arena from a name-to-arena map supplied by a subclass. The subclass decides
 * what counts as free through a validity check that can use a caller-given context. Both helpers
 * rebuild the free list on every call through findFreeArenas, and pickRandomFreeArena returns null
 * when nothing is free.
 */
package dev.ua._klaidi4_.spacepvp.utils;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public abstract class AbstractRandomArenaSelector<T, C> {

    protected final SpacePvP plugin;
    private final ThreadLocalRandom random;

    protected AbstractRandomArenaSelector(SpacePvP plugin) {
        this.plugin = plugin;
        this.random = ThreadLocalRandom.current();
    }

    protected final T pickRandomFreeArena(C context) {
        List<T> freeArenas = findFreeArenas(context);

        if (freeArenas.isEmpty()) {
            return null;
        }

        // Each free arena has the same chance: with 3 free, nextInt(3) gives index 0, 1 or 2.
        return freeArenas.get(random.nextInt(freeArenas.size()));
    }

    protected final boolean hasAnyFreeArena(C context) {
        return !findFreeArenas(context).isEmpty();
    }

    protected final List<T> findFreeArenas(C context) {
        Map<String, T> arenas = getArenas();
        if (arenas == null || arenas.isEmpty()) {
            return Collections.emptyList();
        }

        List<T> freeArenas = new ArrayList<>();

        for (Map.Entry<String, T> entry : arenas.entrySet()) {
            String name = entry.getKey();
            T arena = entry.getValue();

            if (arena == null) {
                continue;
            }

            // Runs before the validity check, so every non-null arena gets its map key as its name
            // even if it turns out not to be free, and isArenaValid can rely on the name being
            // set.
            setArenaName(arena, name);

            if (!isArenaValid(arena, name, context)) {
                continue;
            }

            freeArenas.add(arena);
        }

        return freeArenas;
    }

    protected abstract Map<String, T> getArenas();

    protected abstract void setArenaName(T arena, String name);

    protected abstract boolean isArenaValid(T arena, String name, C context);
}
