/*
 * Holds two UUID sets, one for players in a fight and one for players in a pre-fight countdown,
 * answers membership queries against them and empties both on cleanup.
 */
package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

// Random-location 1v1: nothing starts one, so only the state queries the code calls.
public class DefaultPvPManager {

    private final Set<UUID> fighting = new HashSet<>();
    private final Set<UUID> inCountdown = new HashSet<>();

    public DefaultPvPManager(SpacePvP plugin) {
    }

    public boolean isInFight(UUID playerId) {
        return fighting.contains(playerId);
    }

    public boolean isInCountdown(UUID playerId) {
        return inCountdown.contains(playerId);
    }

    /**
     * Both sets are cleared together, so no player is still reported as in a countdown after the
     * fight state is wiped.
     */
    public void cleanup() {
        fighting.clear();
        inCountdown.clear();
    }
}
