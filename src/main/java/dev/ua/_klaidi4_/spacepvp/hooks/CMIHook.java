package dev.ua._klaidi4_.spacepvp.hooks;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Containers.CMIUser;

import dev.ua._klaidi4_.spacepvp.utils.Debug;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hook встраивания CMI.
 */
public class CMIHook {

    private final boolean isEnabled;
    private final CMI cmi;

    public CMIHook(Plugin plugin) {
        Debug.log("[Hook] Initialized " + getClass().getSimpleName());

        Plugin p = plugin.getServer().getPluginManager().getPlugin("CMI");
        // A missing plugin, or one of another type, fails this check. That leaves cmi null and the
        // hook disabled.
        if (p instanceof CMI) {
            this.cmi = (CMI) p;
            this.isEnabled = true;
        } else {
            this.cmi = null;
            this.isEnabled = false;
        }
    }

    /**
     * Включён ли hook.
     * @return true если включён
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Отключает полётный режим у игрока.
     * @param p игрок
     */
    public void disableFly(Player p) {
        // This guard is required because cmi is null whenever the hook is disabled. The other
        // methods use the same check.
        if (!isEnabled) {
            return;
        }

        // A player with no CMI user is left unchanged.
        CMIUser user = cmi.getPlayerManager().getUser(p);
        if (user != null) {
            user.setFlying(false);
            user.setAllowFlight(false);
        }
    }

    /**
     * Отключает режим бога у игрока
     * @param p игрок
     */
    public void disableGod(Player p) {
        if (!isEnabled) {
            return;
        }

        CMIUser user = cmi.getPlayerManager().getUser(p);
        if (user != null && user.isGod()) {
            // God mode is turned off through a console command built from the player name, and
            // only when CMI reports it on.
            Bukkit.dispatchCommand(
                Bukkit.getConsoleSender(),
                "cmi god " + p.getName() + " false -s"
            );
        }
    }

    /**
     * Включён ли режим бога у игрока.
     * @param p игрок
     * @return true если если бог(Неуязвимый)
     */
    public boolean isGodModeEnabled(Player p) {
        // Returns false when CMI is absent, so callers treat the player as not in god mode.
        if (!isEnabled) {
            return false;
        }

        CMIUser user = cmi.getPlayerManager().getUser(p);
        return user != null && user.isGod();
    }

    /**
     * Убирает режим "исчезновения" у игрока.
     * @param p игрок
     */
    public void disableVanish(Player p) {
        if (!isEnabled) {
            return;
        }

        CMIUser user = cmi.getPlayerManager().getUser(p);
        if (user != null && user.isVanished()) {
            user.setVanished(false);
        }
    }
}
