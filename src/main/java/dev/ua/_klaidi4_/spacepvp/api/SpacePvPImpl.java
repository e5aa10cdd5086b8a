/*
 * Answers the public API's queries by handing each one to one of the plugin's managers. Kill
 * callbacks go to the shared listener, which runs them on player deaths. The plugin and the
 * listener are fixed at construction, so every query reads whatever state the managers hold at the
 * time of the call.
 */
package dev.ua._klaidi4_.spacepvp.api;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.api.listeners.ApiCallbackListener;
import dev.ua._klaidi4_.spacepvpapi.SpacePvPAPI;

import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/** The API registered with {@link SpacePvPAPI} while the plugin is enabled. */
public class SpacePvPImpl extends SpacePvPAPI {

    private final SpacePvP plugin;
    /**
     * Callbacks added here only run if this same listener instance is the one that receives death
     * events.
     */
    private final ApiCallbackListener listener;

    public SpacePvPImpl(SpacePvP plugin, ApiCallbackListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public int getPoints(UUID playerId) {
        return plugin.getPointsManager().getPoints(playerId);
    }

    @Override
    public boolean isInParty(UUID playerId) {
        return plugin.getPartyManager().isInParty(playerId);
    }

    @Override
    public boolean isInTeamQueue(UUID playerId) {
        return plugin.getTeamQueueManager().isInQueue(playerId);
    }

    @Override
    public void onKill(BiConsumer<Player, Player> callback) {
        listener.addKillCallback(callback);
    }
}
