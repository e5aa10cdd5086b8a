/*
 * Connects Bukkit player events to the team fight each player is in. onDamage first cancels hits
 * involving spectators, then friendly fire when the format forbids it. It then cancels a fight
 * still in countdown when a participant is hurt, or otherwise tags PvP combat. onDeath and onQuit
 * go to the player's running fight, and onRespawn sends spectators to their viewing spot and
 * fighters to the team lobby.
 */
package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.managers.TeamSpectatorManager;
import dev.ua._klaidi4_.spacepvp.model.process.TeamFightProcess;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Hands deaths, quits and countdown damage to the player's team fight; stops teammate/spectator hits, tags PvP. */
public class TeamPvPListener implements Listener {

    private final SpacePvP plugin;

    public TeamPvPListener(SpacePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * A fight that has ended counts as none, so events that arrive after the end are ignored.
     */
    private TeamFightProcess runningFight(Player player) {
        TeamFightProcess fight = plugin.getTeamPvPManager().getFight(player.getUniqueId());
        return fight != null && !fight.isEnded() ? fight : null;
    }

    /**
     * With ignoreCancelled, hits already cancelled by earlier handlers neither cancel a countdown
     * nor start a combat tag.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        Player attacker = null;
        if (event instanceof EntityDamageByEntityEvent byEntity) {
            // Arrows and other projectiles count as PvP when a player shot them.
            if (byEntity.getDamager() instanceof Player p) attacker = p;
            else if (byEntity.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player p) attacker = p;
        }
        TeamSpectatorManager spectators = plugin.getTeamSpectatorManager();
        // Self-inflicted damage, such as a player's own arrow, is not treated as PvP.
        boolean pvp = attacker != null && attacker != victim;
        // Spectators cannot be hurt and cannot hurt anyone.
        if (spectators.isSpectator(victim.getUniqueId()) || (pvp && spectators.isSpectator(attacker.getUniqueId()))) {
            event.setCancelled(true);
            return;
        }
        TeamFightProcess fight = runningFight(victim);
        // Friendly fire is blocked only when both players are in the same running fight, the
        // format turns it off, and they are on the same team.
        if (pvp && fight != null && fight == runningFight(attacker) && !plugin.getTeamPvPManager().getFormat(fight).friendlyFire
                && fight.isTeammate(attacker.getUniqueId(), victim.getUniqueId())) {
            event.setCancelled(true);
            return;
        }
        // Any damage during countdown cancels the fight, including non-player damage such as
        // falling; the damage itself still goes through.
        if (fight != null && fight.isInCountdown()) {
            fight.cancelFightDueToDamage(victim);
        } else if (pvp && plugin.getAntiRelogLeymoooHook() != null) {
            plugin.getAntiRelogLeymoooHook().startCombat(attacker, victim);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // Deaths outside a running fight keep their normal drops.
        TeamFightProcess fight = runningFight(victim);
        if (fight == null) return;
        // Kit items would be left lying in the arena; what the player had before comes back at
        // the end of the fight.
        event.getDrops().clear();
        fight.handleDeath(victim, victim.getKiller());
        // Respawned at once, so that a player left on the death screen still goes to the lobby.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (victim.isOnline() && victim.isDead()) victim.spigot().respawn();
        });
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        TeamSpectatorManager spectators = plugin.getTeamSpectatorManager();
        // A spectator location takes priority over the team lobby.
        Location spot = spectators.getSpectatorLocation(player.getUniqueId());
        if (spot != null) {
            event.setRespawnLocation(spot);
            // The spectator game mode is set a tick later, and only if the player is still a
            // spectator by then.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (spectators.isSpectator(player.getUniqueId())) player.setGameMode(GameMode.SPECTATOR);
            });
        } else if (plugin.getTeamPvPManager().isInFight(player.getUniqueId())) {
            // Fighters respawn at the team lobby if one is set; otherwise the server's default
            // respawn stands.
            Location lobby = plugin.getTeamPvPManager().getTeamLobbyLocation();
            if (lobby != null) event.setRespawnLocation(lobby);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        TeamFightProcess fight = runningFight(event.getPlayer());
        if (fight != null) fight.handleQuit(event.getPlayer().getUniqueId());
    }
}
