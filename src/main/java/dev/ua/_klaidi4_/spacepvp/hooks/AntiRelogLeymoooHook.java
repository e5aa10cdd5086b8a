/*
 * Looks up the AntiRelog plugin once, at construction. If it is an Antirelog instance, the hook
 * keeps its PvP manager so that startCombat can report a player-on-player hit to it. If the plugin
 * is missing or of another type, or getPvpManager throws, the hook stays disabled and startCombat
 * returns without doing anything.
 */
package dev.ua._klaidi4_.spacepvp.hooks;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.leymooo.antirelog.Antirelog;
import ru.leymooo.antirelog.manager.PvPManager;

/**
 * Hook встраивания AntiRelog(Leymooo).
 */
public class AntiRelogLeymoooHook {

    private final PvPManager pvpManager;
    private final boolean isEnabled;

    public AntiRelogLeymoooHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        PvPManager manager = null;
        boolean enabled = false;

        Plugin antiRelog = Bukkit.getPluginManager().getPlugin("AntiRelog");
        if (antiRelog != null && antiRelog instanceof Antirelog) {
            // Any exception from getPvpManager leaves manager null and enabled false, so
            // construction still succeeds and the hook becomes a no-op.
            try {
                manager = ((Antirelog) antiRelog).getPvpManager();
                enabled = true;
            } catch (Exception ignored) {
            }
        }

        this.pvpManager = manager;
        this.isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void startCombat(Player attacker, Player victim) {
        if (!isEnabled || pvpManager == null) {
            return;
        }

        // The attacker is passed before the victim, matching the order of startCombat's own
        // parameters.
        pvpManager.playerDamagedByPlayer(attacker, victim);
    }
}
